/*
 * Holds the permission string used by the Getui SDK for this package.
 */
package cn.zalvito.shop;

/**
 * Constants for Getui SDK
 */
public final class GetuiConfig {

    public static final class GetuiPermission {
        public static final String PERMISSION = "getui.permission.GetuiService.cn.zalvito.shop";
    }
}

package cn.zalvito.shop;

/**
 * Build constants of this package.
 */
public final class AppConfig {

    // The application id.
    public static final String PACKAGE_NAME = "cn.zalvito.shop";

    // Current build type.
    public static final String BUILD_TYPE = "release";

    // Channel name.
    public static final String CHANNEL = "yyb";

    /**
     * Version values of this build; nothing shown here reads them.
     */
    public static final int VERSION_CODE = 57;
    public static final String VERSION_NAME = "2.0.7.061931";

    // Debug mode.
    public static final boolean DEBUG = false;

}

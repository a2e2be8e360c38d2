/*
 * Names three cache modes; no behaviour is attached to them here.
 */
package cn.zalvito.shop.net.cache;

/**
 * 缓存模式
 */
public enum CacheModle {
    NO_USE, REQUEST_BEFORE_LOAD, REQUEST_AFTER_LOAD
}

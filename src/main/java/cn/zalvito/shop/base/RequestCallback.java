package cn.zalvito.shop.base;

import cn.zalvito.shop.net.BaseResult;

/**
 * The view side of a network call: told before and after the request (by tag) and handed the
 * result.
 */
public interface RequestCallback {

    /**
     * tag names the request that is about to start or has finished.
     */
    void requestBefore(String tag);

    void requestAfter(String tag);

    void responseCallback(BaseResult result);
}

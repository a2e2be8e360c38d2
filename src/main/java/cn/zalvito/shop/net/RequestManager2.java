/*
 * Declares registering RxJava disposables under a key and tag, and disposing them per tag, per key
 * or all at once.
 */
package cn.zalvito.shop.net;

import io.reactivex.disposables.Disposable;

/**
 * 网络实际请求管理器,外层key为界面调用,二级key为请求方法名
 *
 */
public interface RequestManager2<T> {

    void addDisposable(T key, String tag, Disposable disposable);

    void disposeByTag(T key, String tag);

    void disposeByKey(T key);

    void disposeAll();
}

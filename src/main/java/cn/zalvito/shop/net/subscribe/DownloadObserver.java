/*
 * Reports a download's lifecycle to a ResponseHandler through a shared BaseResult. onSubscribe
 * registers the disposable with RequestManagerImpl under the view's hash and the tag, then marks
 * flag "2". onError marks flag "0" with the message, and onComplete disposes by tag and then marks
 * flag "3". Each emitted item is cast to InputStream and passed to handleStream, which here only
 * logs; a subclass can override it.
 */
package cn.zalvito.shop.net.subscribe;

import android.support.annotation.Nullable;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InputStream;

public class DownloadObserver<T> implements Observer {

    private RequestCallback view;
    private boolean showLoading;
    private ResponseHandler<String> callback;
    private BaseResult<String> result;

    private DownloadObserver() {
    }

    public DownloadObserver(@Nullable RequestCallback view, boolean showLoading, BaseResult<String> result, ResponseHandler<String> callback) {
        this.result = result;
        this.view = view;
        this.showLoading = showLoading;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (disposable != null) {
            //将disposable 加入
            RequestManagerImpl.getInstance().addDisposable(view == null ? null : view.hashCode(), result.getTag(), disposable);
        }
        if (callback != null) {
            //通知回调请求开始
            result.setFlag("2");
            callback.beforeRequest(view, result.getTag(), false, showLoading);
        }

    }

    @Override
    public void onNext(Object o) {
        // An emission that is not an InputStream throws ClassCastException here.
        InputStream inputStream = (InputStream) o;
        handleStream(inputStream);
    }

    public void handleStream(InputStream inputStream) {
        LogUtils.log(getClass().getName(), "DownSubscriber:>>>> onNext");
    }

    @Override
    public void onError(Throwable throwable) {
        // The flag and error text are set on the result even when there is no callback.
        result.setFlag("0");
        result.setError(throwable.getMessage());
        if (callback != null) {
            callback.onError(result);
        }
    }

    @Override
    public void onComplete() {
        // Disposal runs whether or not a callback is set, and before afterRequest.
        RequestManagerImpl.getInstance().disposeByTag(view == null ? null : view.hashCode(), result.getTag());
        if (callback != null) {
            result.setFlag("3");
            callback.afterRequest(view, result.getTag(), showLoading);
        }
    }

}

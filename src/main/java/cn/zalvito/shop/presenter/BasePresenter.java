/*
 * Common base for presenters. It stores the context and request callback passed at construction
 * and exposes both to subclasses. It also offers the current user status, which is read from
 * UserCookies on every call rather than cached.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;

import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.contract.BaseContract;
import cn.zalvito.shop.utils.UserCookies;

public abstract class BasePresenter implements BaseContract.Presenter {
    private RequestCallback callback;
    private Context context;

    public BasePresenter(Context context, RequestCallback callback){
        this.context = context;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Enums.UserStatus getUserStatus(){
        return UserCookies.getUserStatus();
    }
}

/*
 * Adapts one network request to a RequestCallback and, when that callback is a PageView, to its
 * loading, state and paging UI. beforeRequest shows a state view or spinner, and afterRequest
 * hides it and unregisters the handler from EventBus. Results go through handleResult, or through
 * dispatchResult, which branches on the result flag: network failures lead to an error page or
 * onError, session expiry logs the user out, two codes restart the main screen, and everything
 * else reaches onSuccess. isViewGone guards all UI work so a finishing activity or removed
 * fragment is left alone.
 */
package cn.zalvito.shop.net;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.cache.CacheManager;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

public abstract class ResponseHandler<T> {

    /**
     * The default bus is used both to register this handler and to post "login_broad" results
     * during logout and restart.
     */
    public EventBus eventBus = EventBus.getDefault();

    public ResponseHandler() {
        // Each instance registers on creation, and afterRequest unregisters it. The empty
        // onEventMainThread method gives the class a subscriber method to register.
        eventBus.register(this);
    }

    /**
     * Does nothing when the callback is null or its screen is going away. With state true, the
     * page switches to state 1001. Otherwise progress alone turns on the inline loader, so state
     * wins if both are true.
     */
    public void beforeRequest(RequestCallback requestCallback, String requestFlag, boolean state, boolean progress) {
        if (requestCallback != null && !isViewGone(requestCallback)) {
            requestCallback.requestBefore(requestFlag);
            if (requestCallback instanceof PageView) {
                PageView pageView = (PageView) requestCallback;
                if (state)
                    pageView.showState(new SwitchBean(1001));
                else if (progress)
                    pageView.setLoading(true);
            }
        }
    }

    /**
     * 请求结束
     *
     * @param requestCallback 回调方法
     * @param requestFlag     请求标识
     * @param progress        进度加载中标识
     */
    public void afterRequest(RequestCallback requestCallback, String requestFlag, boolean progress) {
        // Unregisters before any null or gone check, so the handler leaves the bus even when no UI
        // is updated.
        eventBus.unregister(this);
        if (requestCallback != null && !isViewGone(requestCallback)) {
            requestCallback.requestAfter(requestFlag);
            if (requestCallback instanceof PageView) {
                PageView pageView = (PageView) requestCallback;
                // Mirrors beforeRequest's progress flag. Any state view set there is not reset
                // here.
                if (progress)
                    pageView.setLoading(false);
            }
        }
    }

    /**
     * Handles a result without looking at its flag. With error true, a PageView switches to state
     * 1002, and its paging is updated without reset. If the screen is gone, it returns before
     * onSuccess. A null callback still reaches onSuccess.
     */
    public void handleResult(RequestCallback requestCallback, boolean error, BaseResult<T> bR) {
        if (requestCallback != null) {
            if (isViewGone(requestCallback)) return;
            if (requestCallback instanceof PageView) {
                if (error)
                    ((PageView) requestCallback).showState(new SwitchBean(1002));
                updatePageInfo(requestCallback, false, bR);
            }
        }
        onSuccess(bR);
    }

    /**
     * A no-op hook for subclasses. Nothing in this class calls it.
     */
    public void onResultReceived(BaseResult<T> baseResult) {
    }

    /**
     * 处理返回错误类型值
     */
    public void dispatchResult(RequestCallback requestCallback, boolean state, BaseResult<T> baseResult) {
        // When the screen is finishing, nothing runs, not even onError or onSuccess. A null
        // callback counts as not gone.
        if (!isViewGone(requestCallback)) {
            // Runs for every flag, success codes included, so ErrorPolicy alone decides whether a
            // toast appears. With state on, the toast is skipped.
            if (ErrorPolicy.shouldShowError(baseResult.getFlag(), baseResult.getTag()) && !state) {
                MessageUtils.showToast(baseResult.getError());
            }

            if (requestCallback != null) {
                // With reset true, a paged result that has its flag set steps the request back
                // with previousPage().
                updatePageInfo(requestCallback, true, baseResult);
            }

            BaseResult<String> result;
            Intent intent;
            // Flags "0", "-1" and "-2" end in onError or an error page. "190002" logs out and
            // returns. "190003" and "191000" break out to the shared restart code below. Any other
            // flag is passed to onSuccess.
            switch (baseResult.getFlag()) {
                case "0":
                case "-1":
                case "-2":

                    // With state on, a PageView gets a 1003 page whose button calls
                    // onNetworkChanged(true). Flag "-2" also sets the network-disabled image and
                    // skips onError, while "0" and "-1" still call it.
                    if (requestCallback instanceof PageView && state) {
                        final PageView pageView = ((PageView) requestCallback);
                        SwitchBean switchBean = new SwitchBean(1003).setErrorMsg(baseResult.getError())
                                .setBtnMsg("点击刷新").setListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                // The GrowingIO click-tracking hook runs before the real click
                                // work.
                                VdsAgent.onClick(this, view);
                                pageView.onNetworkChanged(true);
                            }
                        });

                        if (baseResult.getFlag().equals("-2")) {
                            switchBean.setImageId(R.mipmap.icon_network_disable);
                            pageView.showState(switchBean);
                        } else {
                            pageView.showState(switchBean);
                            onError(baseResult);
                        }
                    } else {
                        onError(baseResult);
                    }
                    return;

                case "191000":
                    break;

                case "190003":
                    // Sets the push group to "Y", then continues to the shared restart code.
                    SmsPushManager.getInstance().switchGroup("Y");
                    break;

                case "190002":
                    // Clears the session, broadcasts "login_broad", blanks the saved default
                    // address, resets the app address and clears caches. It then opens login with
                    // return_home. FLAG_ACTIVITY_NEW_TASK is needed because the start uses the
                    // application context.
                    SessionManager.getInstance().clearSession();
                    result = new BaseResult<>("login_broad");
                    eventBus.post(result);
                    SpUtils.put(HMApp.getInstance(), "get_default_address", "");
                    HMApp.getInstance().setAddress(new AddressBean().getDefaultAddress());
                    CacheManager.getInstance().clearAll();

                    intent = new Intent().setClass(HMApp.getInstance(), LoginWayActivity.class).putExtra("return_home", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HMApp.getInstance().startActivity(intent);
                    return;

                default:
                    // A PageView with state on gets state 1002 before onSuccess.
                    if (requestCallback instanceof PageView && state)
                        ((PageView) requestCallback).showState(new SwitchBean(1002));
                    onSuccess(baseResult);
                    return;

            }

            // Reached only for "190003" and "191000". Neither onSuccess nor onError is called for
            // them.
            result = new BaseResult<>("login_broad");
            eventBus.post(result);
            CacheManager.getInstance().clearAll();
            intent = new Intent().setClass(HMApp.getInstance(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Intent.EXTRA_TITLE, 0);
            HMApp.getInstance().startActivity(intent);

            // "191000" resets the push group to "N" after the restart, the opposite of the "Y"
            // that "190003" sets.
            if ("191000".equals(baseResult.getFlag()))
                SmsPushManager.getInstance().switchGroup("N");
        }
    }

    /**
     * 是否被回收
     */
    private boolean isViewGone(RequestCallback requestCallback) {
        // Only a PageView that is a CompereBaseActivity or CompereBaseFragment can be gone. Any
        // other type counts as present.
        boolean gone = false;

        if (requestCallback != null && requestCallback instanceof PageView) {
            if (requestCallback instanceof CompereBaseActivity) {
                gone = ((CompereBaseActivity) requestCallback).isFinishing();
            } else if (requestCallback instanceof CompereBaseFragment) {
                CompereBaseFragment fragment = ((CompereBaseFragment) requestCallback);
                FragmentActivity activity = fragment.getActivity();

                // A fragment counts as gone when it has no activity, its activity is finishing, or
                // it is being removed.
                return activity == null || activity.isFinishing() || fragment.isRemoving();
            }
        }
        return gone;
    }

    public void onProgress(int currentBytes, long totalBytes) {
    }

    public abstract void onSuccess(BaseResult<T> baseResult);

    public abstract void onError(BaseResult<T> baseResult);

    // ---------------------------------------
    // 数据的刷新控制
    // ---------------------------------------

    /**
     * 更新当前页码和分页
     *
     * @param requestCallback 回调方法
     * @param reset           是否重置
     * @param baseResult      基类
     */
    private void updatePageInfo(RequestCallback requestCallback, boolean reset, BaseResult<T> baseResult) {
        if (requestCallback instanceof PageView) {
            PageView pageView = (PageView) requestCallback;
            // For a PageView, getPageInfo() is dereferenced without a null check, so it must
            // return a value.
            PageInfo pageInfo = baseResult.getPageInfo();
            pageView.onRefreshState(!pageInfo.isFirstPage());

            // Only page info with its flag set changes the request. On failure (reset) the request
            // steps back a page, and on success it is replaced by this page info.
            if (pageInfo.hasFlag()) {
                if (reset) {
                    pageView.getRequest().previousPage();
                } else {
                    pageView.setRequest(pageInfo);
                }
            }
        }
    }

    // ---------------------------------------
    // EventBus
    // ---------------------------------------

    public void onEventMainThread(BaseResult baseResult) {
    }
}

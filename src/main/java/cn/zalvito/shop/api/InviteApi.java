/*
 * Loads the invitation records as a paged list and forwards successful pages to the view; the
 * error handler is empty, so failures are not passed on.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.InviteItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class InviteApi extends RequestPresenter {
    public InviteApi(RequestCallback requestCallback) {
        super(requestCallback);
    }


    /**
     * 加载邀请记录
     */
    public void loadInviteRecords(boolean isShowProgress, String loadingGifId) {
        // loadingGifId is passed as the builder's second argument. isShowProgress drives both
        // showProgress and showError, so a load without progress also has showError off.
        request.new RequestBuilder("services/tixian/getYaoqingJilu.do", loadingGifId)
                .showProgress(isShowProgress)
                .showError(isShowProgress)
                .pageKey("browserHistorys")
                .execute(new ResponseHandler<InviteItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<InviteItemBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<InviteItemBean> result) {

                    }

                });
    }
}

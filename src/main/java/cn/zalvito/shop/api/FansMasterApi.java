/*
 * Fetches the shop owner's info with no parameters and passes the result to the view on both
 * success and failure. It uses the same endpoint and bean as FansContactApi.loadMasterInfo.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansContactMasterBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

/**
 * 获取店主信息
 */
public class FansMasterApi extends RequestPresenter {

    public FansMasterApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取店主信息
     */
    public void loadMasterInfo() {
        // No tag and no parameters. Because errors are forwarded too, the view must check the
        // result's flag before using the data.
        request.new RequestBuilder("services/memberShare/getDzInfoByMemberId")
                .execute(new ResponseHandler<FansContactMasterBean>() {
                    @Override
                    public void onSuccess(BaseResult<FansContactMasterBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<FansContactMasterBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

}

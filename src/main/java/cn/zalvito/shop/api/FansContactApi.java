/*
 * Offers two independent requests for the fans-group contact screen: the shop owner's info and the
 * invitation info. Neither sends parameters or a tag. Each forwards both success and failure to
 * the view, so the view gets two results of different bean types through the same callback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansContactInvitationBean;
import cn.zalvito.shop.bean.FansContactMasterBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

/**
 * 获取粉丝群联系方式
 */
public class FansContactApi extends RequestPresenter {

    public FansContactApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取店主信息
     */
    public void loadMasterInfo() {
        // Same endpoint and handling as FansMasterApi.loadMasterInfo; the payload is a
        // FansContactMasterBean.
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

    /**
     * 获取邀请信息
     */
    public void loadInvitationInfo() {
        // No tag separates this response from loadMasterInfo's; only the payload type,
        // FansContactInvitationBean, differs.
        request.new RequestBuilder("services/memberShare/getYQInfo")
                .execute(new ResponseHandler<FansContactInvitationBean>() {
                    @Override
                    public void onSuccess(BaseResult<FansContactInvitationBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<FansContactInvitationBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }


}

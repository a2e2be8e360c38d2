/*
 * Fetches share information from either the standard or the HJK share endpoint, using a parameter
 * map fixed at construction. Both methods pass a result to the view only when its flag is "1";
 * successful responses with other flags and all errors are dropped.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class ShareInfoApi2 extends RequestPresenter {

    /**
     * Set once by the constructor and used by both requests, so one instance always sends the same
     * parameters; the field holds the caller's map by reference, so later changes to that map show
     * up in later requests.
     */
    private HashMap<String, String> params;

    public ShareInfoApi2(RequestCallback callback, HashMap<String, String> params) {
        super(callback);
        this.params = params;
    }

    /**
     * 获取分享信息，仅在成功时回调
     */
    public void loadShareInfo() {
        request.new Call("services/share/getShareInfo", "share_info")
                .params(params).showLoading(true).execute(new ResponseHandler<ShareBean>() {
            @Override
            public void onSuccess(BaseResult<ShareBean> result) {
                if ("1".equals(result.getFlag())) {
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<ShareBean> result) {
            }
        });
    }

    public void loadHjkShareInfo() {
        // Unlike loadShareInfo, this call passes no tag.
        request.new Call("services/share/getShareInfoHJK")
                .params(params).showLoading(true).execute(new ResponseHandler<ShareBean>() {
            @Override
            public void onSuccess(BaseResult<ShareBean> result) {
                if ("1".equals(result.getFlag())) {
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<ShareBean> result) {
            }
        });
    }
}

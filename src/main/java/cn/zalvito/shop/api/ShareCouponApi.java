/*
 * Wraps the share-coupon endpoints: creating a share from a parent coupon, in full or with only
 * its id, listing coupon sets, loading one set's details and loading the explanatory text. Every
 * method turns on error display and forwards only successful results to the view. All five onError
 * handlers are empty, so a failed call produces no callback. Both share methods call the same
 * shareTicket endpoint and differ only in the parameters they send.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShareCouponBean;
import cn.zalvito.shop.bean.ShareCouponItemBean;
import cn.zalvito.shop.bean.ShareCouponProductBean;
import cn.zalvito.shop.bean.ShareCouponTypeBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class ShareCouponApi extends RequestPresenter {

    public ShareCouponApi(RequestCallback view) {
        super(view);
    }

    /**
     * 分享券
     */
    public void shareCoupon(String parentId, String count, String timeLimit, String type, String parentPrice, String describe) {
        // Keys differ from the argument names: type goes out as share_type and timeLimit as
        // time_limit. Note that timeLimit is the third argument, ahead of type.
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parentId);
        params.put("count", count);
        params.put("share_type", type);
        params.put("parent_price", parentPrice);
        params.put("time_limit", timeLimit);
        params.put("describe", describe);
        request.new RequestBuilder("services/shareTicket/shareTicket")
                .params(params)
                .showError(true)
                .execute(new ResponseHandler<ShareCouponBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShareCouponBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShareCouponBean> result) {
                    }
                });

    }

    /**
     * 分享券（仅传父券id）
     */
    public void shareCouponByParent(String parentId) {
        Map<String, String> params = new HashMap<>();
        // Only parent_id is sent, so count, share_type, parent_price, time_limit and describe are
        // absent from this request.
        params.put("parent_id", parentId);
        request.new RequestBuilder("services/shareTicket/shareTicket")
                .params(params)
                .showError(true)
                .execute(new ResponseHandler<ShareCouponBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShareCouponBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShareCouponBean> result) {
                    }
                });
    }

    /**
     * 获取分享券券集列表
     */
    public void loadCouponList(boolean showProgress) {
        // No parameters are sent; the list is paged under "coupons", and whether progress is shown
        // is left to the caller.
        request.new RequestBuilder("services/shareTicket/queryShareTicketList")
                .pageKey("coupons")
                .showProgress(showProgress)
                .showError(true)
                .execute(new ResponseHandler<ShareCouponItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShareCouponItemBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShareCouponItemBean> result) {
                    }
                });
    }

    /**
     * 获取分享券券集详情
     */
    public void loadCouponDetails(boolean showProgress, String parent_id) {
        Map<String, String> params = new HashMap<>();
        // The argument parent_id is sent under the key ticket_id, not parent_id as in the two
        // share calls.
        params.put("ticket_id", parent_id);
        // Uses the same "coupons" page key as loadCouponList, but the items arrive as
        // ShareCouponProductBean.
        request.new RequestBuilder("services/shareTicket/queryShareTicketDetails")
                .params(params)
                .pageKey("coupons")
                .showProgress(showProgress)
                .showError(true)
                .execute(new ResponseHandler<ShareCouponProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShareCouponProductBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShareCouponProductBean> result) {
                    }
                });
    }

    /**
     * 获取分享券说明文案
     */
    public void loadShareText() {
        // No parameters and no progress setting; only error display is set on this request.
        request.new RequestBuilder("services/shareTicket/queryShareText")
                .showError(true)
                .execute(new ResponseHandler<ShareCouponTypeBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShareCouponTypeBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShareCouponTypeBean> result) {
                    }
                });
    }


}

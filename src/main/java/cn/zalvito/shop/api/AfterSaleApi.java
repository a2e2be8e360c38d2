/*
 * Wraps the after-sale endpoints: fetching and adjusting return details, saving or editing an
 * application with its images, choosing the return method, entering the tracking number, listing
 * returns, loading reasons, loading one return and revoking it. Each method packs its arguments
 * into a string map, sends it on the inherited request object and hands a successful reply to
 * getView().responseCallback. Apart from the two list loaders, every onError body is empty, so the
 * view hears only of success. The list loaders instead turn an empty page into a failure and show
 * an empty-order state on the pageable view.
 */
package cn.zalvito.shop.api;

import android.support.annotation.Nullable;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AfterSaleListBean;
import cn.zalvito.shop.bean.BackDetailBean;
import cn.zalvito.shop.bean.BackOrderDetailBean;
import cn.zalvito.shop.bean.BackReasonBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.bean.SaveBackBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.json.JsonListParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterSaleApi extends RequestPresenter {
    public AfterSaleApi(RequestCallback callback) {
        super(callback);
    }

    public void requestBackDetail(String productId, String orderId, @Nullable String backCount, @Nullable String backReason,
                                  @Nullable String backDetail) {
        // The three nullable values are still put into the map, so a null becomes a key with a
        // null value; HashMap allows this, and how params treats such entries is left to the
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("order_id", orderId);
        params.put("back_count", backCount);
        params.put("back_reason", backReason);
        params.put("back_detail", backDetail);
        request.new ApiRequest("services/order/clickBackDetail")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<BackDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<BackDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BackDetailBean> result) {
                    }
                });
    }

    /**
     * 退货数量 点击确认
     */
    public void updateBackDetailNums(String detailId, @Nullable String backCount, @Nullable String backReason, @Nullable String backDetail) {
        // Works like requestBackDetail but addresses an existing return by detail_id instead of
        // product and order ids, and reads the reply as the same BackDetailBean type.
        Map<String, String> params = new HashMap<>();
        params.put("detail_id", detailId);
        params.put("back_count", backCount);
        params.put("back_reason", backReason);
        params.put("back_detail", backDetail);
        request.new ApiRequest("services/order/updateBackDetailNums")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<BackDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<BackDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BackDetailBean> result) {
                    }
                });
    }

    /**
     * 保存售后申请 信息
     */
    public void saveBackDetail(String itemId, String reasonId, String reasonPrice, String price, String remark, String count, List<MediaUploadBean> imgList) {
        // Creates an application for one order item; updateBackDetail sends the same fields keyed
        // by detail_id to edit an existing one, so changes to the field set belong in both.
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("back_reason_id", reasonId);
        params.put("back_reason", reasonPrice);
        params.put("back_apply_amount", price);
        params.put("back_detail", remark);
        params.put("back_count", count);
        // The image list is serialized into one JSON string with JsonListParser, since the params
        // map only holds strings.
        params.put("back_imgs", JsonListParser.toJson(imgList));
        request.new ApiRequest("services/order/saveBackDetail")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<SaveBackBean>() {
                    @Override
                    public void onSuccess(BaseResult<SaveBackBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<SaveBackBean> result) {
                    }
                });
    }

    /**
     * 修改售后信息
     */
    public void updateBackDetail(String detailId, String reasonId, String reasonPrice, String price, String remark, String count, List<MediaUploadBean> imgList) {
        Map<String, String> params = new HashMap<>();
        params.put("detail_id", detailId);
        params.put("back_reason_id", reasonId);
        params.put("back_reason", reasonPrice);
        params.put("back_apply_amount", price);
        params.put("back_detail", remark);
        params.put("back_count", count);
        // Same serialization as in saveBackDetail, so both endpoints receive back_imgs in one
        // format.
        params.put("back_imgs", JsonListParser.toJson(imgList));
        request.new ApiRequest("services/order/updateBackDetail")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<SaveBackBean>() {
                    @Override
                    public void onSuccess(BaseResult<SaveBackBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<SaveBackBean> result) {
                    }
                });
    }

    /**
     * 保存退货方式
     */
    public void saveBackStyle(String backStyle, String backAddr, String detailId) {
        // The chosen return address is sent under door_addr_id, and the reply is parsed as
        // AfterSaleListBean.
        HashMap<String, String> params = new HashMap<>();
        params.put("back_style", backStyle);
        params.put("door_addr_id", backAddr);
        params.put("detail_id", detailId);
        request.new ApiRequest("/services/order/saveBackStyle")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<AfterSaleListBean>() {

                    @Override
                    public void onSuccess(BaseResult<AfterSaleListBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<AfterSaleListBean> result) {
                    }
                });
    }

    /**
     * 获取售后订单列表
     */
    public void loadBackList(boolean isReload) {
        // No fields are added here; the empty map is still handed to params.
        HashMap<String, String> params = new HashMap<>();
        // isReload is passed to both requireLogin and showLoading, so a first load and a later
        // page differ only in these two settings; the pageKey map_backList is the same one
        // loadDpBackList uses.
        request.new ApiRequest("/services/order/getBackDetailList")
                .requireLogin(isReload)
                .params(params)
                .showLoading(isReload)
                .pageKey("map_backList")
                .execute(new ResponseHandler<AfterSaleListBean>() {
                    @Override
                    public void onSuccess(BaseResult<AfterSaleListBean> result) {
                        // A null or empty page is rerouted to onError with flag -3, so
                        // responseCallback never receives an empty list; e.g. datas of size 0
                        // shows the empty-order state instead.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<AfterSaleListBean> result) {
                        // Real failures and the empty-page case show the same empty-order state;
                        // with no pageable view attached nothing is shown at all.
                        if (getPageableView() != null) {
                            // The state carries the order_empty image and the "no related orders
                            // yet" message.
                            SwitchBean switchBean = new SwitchBean(1003)
                                    .setImageId(R.mipmap.order_empty).setErrorMsg("～您还没有相关订单哦～");
                            getPageableView().showState(switchBean);
                        }
                    }
                });
    }

    /**
     * 获取售后订单列表
     */
    public void loadDpBackList(boolean isReload) {
        // Same flow as loadBackList, including the empty-page rerouting and the empty state, but
        // against the getDPBackDetailList endpoint.
        HashMap<String, String> params = new HashMap<>();
        request.new ApiRequest("/services/order/getDPBackDetailList")
                .requireLogin(isReload)
                .params(params)
                .showLoading(isReload)
                .pageKey("map_backList")
                .execute(new ResponseHandler<AfterSaleListBean>() {
                    @Override
                    public void onSuccess(BaseResult<AfterSaleListBean> result) {
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<AfterSaleListBean> result) {
                        if (getPageableView() != null) {
                            SwitchBean switchBean = new SwitchBean(1003)
                                    .setImageId(R.mipmap.order_empty).setErrorMsg("～您还没有相关订单哦～");
                            getPageableView().showState(switchBean);
                        }
                    }
                });
    }

    /**
     * 退货 用户输入快递单号
     */
    public void updateExpressage(String expressId, String number, String detailId) {
        // The tracking entry is tied to the return by detail_id, and the reply body is read as a
        // plain string.
        Map<String, String> params = new HashMap<>();
        params.put("expressage_num", expressId);
        params.put("expressage_company", number);
        params.put("detail_id", detailId);
        request.new ApiRequest("services/order/updateExpressage")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                    }
                });
    }

    /**
     * 退货原因
     */
    public void loadBackReasons(String selectType) {
        // select_type is forwarded exactly as given.
        Map<String, String> params = new HashMap<>();
        params.put("select_type", selectType);
        // The pageKey msg differs from the map_backList key used by the list loaders.
        request.new ApiRequest("services/order/backSelectList")
                .params(params)
                .requireLogin(true)
                .pageKey("msg")
                .execute(new ResponseHandler<BackReasonBean>() {
                    @Override
                    public void onSuccess(BaseResult<BackReasonBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BackReasonBean> result) {
                    }
                });
    }

    /**
     * 售后退货详情
     */
    public void loadBackDetail(String detailId) {
        // Loads one return by detail_id into a BackOrderDetailBean; a failed load leaves the view
        // without any callback.
        Map<String, String> params = new HashMap<>();
        params.put("detail_id", detailId);
        request.new ApiRequest("services/order/getBackDetailByDetailId")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<BackOrderDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<BackOrderDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BackOrderDetailBean> result) {
                    }
                });
    }

    /**
     * 撤销退货申请
     */
    public void revokeBackDetail(String detailId) {
        // Revocation sends only detail_id and expects a plain string reply.
        Map<String, String> params = new HashMap<>();
        params.put("detail_id", detailId);
        request.new ApiRequest("services/order/revocationBackDetail")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                    }
                });
    }
}

/*
 * Requests a member's fans list, one fan's details, and that fan's orders page by page, sending
 * data to getView().responseCallback. Empty replies are handled differently per call. The list
 * shows an empty state and still passes the result on. The order list diverts empty pages to
 * onError and shows an empty-orders state only when nowRequest is set. In none of the three calls
 * does a server failure reach the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansDetailBean;
import cn.zalvito.shop.bean.FansItemBean;
import cn.zalvito.shop.bean.FansOrderBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝列表相关
 */

public class FansRequest extends RequestPresenter {
    public FansRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * 粉丝列表请求
     */
    public void getFansList(final boolean cache, final String disabled) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("disabled", disabled);
        // cache drives both setCacheEnabled and setShowLoading. A cached load also shows the
        // indicator, and a non-cached one does neither. This call and getFansOrders share the
        // cache key browserHistorys.
        request.new Builder("services/tixian/getFensi.do")
                .setCacheEnabled(cache)
                .setShowLoading(cache)
                .setParams(params)
                .setCacheKey("browserHistorys")
                .execute(new ResponseHandler<FansItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<FansItemBean> result) {
                        // Unlike getFansOrders, an empty list is not diverted: state 1003 is shown
                        // and the result, flagged -3, still reaches the view, which must check the
                        // flag itself.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            getPageableView().showState(new SwitchBean(1003).setErrorMsg("暂无数据"));
                        }
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<FansItemBean> result) {

                    }
                });

    }

    /**
     * 粉丝明细请求
     */
    public void getFansDetail(String fensiMemberId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fensi_member_id", fensiMemberId);//粉丝id
        // Detail requests always allow the cache and set no cache key.
        request.new Builder("services/tixian/getFensiDetail")
                .setParams(params)
                .setCacheEnabled(true)
                .execute(new ResponseHandler<FansDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<FansDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<FansDetailBean> result) {

                    }
                });
    }


    /**
     * 粉丝订单列表
     */
    public void getFansOrders(String fensiMemberId, String pageNum, final boolean nowRequest) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("fensi_member_id", fensiMemberId);//粉丝id
        param.put("pageNum", pageNum);
        request.new Builder("services/tixian/getFensiOrderList")
                .setParams(param)
                .setCacheEnabled(true)
                .setCacheKey("browserHistorys")
                .execute(new ResponseHandler<FansOrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<FansOrderBean> result) {
                        // Empty pages go to onError with flag -3 and never to the view, so the
                        // view gets no callback for a page past the last one.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<FansOrderBean> result) {
                        // The empty-orders state needs all three conditions: a pageable view,
                        // nowRequest true, and flag -3. For example, an empty later page loaded
                        // with nowRequest false shows nothing.
                        if (getPageableView() != null && nowRequest && "-3".equals(result.getFlag())) {
                            SwitchBean s = new SwitchBean(1003).setImageId(R.mipmap.order_empty);
                            s.setErrorMsg("～您还没有相关订单哦～");
                            getPageableView().showState(s);
                        }
                    }
                });
    }

}

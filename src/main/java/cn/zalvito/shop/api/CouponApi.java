/*
 * Fetches the user's coupon list, translating the caller's status code into the server's status
 * value and passing the check flag, ticket id and sid along. Results are cached with
 * REQUEST_AFTER_LOAD and paged under "coupons". An empty list is rewritten as flag "-3" and routed
 * to onError. onError then either hands the result to the view or shows an empty-state page,
 * depending on whether a pageable view exists and this request showed progress.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.HmCoinInfoBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager.RequestBuilder;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

public class CouponApi extends RequestPresenter {
    public CouponApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    public void loadCoupons(String status, boolean isCheck, String ticketId, String sid, boolean isShowProgress) {
        HashMap<String, String> params = new HashMap<>();
        // Status "0", "1" and "2" map to "20", "21" and "40"; any other value sends no status
        // parameter at all.
        switch (status) {
            case "0":
                params.put("status", "20");
                break;
            case "1":
                params.put("status", "21");
                break;
            case "2":
                params.put("status", "40");
                break;
            default:
                break;
        }
        params.put("isCheck", String.valueOf(isCheck));
        params.put("ticketId", ticketId);
        params.put("iv_sid", sid);
        RequestBuilder requestBuilder = request.new RequestBuilder("services/user/getCouponsListNew");
        requestBuilder
                .showProgress(isShowProgress)
                .showError(false)
                .params(params)
                .pageKey("coupons")
                .cacheModle(CacheModle.REQUEST_AFTER_LOAD)
                .execute(new ResponseHandler<HmCoinInfoBean>() {
                    @Override
                    public void onSuccess(BaseResult<HmCoinInfoBean> result) {
                        // An empty page is relabelled so that onError decides how it is shown,
                        // with its message already set for the empty state.
                        if(result.getDatas() == null || result.getDatas().isEmpty()){
                            result.setFlag("-3");
                            result.setError("～暂无相应数据～");
                            onError(result);
                        }else{
                            getView().responseCallback(result);
                        }

                    }

                    @Override
                    public void onError(BaseResult<HmCoinInfoBean> result) {
                        // The builder is captured so the handler can ask whether this request
                        // showed progress. With no pageable view, or with progress off (a silent
                        // load), the view receives the result itself; otherwise the pageable view
                        // switches to state 1003 with the error text.
                        if(getPageableView() == null || !requestBuilder.isShowProgress()){
                            getView().responseCallback(result);
                        }else{
                            getPageableView().showState(new SwitchBean(1003).setImageId(R.mipmap.icon_hm_null).setErrorMsg(result.getError()));
                        }
                    }
                });
    }

    /**
     * 按状态获取优惠券
     */
    public void loadCouponsByStatus(String status, boolean isShowProgress) {
        // Uses isCheck false and empty ticket id and sid, leaving only the status filter and
        // progress choice to the caller.
        loadCoupons(status, false, "", "", isShowProgress);
    }
}

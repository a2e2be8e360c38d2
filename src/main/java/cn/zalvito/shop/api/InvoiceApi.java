/*
 * Fetches the invoice attached to one order. The request requires login, turns showError off, and
 * forwards only successful results to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.InvoiceBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager.RequestBuilder;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class InvoiceApi extends RequestPresenter {
    public InvoiceApi(RequestCallback requestCallback) {
        super(requestCallback);
    }


    /**
     * 加载发票
     */
    public void loadInvoice(boolean isShowProgress, String orderId) {
        // Only order_id is sent, and the map is sized for that single entry.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("order_id", orderId);
        RequestBuilder requestBuilder = request.new RequestBuilder("services/order/getTicketByOrderId");
        requestBuilder
                .showProgress(isShowProgress)
                .params(params)
                .showError(false)
                .loginRequired(true)
                .execute(new ResponseHandler<InvoiceBean>() {
                    @Override
                    public void onSuccess(BaseResult<InvoiceBean> result) {
                        getView().responseCallback(result);
                    }

                    // Empty, and showError is false, so a failed lookup produces neither a
                    // callback nor this request's error display.
                    @Override
                    public void onError(BaseResult<InvoiceBean> result) {

                    }

                });
    }
}

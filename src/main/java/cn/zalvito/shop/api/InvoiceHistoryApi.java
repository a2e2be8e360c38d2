/*
 * Wraps three invoice-history requests: reading the saved invoice entries, saving one, and
 * clearing them. Each passes its own fixed tag string as the builder's second argument and runs
 * without progress but with showError(true). Each forwards only successful results to the view;
 * all three error handlers are empty.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class InvoiceHistoryApi extends RequestPresenter {

    public InvoiceHistoryApi(RequestCallback requestCallback) {
        super(requestCallback);
    }


    /**
     * Sends no parameters, so the request path alone selects what is returned.
     */
    public void loadInvoiceHistory() {
        request.new RequestBuilder("services/order/getTicketByMemberId", "get_invoice_history")
                .showProgress(false)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                             @Override
                             public void onSuccess(BaseResult<String> result) {
                                 getView().responseCallback(result);
                             }

                             @Override
                             public void onError(BaseResult<String> result) {
                             }
                         }
                );
    }


    /**
     * fp_type, fp_title and fp_nsrsbh are copied unchanged from the arguments; the map is sized
     * for these three entries.
     */
    public void saveInvoiceLog(String fpType, String fpTitle, String nsrsbh) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("fp_type", fpType);
        params.put("fp_nsrsbh", nsrsbh);
        params.put("fp_title", fpTitle);
        request.new RequestBuilder("services/order/saveTicketLogs", "save_invoice")
                .showProgress(false)
                .params(params)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                             @Override
                             public void onSuccess(BaseResult<String> result) {
                                 getView().responseCallback(result);
                             }

                             @Override
                             public void onError(BaseResult<String> result) {
                             }
                         }
                );
    }

    /**
     * Sends no parameters to the member-wide delete path; callers that match on the tag must use
     * the string exactly as written here.
     */
    public void clearInvoiceHistory(){
        request.new RequestBuilder("services/order/delTicketLogsByMemberId", "clear_invoice_histroy")
                .showProgress(false)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                             @Override
                             public void onSuccess(BaseResult<String> result) {
                                 getView().responseCallback(result);
                             }

                             @Override
                             public void onError(BaseResult<String> result) {
                             }
                         }
                );
    }
}

/*
 * Submits an order with a payment method, the current address id, an optional payment password and
 * invoice data, and sends every result, success or error, back to the view. saveOrder is
 * saveOrderWithPwd with no password. saveOrderQuick calls the same endpoint and tag with no
 * parameters at all and with showLoading(true).
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.InvoiceBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

public class OrderSaveApi extends RequestPresenter{
    public OrderSaveApi(RequestCallback callback) {
        super(callback);
    }

    public void saveOrder(String payment, InvoiceBean invoiceBean) {
        saveOrderWithPwd(payment, invoiceBean, null);
    }

    public void saveOrderWithPwd(String payment,InvoiceBean invoiceBean, String password) {
        HashMap<String, String> orderParams = new HashMap<>(6);
        orderParams.put("payment", payment);
        orderParams.put("addr_id", HMApp.getInstance().getAddress().getAddr_id());

        // A null or blank password leaves payment_pwd out instead of sending an empty value.
        if (!StringUtils.isBlank(password)) {
            orderParams.put("payment_pwd", password);
        }

        // An invoice counts only when it is non-null and its type is neither blank nor the literal
        // string "false"; a type of "false" goes to the else branch and sends is_tax "false" with
        // tax_open "0".
        if (invoiceBean!=null && !StringUtils.isBlank(invoiceBean.getType())&&!invoiceBean.getType().equals("false")){
            orderParams.put("is_tax", "true");
            orderParams.put("tax_open", invoiceBean.getInvoice_id());
            orderParams.put("tax_type", invoiceBean.getType());
            orderParams.put("tax_company", invoiceBean.getInvoiceDesc());
            orderParams.put("tax_code", invoiceBean.getTax_code());
        }else {
            orderParams.put("is_tax", "false");
            orderParams.put("tax_open", "0");
            orderParams.put("tax_type", "false");
        }

        request.new Call("services/order/saveOrder", "commit_order")
                .params(orderParams).showLoading(false).refresh(false).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                getView().responseCallback(result);
            }
        });
    }


    public void saveOrderQuick() {
        request.new Call("services/order/saveOrder", "commit_order")
                .showLoading(true).refresh(false).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                getView().responseCallback(result);
            }
        });
    }
}

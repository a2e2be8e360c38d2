/*
 * Loads and deletes shipping addresses for a view. Each call passes a fixed tag, get_address or
 * delete_address, to the builder. Success and error results alike go to
 * getView().responseCallback, so the view must handle failed results as well as data.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class AddressRequest extends RequestPresenter {
    private int addressMode;

    public AddressRequest(RequestCallback requestCallback, int addressMode) {
        super(requestCallback);
        this.addressMode = addressMode;
    }

    /**
     * 获取收货地址列表
     */
    public void getAddressList(boolean cacheEnable) {
        // The map stays empty, so the list request carries no parameters of its own.
        HashMap<String, String> params = new HashMap<String, String>();
        // cacheEnable decides whether the builder may use a cached response for this list.
        request.new Builder("services/address/getAddreAll","get_address")
                .setParams(params)
                .setCacheEnabled(cacheEnable)
                .execute(new ResponseHandler<AddressBean>() {
                    @Override
                    public void onSuccess(BaseResult<AddressBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<AddressBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String addr_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // addr_id is the only parameter. HashMap accepts a null value, so a null id is not checked
        // here before the request is built.
        params.put("addr_id", addr_id);
        request.new Builder("services/address/deleteAddress","delete_address")
                .setParams(params)
                .setShowLoading(true)
                .execute(new ResponseHandler<AddressBean>() {
                    @Override
                    public void onSuccess(BaseResult<AddressBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<AddressBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

}

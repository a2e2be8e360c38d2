/*
 * Sends address requests for the current view: one call deletes, updates or adds an address,
 * others fetch the area list, fetch the default address and record the address and payment choices
 * for an order. Each request is built on the inherited request object with a fixed endpoint, and
 * replies reach the view through getView().responseCallback. saveAddress stores the action it
 * picked in the actionName field and tags each reply with it, so the view can tell delete, update
 * and add replies apart.
 */
package cn.zalvito.shop.api;

import android.support.annotation.NonNull;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

public class AddressApi extends RequestPresenter {

    /**
     * Holds the tag picked by the latest saveAddress call and is shared by all of them; the
     * handlers read it when the reply arrives, not when the request is built.
     */
    private String actionName;

    public AddressApi(RequestCallback callback) {
        super(callback);
    }

    public void saveAddress(AddressBean addressBean, String addrId) {
        HashMap<String, String> params = new HashMap<>();
        String methodName;
        // A non-blank addrId wins: the request deletes that address and sends only addr_id, and
        // addressBean is never read, so it may be null on this path. Example: addrId "7" goes to
        // deleteAddress tagged delete_address.
        if (!StringUtils.isBlank(addrId)) {
            methodName = "services/address/deleteAddress";
            actionName = "delete_address";
            params.put("addr_id", addrId);
        } else {
            // With no addrId, the bean's own addr_id chooses between update and add; e.g. addr_id
            // "12" gives updateAddress with addr_id=12, while a blank one gives saveAddress with
            // no addr_id key at all.
            if (!StringUtils.isBlank(addressBean.getAddr_id())) { // 更新
                methodName = "services/address/updateAddress";
                actionName = "modify_address";
                params.put("addr_id", addressBean.getAddr_id());
            } else { // 添加
                methodName = "services/address/saveAddress";
                actionName = "add_address";
            }
            // Update and add send the same eight fields, so addressBean must be non-null whenever
            // addrId is blank.
            params.put("name", addressBean.getName());
            params.put("area", addressBean.getArea());
            params.put("addr", addressBean.getAddr());
            params.put("mobile", addressBean.getMobile());
            params.put("def_addr", addressBean.getDef_addr());
            params.put("tel", addressBean.getTel());
            params.put("zip", addressBean.getZip());
            params.put("flag", addressBean.getFlag());
        }
        request.new ApiRequest(methodName, actionName)
                .showLoading(false)
                .params(params)
                .execute(new ResponseHandler<AddressBean>() {
                    @Override
                    public void onSuccess(BaseResult<AddressBean> result) {
                        // Both outcomes are tagged and forwarded, so the view learns of failed
                        // deletes, updates and adds as well as successful ones.
                        result.setTag(actionName);
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<AddressBean> result) {
                        result.setTag(actionName);
                        getView().responseCallback(result);
                    }
                });
    }

    public void loadAreas() {
        request.new ApiRequest("services/main/getWebArea", "get_level_address")
                .showLoading(false)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // Only successes reach the view; a failed area load produces no callback.
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                    }
                });
    }

    /**
     * 获取默认地址
     */
    public void loadDefaultAddress() {
        request.new ApiRequest("services/address/getDefAddr", "get_default_address")
                .showLoading(false)
                .execute(new ResponseHandler<String>() {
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

    /**
     * 保存常用地址
     *
     * @param addrId 地址ID
     */
    public void saveUsuallyAddress(@NonNull String addrId, @NonNull String payment, boolean isYe, @NonNull String useCoupon,
                                   boolean isTuanBuy, String productId, String productCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("addr_id", addrId);
        // The balance switch travels as "Y" or "N" rather than as a boolean.
        map.put("is_ye", isYe ? "Y" : "N");
        map.put("payment", payment);
        map.put("use_coupon", useCoupon);
        // Only the group-buy path adds btype=buyNow with product_id and quantity; otherwise those
        // keys are absent and productId and productCount are ignored.
        if (isTuanBuy) {
            map.put("btype", "buyNow");
            map.put("product_id", productId);
            map.put("quantity", productCount);
        }
        request.new ApiRequest("services/address/saveAddressLogs", "save_usually_address")
                .requireLogin(true)
                .params(map)
                .execute(new ResponseHandler<SureOrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<SureOrderBean> result) {
                        // Only a successful save reaches the view; the error handler is empty.
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<SureOrderBean> result) {

                    }
                });
    }
}

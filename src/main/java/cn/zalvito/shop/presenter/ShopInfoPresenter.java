/*
 * Shows and edits shop info. The first onCreate requests the info from the server, and onResult
 * stores the reply in shopInfo and shows it. A later onCreate instead overlays non-empty name,
 * image and QR-code values from the Bundle onto the cached shopInfo. The two upload methods send
 * an image through UploadApi with their own handlers, turn the view's loading state on and off
 * around the upload, and on success write the uploaded path into shopInfo.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.api.UploadApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.contract.ShopInfoContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

public class ShopInfoPresenter extends BasePresenter implements ShopInfoContract.Presenter {
    private ShopInfoContract.View2 view;
    private ShopInfoBean shopInfo;
    private ShopInfoApi shopInfoApi;

    public ShopInfoPresenter(Context context, RequestCallback callback, ShopInfoContract.View2 view) {
        super(context, callback);
        this.view = view;
        shopInfoApi = new ShopInfoApi(callback);
    }

    @Override
    public void onCreate(Bundle data) {
        // The cached shopInfo decides the branch. The first call ignores the Bundle, so only a
        // later call needs non-null data.
        if (shopInfo == null) {
            shopInfoApi.loadDzInfoByShop(null);
        } else {
            String dpName = data.getString("shop_name");
            // A missing or empty value keeps the current field; the same rule applies to the two
            // URLs below.
            if (!TextUtils.isEmpty(dpName)) {
                shopInfo.setDp_name(dpName);
            }
            String dpImageUrl = data.getString("sign_url");
            if (!TextUtils.isEmpty(dpImageUrl)) {
                shopInfo.setDp_zp_url(dpImageUrl);
            }
            String qrCodeUrl = data.getString("ImgageUrl");
            if (!TextUtils.isEmpty(qrCodeUrl)) {
                shopInfo.setWx_ew_url(qrCodeUrl);
            }
            view.showInfo(shopInfo);
        }
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/memberShare/getDZinfo":
                shopInfo = (ShopInfoBean) result.getData();
                view.showInfo(shopInfo);
                break;
        }
    }

    @Override
    public void onFollow(final String logoPath) {
        view.setLoading(true);
        UploadApi.uploadDpLogImage(getCallback(), logoPath, new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                view.setLoading(false);
                MessageUtils.showToast("更新成功");
                // If the upload finishes before shopInfo is loaded, only the toast appears.
                if (shopInfo != null) {
                    // Stores the same path that was uploaded, not a value taken from the reply.
                    shopInfo.setDp_log_url(logoPath);
                    view.showInfo(shopInfo);
                }
            }

            @Override
            public void onError(BaseResult<String> result) {
                view.setLoading(false);
                // The reply's error text is shown as a toast, and loading is cleared first, just
                // as on success.
                MessageUtils.showToast(result.getError());
            }
        });
    }

    @Override
    public void onUnfollow(final String bandPath) {
        view.setLoading(true);
        UploadApi.uploadDpZpImage(getCallback(), bandPath, new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                view.setLoading(false);
                MessageUtils.showToast("更新成功");
                if (shopInfo != null) {
                    // Same as the logo upload, but the path goes into the dp_zp field.
                    shopInfo.setDp_zp_url(bandPath);
                    view.showInfo(shopInfo);
                }
            }

            @Override
            public void onError(BaseResult<String> result) {
                view.setLoading(false);
                MessageUtils.showToast(result.getError());
            }
        });
    }

    @Override
    public void onShare(String path) {
        // Needs shopInfo to be loaded. It only changes the cached value, with no request and no
        // redraw.
        shopInfo.setWx_ew_url(path);
    }
}

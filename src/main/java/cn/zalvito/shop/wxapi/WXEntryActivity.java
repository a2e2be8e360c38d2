package cn.zalvito.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.app.AppConfig;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录/分享回调: WeChat starts this screen when it returns from an authorization or a share. The
 * answer itself reaches the share SDK's listener (UMAuthListener, UMShareListener); this screen only
 * hands the intent to the WeChat API and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.sessionToken);
        // handleIntent returns false when the intent is not one the WeChat API can handle; the
        // screen then closes instead of staying up empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the first one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Every callback closes the screen, which has no content of its own.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}

package cn.zalvito.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.net.BaseResult;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付回调: WeChat starts this screen with the pay result. The result goes to PaymentUtils as
 * the "wechat_pay_result" event, flag "1" paid and "0" not paid (failed or cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The appid of the pay request, kept by PaymentUtils.
        api = WXAPIFactory.createWXAPI(this, AppConfig.sessionToken);
        // An intent the WeChat API cannot handle closes the screen at once.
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
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every code other than ERR_OK, a cancel included, becomes "0", so the receiver cannot
            // tell a failure from a cancel.
            String flag = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0";
            EventBus.getDefault().post(new BaseResult("wechat_pay_result", flag));
        }
        finish();
    }
}

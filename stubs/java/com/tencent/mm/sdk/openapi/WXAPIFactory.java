// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat open SDK: pay and share
// through the WeChat app, an outside service; only the newer package com.tencent.mm.opensdk is served, not the
// com.tencent.mm.sdk package the app imports).
// The WeChat app is not there: isWXAppInstalled/getWXAppSupportAPI say so and sendReq returns false. When a
// test installs the package com.tencent.mm, WeChat answers a pay request as the user cancelling it. Only a
// test's own call to setNextPayResult can make the next pay request answer otherwise (e.g. ERR_OK, paid);
// nothing in the app calls it. WeChat answers the way the real app does: it starts the requesting app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent call hands a PayResp to its IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The supported-API level a WeChat that can pay reports. */
    public static final int PAY_SUPPORTED_SDK_INT = 570425345;

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static Integer nextPayResult;
    private static PayReq lastPayReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /**
     * Test hook (never called by the app): WeChat is there for the next pay request only and answers it with
     * this BaseResp.ErrCode (ERR_OK = paid, ERR_USER_CANCEL, ERR_COMM ...).
     */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    /** Test hook: the last pay request WeChat received, or null. */
    public static synchronized PayReq getLastPayReq() {
        return lastPayReq;
    }

    private static final class WXApi implements IWXAPI {

        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                this.appId = appId;
            }
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            synchronized (WXAPIFactory.class) {
                if (nextPayResult != null) {
                    return true;
                }
            }
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed level here; the WeChat SDK reads the level from the installed WeChat app.
            return isWXAppInstalled() ? PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            // Only pay requests get an answer here; the WeChat SDK also sends login and share
            // requests to WeChat.
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            int errCode;
            synchronized (WXAPIFactory.class) {
                lastPayReq = payReq;
                errCode = nextPayResult != null ? nextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
                nextPayResult = null;
            }
            Intent answer = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(EXTRA_ERR_CODE, errCode)
                    .putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "")
                    .putExtra(EXTRA_TRANSACTION, payReq.transaction)
                    .putExtra(EXTRA_PREPAY_ID, payReq.prepayId)
                    .putExtra(EXTRA_EXT_DATA, payReq.extData);
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only pay answers are turned into a response here; the WeChat SDK also handles login
            // and share answers.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_UNKNOWN)
                    != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}

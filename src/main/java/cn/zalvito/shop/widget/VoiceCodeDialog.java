/*
 * An AlertDialogBuilder preset as a voice-code prompt for one phone number. The constructor builds
 * and styles the dialog, and both buttons route to onClick. Only the positive button requests a
 * voice SMS, whose result VoiceCodeCallback reports as a toast. Callers still have to call show().
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.VoiceSmsApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description:语音验证码弹框
 */

public class VoiceCodeDialog extends AlertDialogBuilder implements View.OnClickListener{

    /**
     * Own copy of the context, since the parent's context field is private.
     */
    private Context context2;
    private String phone;
    private TextView messageView2;
    private TextView titleView4;

    public VoiceCodeDialog(Context context, String phone) {
        super(context);
        this.context2 = context;
        this.phone = phone;
        initView();
    }

    public void initView() {
        // create() must come before the getters and setters below, which all use the inflated
        // views.
        create();
        getPositiveButton().setTextColor(context2.getResources().getColor(R.color.theme_red));
        titleView4 = getTitleView();
        // The body text goes in the content view, not the message view, so hasMessage stays false
        // and applyVisibility picks the smaller title margins.
        messageView2 = getContentView();

        titleView4.setTextColor(Color.parseColor("#292929"));
        titleView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        messageView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageView2.setGravity(Gravity.LEFT);

        setTitle("收不到验证码？");
        setContent(context2.getResources().getString(R.string.voice_dialog_content));

        setPositiveButton("接听语音验证码", this);
        setNegativeButton("关闭", this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons reach here; the negative one falls to default, and the builder's wrapper
        // then dismisses the dialog, as it does after the positive one.
        switch (v.getId()) {
            case R.id.btn_pos:
                VoiceSmsApi voiceSmsApi = new VoiceSmsApi(new VoiceCodeCallback());
                voiceSmsApi.sendVoiceSms(phone, "get_voice_code");
                break;

            default:
                break;
        }
    }

    public class VoiceCodeCallback implements RequestCallback {

        @Override
        public void requestBefore(String tag) {
        }

        @Override
        public void requestAfter(String tag) {
        }

        @Override
        public void responseCallback(BaseResult baseResult) throws ClassCastException {
            // A toast appears only for this request's tag with flag 1; any other result shows
            // nothing.
            if (baseResult.getTag().equals("get_voice_code") && baseResult.getFlag().equals("1")) {
                MessageUtils.showToast("电话拨打中......请接听");
            }
        }
    }
}

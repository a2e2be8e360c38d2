/*
 * Shows the customer-service screen: the number saved under "phone" in SpUtils is displayed and
 * dialled on tap, and the feedback entry opens feedback or login depending on login state. An
 * unread-chat marker is shown or hidden by "chat_unread" events from the event bus. Tapping the
 * chat entry posts an "EMPTY_INFO" event, which this screen's own onEventMainThread then receives
 * to hide the marker.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.UserCookies;

/**
 * 联系客服
 */
public class CallServiceActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * Unread-chat marker; found in initData and made visible or hidden only by onEventMainThread.
     */
    private View infoPrompt;


    @Override
    public int getLayoutId() {
        return R.layout.activity_call_service;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(infoPrompt != null){
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("专属客服");
        titleView.setRightTxtVisile(false);
        infoPrompt = findViewById(R.id.info_prompt);
        TextView servicePhone = findViewById(R.id.service_phone);
        // The same "phone" key is read again in onClick when the call is placed.
        servicePhone.setText(SpUtils.getString(this, "phone"));
        findViewById(R.id.call_layout).setOnClickListener(this);
        findViewById(R.id.chat_layout).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
    }

    @Override
    public void responseCallback(BaseResult baseResult) {

    }

    @Override
    public void onEventMainThread(BaseResult result) {
        // Only "chat_unread" events are handled; getTag() must be non-null here or equals throws.
        if(result.getTag().equals("chat_unread")){
            // "NEW_INFO" shows the marker; "EMPTY_INFO" and any other flag hide it.
            switch (result.getFlag()){
                case "NEW_INFO":
                    infoPrompt.setVisibility(View.VISIBLE);
                    break;
                case "EMPTY_INFO":
                    infoPrompt.setVisibility(View.GONE);
                    break;
                default:
                    infoPrompt.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.chat_layout:
                // Posting instead of hiding the view directly means onEventMainThread hides the
                // marker, and every other subscriber on the bus receives the same event.
                BaseResult<String> result = new BaseResult("chat_unread", "EMPTY_INFO");
                eventBus.post(result);
                break;
            case R.id.call_layout:
                // Reads the number again at tap time rather than taking the displayed text.
                MessageUtils.callPhone(this, SpUtils.getString(this, "phone"));
                break;
            case R.id.feedback:
                // Logged-out users are sent to the login choice screen instead of feedback.
                if (UserCookies.isLogin()) {
                    intent = new Intent(CallServiceActivity.this, FeedbackActivity.class);
                } else {
                    intent = new Intent(CallServiceActivity.this, LoginWayActivity.class);
                }
                startActivity(intent);
                break;
        }
    }
}

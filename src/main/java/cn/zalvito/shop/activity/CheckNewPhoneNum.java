/*
 * Lets the user enter a new mobile number, request an SMS code for it and submit both to change
 * the account's phone. initData binds the views and watchers and loads the first image code.
 * Tapping the code button checks the number with a regex, starts a 60-second countdown and sends a
 * request tagged "get_sms_verfy_code". Next sends the number, the code and, when its layout is
 * visible, the image code under the tag "change_phone_num". responseCallback handles both replies
 * by tag. The timer, request objects and keyboard manager are fields shared by these steps.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.PhoneCheckApi;
import cn.zalvito.shop.api.SmsApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.VoiceCodeDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 验证新手机
 */
public class CheckNewPhoneNum extends CompereBaseActivity implements View.OnClickListener{

    private EditText verCodeEdit;
    private TextView getCodeButton;
    private TextView nextButton;
    private EditText phoneNumEdit;
    /**
     * Replaced on each accepted code request; it is cancelled after a successful change and in
     * onDestroy so that no tick updates the views of a finished screen.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created on the first code request and reused for later ones.
     */
    private SmsApi smsCodeRequest;
    /**
     * Created on the first submit and reused, so a retry goes through the same request object.
     */
    private PhoneCheckApi changePhoneRequest;
    private InputMethodManager inputMethodManager;
    //图形验证码
    private RelativeLayout imgCodeLayout;
    private ImageView cleanImage;//清文本
    private EditText imgCodeEdit;
    private ImageView imgCodeImage;
    private TextView notReceiveCodeText;
    /**
     * Built once, with the phone number as it was at the first tap; later edits to the number do
     * not reach an existing dialog.
     */
    private VoiceCodeDialog noReceiveDialog;
    /**
     * Time in milliseconds of the last accepted Next tap, used to drop taps that come within one
     * second of it.
     */
    private long lastClickTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_new_phone_num;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("验证新手机");
        phoneNumEdit = (EditText) findViewById(R.id.phone_num_edit);
        verCodeEdit = (EditText) findViewById(R.id.edit_ver_code);
        getCodeButton = (TextView) findViewById(R.id.check_phone_code);
        nextButton = (TextView) findViewById(R.id.next);
        imgCodeLayout = (RelativeLayout) findViewById(R.id.newphone_img_code_layout);
        imgCodeEdit = (EditText) findViewById(R.id.newphone_verify_code_img);
        imgCodeImage = (ImageView) findViewById(R.id.get_newphone_img_code);
        notReceiveCodeText = (TextView) findViewById(R.id.not_receiver_code);
        cleanImage = (ImageView) findViewById(R.id.clean_image);

        // Both code fields pass 4 as the last argument to StringUtils.setInputFilters; the
        // image-code field differs only in the first flag.
        StringUtils.setInputFilters(verCodeEdit, false, true, false, false, false, 4);//验证码
        StringUtils.setInputFilters(imgCodeEdit, true, true, false, false, false, 4);//图形验证码
        imgCodeImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        notReceiveCodeText.setOnClickListener(this);
        // Next stays disabled until one of the watchers below sees non-empty text.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.mipmap.bg_quite);

        phoneNumEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        verCodeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Resets the number's colour to the default dark grey and enables Next whenever the field
        // is non-empty. The code watcher also sets Next, so the button follows whichever field
        // changed last; submitChangePhone still rejects an empty code.
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumEdit.setTextColor(Color.parseColor("#292929"));
                if (!TextUtils.isEmpty(s)) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.mipmap.icon_customer_true);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.mipmap.bg_quite);
                }
            }
        });


        // Like the number watcher, but it also shows the clear icon only while the code field has
        // text.
        verCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verCodeEdit.setTextColor(Color.parseColor("#292929"));
                if (!TextUtils.isEmpty(s)) {
                    nextButton.setEnabled(true);
                    cleanImage.setVisibility(View.VISIBLE);
                    nextButton.setBackgroundResource(R.mipmap.icon_customer_true);
                } else {
                    nextButton.setEnabled(false);
                    cleanImage.setVisibility(View.INVISIBLE);
                    nextButton.setBackgroundResource(R.mipmap.bg_quite);
                }
            }
        });
        // Only ever enables Next, and only while the image-code layout is visible; it never
        // disables the button.
        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && imgCodeLayout.getVisibility() == View.VISIBLE) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.mipmap.icon_customer_true);
                }
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first image code is loaded at start; tapping the image or a failed change loads a
        // new one.
        VerifyCodeApi.loadVerifyCode(this, imgCodeImage);
    }

    /**
     * Dispatches on the tag given when the request was sent; a flag of "1" means success. A
     * successful SMS send shows a toast and raises the keyboard on the code field. A successful
     * change hides the keyboard, opens LoginWayActivity, finishes and stops the timer. Any other
     * flag for a change reloads the image code, so a retry needs the new one.
     */
    @Override
    public void responseCallback(BaseResult baseResult) {
        if (baseResult.getTag().equals("get_sms_verfy_code")) {
            if (baseResult.getFlag().equals("1")) {
                MessageUtils.showToast("发送验证码成功");
                toggleSoftInput(true);
            }
        } else if (baseResult.getTag().equals("change_phone_num")) {
            if (baseResult.getFlag().equals("1")) {
                toggleSoftInput(false);
                startActivity(new Intent(this, LoginWayActivity.class));
                finish();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    getCodeButton.setText("获取验证码");
                }
            }else {
                VerifyCodeApi.loadVerifyCode(this, imgCodeImage);
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clean_image:
                verCodeEdit.setText("");
                break;
            // The label turns grey and the countdown starts before the SMS request goes out. The
            // button is disabled by the timer's onTick, not here.
            case R.id.check_phone_code:
                if (isPhoneValid()) {
                    getCodeButton.setTextColor(Color.parseColor("#818181"));
                    startCountDown();
                    requestSmsCode();
                    getCodeButton.setEnabled(true);
                } else {
                    MessageUtils.showToast("请输入正确的手机号");
                }
                break;
            case R.id.get_newphone_img_code://刷新图形验证
                VerifyCodeApi.loadVerifyCode(this, imgCodeImage);
                break;
            case R.id.not_receiver_code:
                if (noReceiveDialog == null) {
                    noReceiveDialog = new VoiceCodeDialog(this, phoneNumEdit.getText().toString().trim());
                }
                noReceiveDialog.show();
                break;
            case R.id.next:
                // For example, a tap at 5000 ms is accepted, one at 5800 ms is ignored and one at
                // 6100 ms is accepted again.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    submitChangePhone();
                }
                break;
        }
    }

    /***
     * 验证手机号
     */
    private boolean isPhoneValid() {
        String mobile = phoneNumEdit.getText().toString().trim();
        // Matches exactly 11 digits starting with 1 after trimming: "13800000000" passes, while
        // the 10-digit "1380000000" fails.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /***
     * 提交切换手机号
     */
    private void submitChangePhone() {
        String smsCode = verCodeEdit.getText().toString().trim();
        // Only the SMS code is checked here; the phone number is sent as typed without running
        // isPhoneValid again.
        if (TextUtils.isEmpty(smsCode)) {
            MessageUtils.showToast("验证码不能为空");
            return;
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", phoneNumEdit.getText().toString().trim());
            data.put("code", smsCode);
            if (imgCodeLayout.getVisibility() == View.VISIBLE) {
                // Sent untrimmed, unlike the number and the SMS code.
                data.put("char_code", imgCodeEdit.getText().toString());
            }
            if (changePhoneRequest == null) {
                changePhoneRequest = new PhoneCheckApi(this);
            }
            // The reply comes back through responseCallback under this tag.
            changePhoneRequest.checkPhone(data, "change_phone_num");
        }

    }

    /***
     * 开始倒计时
     */
    private void startCountDown() {
        // Runs for 60000 ms with a tick every 1000 ms. The label shows the whole seconds left, so
        // 45000 ms becomes "重新获取(45)". Once the remaining whole seconds reach 30, the "not
        // received" link is shown.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                getCodeButton.setEnabled(false);
                if (millisUntilFinished / 1000 == 30) {
                    notReceiveCodeText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(notReceiveCodeText, View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setTextColor(Color.parseColor("#292929"));
            }
        }.start();
    }


    /***
     * 请求验证码
     */
    private void requestSmsCode() {
        if (smsCodeRequest == null) {
            smsCodeRequest = new SmsApi(this);
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumEdit.getText().toString().trim());
        data.put("check_code_type", "4");
        // The last argument is the number without trimming, while the "mobile" entry is trimmed.
        smsCodeRequest.sendSms(data, "get_sms_verfy_code", phoneNumEdit.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        toggleSoftInput(false);
    }


    /***
     * 显示或者隐藏输入框
     */
    private void toggleSoftInput(boolean isShow) {
        if (isShow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(verCodeEdit, InputMethodManager.SHOW_FORCED);
                }
            }, 0);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(verCodeEdit.getWindowToken(), 0);
                }
            }, 0);
        }
    }


}

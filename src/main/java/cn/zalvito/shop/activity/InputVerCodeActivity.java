/*
 * Verifies the logged-in user's stored mobile number by SMS code, then passes the code to one of
 * three flows chosen by an intent extra: rebinding the shop, verifying the phone before a new
 * number is entered, or verifying before the pay password is set. The get-code button sends the
 * SMS and starts a 60-second countdown that keeps the button locked. The next button is enabled by
 * the text watchers and submits the code to the request that matches the flow. Every server reply
 * comes back through responseCallback and is routed by its request tag. In two of the flows, a
 * failed check can show an image-captcha row, and its text is then sent with the next check.
 */
package cn.zalvito.shop.activity;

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
import cn.zalvito.shop.api.AccountVerifyRequest;
import cn.zalvito.shop.api.MemberApi;
import cn.zalvito.shop.api.SmsApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.UpdateBoos;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.VoiceCodeDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * <p/>
 * 修改手机---更改管理员---手机验证码
 */
public class InputVerCodeActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * messageView holds the prompt containing the stored mobile number; notReceiveCodeView is the
     * not-received link, which the countdown reveals partway through.
     */
    private TextView messageView, getCodeButton, nextButton,notReceiveCodeView;
    /**
     * imgCodeInput is read only while imgCodeLayout is visible, so its text is sent only after a
     * failed check has revealed the captcha row.
     */
    private EditText codeInput,imgCodeInput;//phone_verify_code_img
    private ImageView cleanImage,imgCodeView,safeImage;//get_phone_img_code
    private RelativeLayout imgCodeLayout;//phont_img_code_layout
    private InputMethodManager inputMethodManager;
    /**
     * Non-null while a countdown runs; it is cancelled and set to null when the countdown
     * finishes, when the SMS request fails and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * The request objects here and below are created on first use and reused for later taps.
     */
    private SmsApi smsCodeRequest;

    private MemberApi updateBoosRequest;
    private AccountVerifyRequest findPasswordRequest;

    /**
     * Holds one of the TYPE_ constants from the intent, or -1 when the extra is absent; with -1 no
     * title is set and the next button does nothing.
     */
    private int verCodeType;
    /**
     * Set only for TYPE_UPDATE, from the "update_code" extra; InviteCodeActivity fills it with the
     * invite code the user confirmed.
     */
    private String updateCode;

    /**
     * The voice-code dialog is built on the first tap of the not-received link and then reused.
     */
    private VoiceCodeDialog noCodeDialog;

    @Override
    public void responseCallback(BaseResult result) {
        if ("1".equals(result.getFlag())) {
            int responseType = -1;
            switch (result.getTag()) {
                case "get_sms_verfy_code":
                    responseType = 2;
                    break;
                case "UPDATE_BOOS":
                    responseType = 0;
                    break;
                case "find_password":
                    responseType = 1;
                    break;
            }
            switch (responseType) {
                case 0:
                    // Announces the rebinding on the EventBus, then shows the server's data, which
                    // is cast to String, as a toast.
                    EventBus.getDefault().post(new UpdateBoos());
                    MessageUtils.showToast((String) result.getData());
                    if ("1".equals(result.getFlag())) {
                        finish();
                    }
                    break;
                case 1:
                    // The same "find_password" success leads to a different next screen depending
                    // on the flow this activity was opened for.
                    switch (verCodeType) {
                        case TYPE_VERIFY_PHONE:
                            // Finishing after the start means Back from the new-number screen does
                            // not return to this code screen.
                            startActivity(new Intent(this, CheckNewPhoneNum.class));
                            finish();
                            break;
                        case TYPE_PAY_PASSWORD:
                            // Request code 0 is the one onActivityResult relays to this activity's
                            // own caller.
                            startActivityForResult(new Intent(this, SetPayNumActivity.class), 0);
                            break;
                    }
                    break;
                case 2:
                    MessageUtils.showToast("发送验证码成功");
                    // Once the SMS is confirmed sent, the keyboard is raised for typing the code.
                    setKeyboardVisible(true);
                    break;
            }
        } else {
            int failType = -1;
            switch (result.getTag()) {
                case "get_sms_verfy_code":
                    failType = 1;
                    break;
                case "find_password":
                    failType = 0;
                    break;
            }
            switch (failType) {
                case 0:
                    // Only these flows react to a failed code check, by possibly showing the image
                    // captcha; for the pay-password flow a failed check shows nothing here.
                    switch (verCodeType) {
                        case TYPE_UPDATE:
                        case TYPE_VERIFY_PHONE:
                            showImgCode(result);
                            break;
                    }
                    break;
                case 1:
                    MessageUtils.showToast("获取验证码失败，请稍后再试。");
                    // Stops the countdown so that the user can ask for a new SMS straight away,
                    // and restores the button's text, enabled state and normal colour.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color._666768));
                    break;
            }
        }
    }

    /**
     * Only the three listed error flags reveal the captcha row and load a fresh image into
     * imgCodeView; any other flag leaves the screen unchanged.
     */
    private void showImgCode(BaseResult result) {
        switch (result.getFlag()) {
            case "190302":
            case "190303":
            case "190304":
                if (!result.getFlag().equals("190302")&&!result.getFlag().equals("190303")&&!result.getFlag().equals("190304")) {
                    return;
                }
                imgCodeLayout.setVisibility(View.VISIBLE);
                VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                break;
        }
    }

    /**
     * Both branches post with zero delay, so the keyboard change runs after the current event has
     * finished; showing forces the keyboard for codeInput, and hiding uses codeInput's window
     * token.
     */
    private void setKeyboardVisible(boolean visible) {
        if (visible) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
                }
            }, 0);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                }
            }, 0);
        }
    }


    /**
     * The intent key and the three flow values read in initData; the values are distinct, so the
     * switches over verCodeType never overlap.
     */
    public static String VER_CODE_TYPE_EXTRA = "ver_code_type";
    public static final int TYPE_UPDATE = 10001;
    public static final int TYPE_VERIFY_PHONE = 10002;
    public static final int TYPE_PAY_PASSWORD = 10003;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_ver_code;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // -1 marks a missing extra and matches none of the TYPE_ cases below.
        verCodeType = getIntent().getIntExtra(VER_CODE_TYPE_EXTRA, -1);
        imgCodeLayout = (RelativeLayout) findViewById(R.id.phont_img_code_layout);
        safeImage = (ImageView) findViewById(R.id.safe_im);
        imgCodeView = (ImageView) findViewById(R.id.get_phone_img_code);
        imgCodeInput = (EditText) findViewById(R.id.phone_verify_code_img);
        messageView = (TextView) findViewById(R.id.ver_code_msg);
        codeInput = (EditText) findViewById(R.id.ver_code_input);
        getCodeButton = (TextView) findViewById(R.id.get_ver_code);
        nextButton = (TextView) findViewById(R.id.ver_code_next);
        cleanImage = (ImageView) findViewById(R.id.clean_image);
        notReceiveCodeView = (TextView) findViewById(R.id.input_not_receiver_code);

        messageView.setText("请您输入注册手机号" + UserCookies.getMobile() + "收到的验证码");
        // The button stays disabled until one of the watchers below enables it.
        nextButton.setEnabled(false);
        imgCodeView.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        notReceiveCodeView.setOnClickListener(this);
        // Sets a numeric keyboard for the SMS code.
        codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled from four characters up, with no upper limit: "123" keeps
                // it disabled and "1234" enables it.
                if (s.length() >= 4) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the text colour and shows the clear icon only while text is
                // present.
                codeInput.setTextColor(Color.parseColor("#292929"));
                if (TextUtils.isEmpty(s)){
                    cleanImage.setVisibility(View.INVISIBLE);
                }else{
                    cleanImage.setVisibility(View.VISIBLE);
                }
            }
        });
        imgCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables next only while the captcha row is visible and the field is non-empty;
                // clearing the field leaves the button's state as it was.
                if (TextUtils.isEmpty(s)){
                }else{
                    if (imgCodeLayout.getVisibility()==View.VISIBLE){
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
        // Sets the title, hint and button label for the flow; only TYPE_UPDATE also reads the code
        // that will be submitted.
        switch (verCodeType) {
            case TYPE_UPDATE:
                titleView.setTitle("输入验证码");
                codeInput.setHint("输入验证码");
                nextButton.setText("提交");
                updateCode = getIntent().getStringExtra("update_code");
                break;
            case TYPE_VERIFY_PHONE:
                titleView.setTitle("验证手机");
                nextButton.setText("下一步");
                codeInput.setHint("请输入验证码");
                break;
            case TYPE_PAY_PASSWORD:
                // The title depends on whether a pay password already exists; the button label is
                // the same in both cases.
                if (UserCookies.isPayPasswordSet()){
                    titleView.setTitle("修改支付密码");
                    nextButton.setText("下一步");
                }
                else {
                    titleView.setTitle("设置支付密码");
                    nextButton.setText("下一步");
                }
                codeInput.setHint("请输入验证码");
                safeImage.setBackgroundResource(R.mipmap.safe_psw);
                break;
        }
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_image:
                codeInput.setText("");
                break;
            case R.id.get_ver_code:
                // Builds the SMS parameters from the stored mobile number and a check_code_type
                // chosen by the flow; with no known flow, the type is left out.
                if (smsCodeRequest == null) {
                    smsCodeRequest = new SmsApi(this);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", UserCookies.getMobile());
                switch (verCodeType) {
                    case TYPE_UPDATE:
                        params.put("check_code_type", "8");
                        break;
                    case TYPE_PAY_PASSWORD:
                        params.put("check_code_type", "7");
                        break;
                    case TYPE_VERIFY_PHONE:
                        params.put("check_code_type", "2");
                        break;
                }
                smsCodeRequest.sendSms(params, "get_sms_verfy_code", UserCookies.getMobile());
                // The countdown starts without waiting for the reply; a failed
                // "get_sms_verfy_code" reply cancels it in responseCallback.
                startCountDown();
                break;
            case R.id.get_phone_img_code:
                // Tapping the captcha image loads a new one.
                VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                break;
            case R.id.input_not_receiver_code:
                if (noCodeDialog == null) {
                    noCodeDialog = new VoiceCodeDialog(this, UserCookies.getMobile());
                }
                noCodeDialog.show();
                break;
            case R.id.ver_code_next:
                // The keyboard is hidden before any request is sent.
                setKeyboardVisible(false);
                switch (verCodeType) {
                    case TYPE_UPDATE:
                        if (updateBoosRequest == null) {
                            updateBoosRequest = new MemberApi(this);
                        }
                        // Sends the code from the intent, the fixed "2", and the typed SMS code;
                        // the reply comes back tagged "UPDATE_BOOS".
                        updateBoosRequest.modifyShopId(updateCode, "2", codeInput.getText().toString(), "UPDATE_BOOS");
                        break;
                    case TYPE_VERIFY_PHONE:
                    case TYPE_PAY_PASSWORD:
                        // Both flows share the same SMS check; they differ only in what
                        // responseCallback does on success.
                        submitVerifyCode();
                        break;
                    case R.id.get_phone_img_code:
                        VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                        break;
                }
                break;
        }
    }

    /**
     * Shows a toast when the code is empty; otherwise it always sends check_code_type "4" whatever
     * the flow, adds char_code only while the captcha row is visible, and tags the reply
     * "find_password".
     */
    private void submitVerifyCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast("验证码不能为空");
        } else {
            if (findPasswordRequest == null) {
                findPasswordRequest = new AccountVerifyRequest(this);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", UserCookies.getMobile());
            params.put("code", code);
            params.put("check_code_type", "4");
            if (imgCodeLayout.getVisibility() == View.VISIBLE) {
                params.put("char_code", imgCodeInput.getText().toString());
            }
            findPasswordRequest.checkSmsCode(params, "find_password");
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard when the screen leaves the foreground.
        setKeyboardVisible(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps timer ticks from touching views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the input, disables next and greys the get-code button, then runs a 60-second timer
     * that ticks every second; it overwrites the countDownTimer reference.
     */
    void startCountDown() {
        codeInput.setText("");
        nextButton.setEnabled(false);
        getCodeButton.setTextColor(getResources().getColor(R.color._c1c2c3));
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    // Converts milliseconds to whole seconds by truncation, for example 59400
                    // becomes 59 and the button shows "(59)".
                    millisUntilFinished = millisUntilFinished / 1000;
                    getCodeButton.setText("重新获取(" + millisUntilFinished + ")");
                    getCodeButton.setEnabled(false);
                    // When the shown count equals 30, the not-received link appears and stays
                    // visible for the rest of the screen's life.
                    if (millisUntilFinished==30){
                        notReceiveCodeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The view updates are skipped while the activity is finishing.
                if (!isFinishing()) {
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color._666768));
                }
                // Clearing the reference marks that no countdown is running, which the cleanup
                // code in responseCallback and onDestroy checks.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result from SetPayNumActivity is passed on to this screen's caller; finish() runs
        // for every request code.
        if (requestCode==0){
            setResult(resultCode,data);
        }
        finish();
    }
}

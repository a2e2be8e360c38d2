/*
 * Phone-number login and sign-up screen based on SMS verification. The same form binds a phone
 * number to a WeChat account when the launching intent carries a "UID" extra. Text watchers keep
 * the login button clickable only while the number, the SMS code and, when its row is shown, the
 * image code are all non-blank. Requests go out through SmsApi, LoginApi and WeChatMobileBindApi,
 * and responseCallback routes each reply by its tag. A reply can start the 60-second resend
 * countdown, reveal the image-code row, hand off to InviteCodeActivity or finish the screen.
 * returnHomeFlag, read in initData, decides whether a successful login and the back key lead to
 * MainActivity.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.LoginApi;
import cn.zalvito.shop.api.SmsApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.api.WeChatMobileBindApi;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.proxy.LoginListener;
import cn.zalvito.shop.widget.VoiceCodeDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class FasterLoginActivity extends CompereBaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText verifyCodeSmsInput;
    private TextView loginButton;
    private TextView getCodeButton;
    private RelativeLayout imgCodeLayout;
    private EditText verifyCodeImgInput;
    private ImageView imgCodeView;
    /**
     * Created on the first code request in requestSmsCode and reused for every later request.
     */
    private SmsApi smsCodeSender;
    private InputMethodManager inputMethodManager;
    /**
     * Non-null only while a countdown is running; onFinish and onDestroy both cancel it and reset
     * it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * When true, a successful login and the back key both start MainActivity instead of just
     * leaving this screen.
     */
    private boolean returnHomeFlag;
    /**
     * Comes from the launching intent and may be null; it is told true after a successful login or
     * bind.
     */
    private LoginListener loginListener;
    private TextView promptView;
    private View clearVerifySmsView;
    private View clearVerifyImgView;
    private TextView notReceiveCodeView;
    /**
     * Built on the first "not received" tap with the number typed at that moment, then reused by
     * later taps.
     */
    private VoiceCodeDialog imageCodeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_faster_login_new;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            // Defaults to false when the extra is absent; the listener arrives as a Serializable
            // and is null when it was not supplied.
            returnHomeFlag = getIntent().getBooleanExtra("return_home", false);
            loginListener = (LoginListener) getIntent().getSerializableExtra("listener");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reading the extras, such as a listener of the wrong type, falls back to
            // returning home.
            returnHomeFlag = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it resumes with a session already present, so a logged-in
        // user never sees the form again.
        if(UserCookies.isLogin()) finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        accountInput = (EditText) findViewById(R.id.account);
        verifyCodeSmsInput = (EditText) findViewById(R.id.verify_code_sms);
        loginButton = (TextView) findViewById(R.id.login);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        promptView = (TextView) findViewById(R.id.prompt);
        imgCodeLayout = (RelativeLayout) findViewById(R.id.img_code_layout);
        verifyCodeImgInput = (EditText) findViewById(R.id.verify_code_img);
        imgCodeView = (ImageView) findViewById(R.id.get_img_code);
        clearVerifySmsView = findViewById(R.id.clear_verify_sms);
        clearVerifyImgView = findViewById(R.id.clear_verify_img);
        notReceiveCodeView = (TextView) findViewById(R.id.login_not_receiver_code);

        // Starts unclickable because every field is empty; the watchers bound next turn it back
        // on.
        updateLoginButton(false);
        bindTextWatchers();
        SpannableStringBuilder builder = new SpannableStringBuilder(promptView.getText());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_red));
        // Colours the prompt in theme red from its first "《" to the end. indexOf returns -1 when
        // there is no "《", and setSpan rejects a negative start, so the prompt text must contain
        // that character.
        builder.setSpan(redSpan, promptView.getText().toString().indexOf("《"), promptView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promptView.setText(builder);
        promptView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        notReceiveCodeView.setOnClickListener(this);

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            promptView.setLetterSpacing(0.08f);
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The "UID" extra switches the form into bind mode; onClick and the editor action make the
        // same check to choose between binding and logging in.
        if (getIntent().getStringExtra("UID") != null) {   //从微信登录过来的
            titleView.setTitle("绑定手机号");
            loginButton.setText("绑定");

        } else {
            titleView.setTitle("登录/注册");
            loginButton.setText("登录");
        }
    }

    // 监听输入框，必填项都有内容时才可点击登录
    private void bindTextWatchers() {
        // Each watcher re-checks every required field in its afterTextChanged, because any field
        // can be the last one filled. Example: with a number typed, the SMS code "1234" entered
        // and the image row hidden, the button is enabled. After responseCallback shows the image
        // row, it stays off until the image code is filled as well.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    updateLoginButton(false);
                } else {
                    // The image code is required only while its row is visible.
                    if (imgCodeLayout.getVisibility() == View.VISIBLE) { // 展示时需校验图形验证码
                        if (StringUtils.isBlank(verifyCodeImgInput.getText().toString().trim())) {
                            updateLoginButton(false);
                            return;
                        }
                    }
                    if (StringUtils.isBlank(verifyCodeSmsInput.getText().toString().trim())) {
                        updateLoginButton(false);
                    } else {
                        updateLoginButton(true);
                    }
                }
            }
        });
        verifyCodeSmsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon for the SMS field shows only while the field has text; every
                // change also reports the new visibility to VdsAgent.
                if (s.length() > 0) {
                    clearVerifySmsView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(clearVerifySmsView, View.VISIBLE);
                } else {
                    clearVerifySmsView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(clearVerifySmsView, View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    updateLoginButton(false);
                } else {
                    if (StringUtils.isBlank(accountInput.getText().toString().trim())) {
                        updateLoginButton(false);
                        return;
                    }
                    if (imgCodeLayout.getVisibility() == View.VISIBLE) { // 展示时需校验图形验证码
                        if (StringUtils.isBlank(verifyCodeImgInput.getText().toString().trim())) {
                            updateLoginButton(false);
                            return;
                        }
                    }
                    updateLoginButton(true);
                }
            }
        });
        verifyCodeSmsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard action on the SMS field moves focus to the image-code
                // field while that row is shown. Otherwise it submits only when the code is longer
                // than three characters, so "123" shows a toast and "1234" submits. Returning true
                // consumes the action in every case.
                if (imgCodeLayout.getVisibility() == View.VISIBLE) {
                    verifyCodeImgInput.requestFocus();
                } else {
                    if (verifyCodeSmsInput.getText().toString().length() > 3) {
                        if (getIntent().getStringExtra("UID") != null) {   //从微信登录过来的
                            submitBindLogin();
                        } else {
                            submitLogin();
                        }
                    } else {
                        MessageUtils.showToast("请输入正确的验证码");
                    }
                }
                return true;
            }
        });
        StringUtils.setInputFilters(verifyCodeImgInput, true, true, false, false, false, 4);
        verifyCodeImgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same show-while-non-empty rule as the SMS field, applied to the image-code clear
                // icon.
                if (s.length() > 0) {
                    clearVerifyImgView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(clearVerifyImgView, View.VISIBLE);
                } else {
                    clearVerifyImgView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(clearVerifyImgView, View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    updateLoginButton(false);
                } else {
                    if (StringUtils.isBlank(accountInput.getText().toString().trim())) {
                        updateLoginButton(false);
                        return;
                    }
                    if (StringUtils.isBlank(verifyCodeSmsInput.getText().toString().trim())) {
                        updateLoginButton(false);
                        return;
                    }
                    updateLoginButton(true);
                }
            }
        });
    }

    /**
     * Toggles clickability rather than the enabled state and swaps the background as the visual
     * cue.
     */
    private void updateLoginButton(boolean enabled) {
        if (enabled) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.mipmap.icon_customer_true);
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.mipmap.bg_quite);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top:
                finish();
                break;
            case R.id.login:
                if (getIntent().getStringExtra("UID") != null) {   //从微信登录过来的
                    submitBindLogin();
                } else {
                    submitLogin();
                }
                break;
            case R.id.get_code:
                // Only a blank number is rejected here. The code button stays disabled until
                // responseCallback either starts the countdown or re-enables it after a failed
                // send, which blocks duplicate requests while one is pending.
                if (StringUtils.isBlank(accountInput.getText().toString())) {
                    MessageUtils.showToast("手机号为空");
                } else {
                    getCodeButton.setEnabled(false);
                    requestSmsCode(accountInput.getText().toString().trim());
                }
                break;
            case R.id.clear_verify_sms:
                verifyCodeSmsInput.setText("");
                break;
            case R.id.clear_verify_img:
                verifyCodeImgInput.setText("");
                break;
            case R.id.get_img_code:
                VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                break;
            case R.id.login_not_receiver_code:
                // Hiding the keyboard is posted to the current looper, so it runs after this click
                // has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.hideSoftInputFromWindow(verifyCodeSmsInput.getWindowToken(), 0);
                    }
                }, 0);
                // The dialog keeps the number captured when it was first built, even if the input
                // changes later.
                if (imageCodeDialog == null)
                    imageCodeDialog = new VoiceCodeDialog(this, accountInput.getText().toString().trim());
                imageCodeDialog.show();
                break;
            case R.id.prompt:
                // Opens WebExplainActivity, with the page selected through the EXTRA_TITLE value.
                Intent intent = new Intent(this, WebExplainActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, "3002");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the trimmed number as "name" and the SMS code as "code". The image code is added as
     * "char_code" whenever its field holds text, whether or not its row is visible. The login
     * outcome is handled in responseCallback's "user_login" branch.
     */
    private void submitLogin() {
        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("name", accountInput.getText().toString().trim());
        loginParams.put("code", verifyCodeSmsInput.getText().toString().trim());
        if (!verifyCodeImgInput.getText().toString().isEmpty()) {
            loginParams.put("char_code", verifyCodeImgInput.getText().toString().trim());
        }
        LoginApi loginApi = new LoginApi(FasterLoginActivity.this);
        loginApi.login(loginParams);
    }

    /**
     * Sends the trimmed number under both "mobile" and "name", plus "unionid" taken from the UID
     * extra. responseCallback's "wxlogin_binding_info" branch handles the outcome.
     */
    private void submitBindLogin() {
        HashMap<String, String> bindParams = new HashMap<>();
        if (getIntent().getStringExtra("UID") != null) {
            bindParams.put("unionid", getIntent().getStringExtra("UID"));
        }
        bindParams.put("mobile", accountInput.getText().toString().trim());
        bindParams.put("name", accountInput.getText().toString().trim());

        bindParams.put("code", verifyCodeSmsInput.getText().toString().trim());
        if (!verifyCodeImgInput.getText().toString().isEmpty()) {
            bindParams.put("char_code", verifyCodeImgInput.getText().toString().trim());
        }
        WeChatMobileBindApi wechatMobile = new WeChatMobileBindApi(FasterLoginActivity.this);
        wechatMobile.bindMobile(bindParams);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode(String accountNumber) {
        if (smsCodeSender == null) {
            smsCodeSender = new SmsApi(this);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", accountNumber);
        params.put("check_code_type", "4");//发送登录短信验证码为4
        // 附加图形验证码
        if (imgCodeLayout.getVisibility() == View.VISIBLE) {
            params.put("char_code", verifyCodeImgInput.getText().toString().trim());
        }
        // The tag passed here is the one responseCallback matches to route the send result back.
        smsCodeSender.sendSms(params, "get_sms_verfy_code", accountInput.getText().toString());
    }

    @Override
    public void responseCallback(BaseResult data) {
        // Dispatches on the tag carried by each result, then on its flag string; in all three
        // branches the flag "1" is the success case.
        if (data.getTag().equals("get_sms_verfy_code")) {
            if (data.getFlag().equals("1")) {
                // On success the button is greyed out and the countdown begins; the button stays
                // disabled until the countdown's onFinish.
                getCodeButton.setBackgroundResource(R.drawable.bg_get_code_disable);
                getCodeButton.setTextColor(getResources().getColor(R.color._c1c2c3));
                startCountDown();
                MessageUtils.showToast("验证码已发送");
                verifyCodeSmsInput.requestFocus();
                verifyCodeSmsInput.setFocusable(true);
                // Showing the keyboard is posted so it runs after the focus change to the SMS
                // field has been applied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(verifyCodeSmsInput, InputMethodManager.SHOW_FORCED);
                    }
                }, 0);
            } else {
                // A failed send re-enables the button so the user can retry, and shows the
                // server's error text.
                getCodeButton.setEnabled(true);
                MessageUtils.showToast(data.getError());
            }
        } else if (data.getTag().equals("user_login")) {
            switch (data.getFlag()) {
                case "1":   //登录成功
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputMethodManager.hideSoftInputFromWindow(verifyCodeSmsInput.getWindowToken(), 0);
                        }
                    }, 0);

                    // On success the listener is notified, the default push group is joined and
                    // "login_broad" is posted. Then MainActivity starts or
                    // "refresh_product_detail" is posted, depending on returnHomeFlag, and the
                    // screen finishes.
                    if (loginListener != null) {
                        loginListener.loginResult(true);
                    }
                    SmsPushManager.getInstance().joinDefaultGroup();
                    MessageUtils.showToast(getString(R.string.login_success));
                    BaseResult moveLogin = new BaseResult("login_broad");
                    eventBus.post(moveLogin);
                    if (returnHomeFlag) {
                        // MainActivity receives 0 through EXTRA_TITLE.
                        Intent mIntent = new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0);
                        startActivity(mIntent);
                    } else {
                        BaseResult refresh_product_detail = new BaseResult("refresh_product_detail");
                        eventBus.post(refresh_product_detail);
                    }
                    finish();
                    break;
                case "190302":
                case "190303":
                case "190304":      //  需展示图形验证码
                    // These three flags reveal the image-code row, fetch a fresh image and disable
                    // the button until the image code is typed. The inner check always holds for
                    // these flags, so the break is always reached and control never falls through
                    // into the invite case.
                    if (data.getFlag().equals("190302") || data.getFlag().equals("190303") || data.getFlag().equals("190304")) {
                        imgCodeLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(imgCodeLayout, View.VISIBLE);
                        VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                        updateLoginButton(false);
                        break;
                    }
                case "190604":   //   邀请码登录
                    // Reuses the launching intent, which keeps extras such as return_home and
                    // listener, retargets it to InviteCodeActivity and adds the typed values so
                    // that screen can continue. This screen then finishes.
                    Intent mIntent = getIntent().setClass(this, InviteCodeActivity.class);
                    mIntent.putExtra("INVITE_TYPE", 200);
                    mIntent.putExtra("USER_PHONE", accountInput.getText().toString().trim());
                    mIntent.putExtra("USER_CODE", verifyCodeSmsInput.getText().toString().trim());
                    if (!verifyCodeImgInput.getText().toString().isEmpty()) {
                        mIntent.putExtra("USER_IMG_CODE", verifyCodeImgInput.getText().toString().trim());
                    }
                    startActivity(mIntent);
                    finish();
                    break;
                default:
                    // Any other flag only reloads the image; no message is shown from here.
                    VerifyCodeApi.loadVerifyCode(this, imgCodeView);
                    break;
            }
        } else if (data.getTag().equals("wxlogin_binding_info")) {
            // Outcome of the WeChat bind. Flags other than "1" and "180536" are ignored.
            switch (data.getFlag()) {
                case "1":
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputMethodManager.hideSoftInputFromWindow(verifyCodeSmsInput.getWindowToken(), 0);
                        }
                    }, 0);
                    if (loginListener != null) {
                        loginListener.loginResult(true);
                    }
                    MessageUtils.showToast(getString(R.string.login_success));
                    BaseResult moveLogin = new BaseResult("login_broad");
                    eventBus.post(moveLogin);
                    if (returnHomeFlag) {
                        Intent mIntent = new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0);
                        startActivity(mIntent);
                    } else {
                        BaseResult refresh_product_detail = new BaseResult("refresh_product_detail");
                        eventBus.post(refresh_product_detail);
                    }
                    finish();
                    break;
                case "180536":   //   邀请码登录
                    Intent mIntent = getIntent().setClass(this, InviteCodeActivity.class);
                    mIntent.putExtra("INVITE_TYPE", 200);
                    mIntent.putExtra("USER_PHONE", accountInput.getText().toString().trim());
                    mIntent.putExtra("USER_CODE", verifyCodeSmsInput.getText().toString().trim());
                    // Unlike the plain-login hand-off, this one also passes the union id and
                    // LOGIN_ERROR_FLAG so the invite screen can continue the bind.
                    mIntent.putExtra("UNIONID", getIntent().getStringExtra("UID"));
                    if (!verifyCodeImgInput.getText().toString().isEmpty()) {
                        mIntent.putExtra("USER_IMG_CODE", verifyCodeImgInput.getText().toString().trim());
                    }
                    mIntent.putExtra("LOGIN_ERROR_FLAG", "180536");
                    startActivity(mIntent);
                    finish();
                    break;

            }
        }
    }

    private void startCountDown() {
        // Runs for 60 s with 1 s ticks. Each tick shows the remaining whole seconds through the
        // second_params format. The tick that reads exactly 30 also reveals the "not received"
        // link; for example, 30400 ms left divides down to 30.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format(getString(R.string.second_params), millisUntilFinished / 1000).toLowerCase());
                if (millisUntilFinished / 1000 == 30) {
                    notReceiveCodeView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(notReceiveCodeView, View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Restores the normal look, re-enables the button and relabels it for another
                // request. Cancelling and nulling the timer lets onDestroy skip it.
                getCodeButton.setBackgroundResource(R.drawable.bg_corners_black2);
                getCodeButton.setTextColor(getResources().getColor(R.color._666768));
                getCodeButton.setEnabled(true);
                getCodeButton.setText("再次获取");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground; the null check covers a
        // pause before initViews has set the manager.
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(verifyCodeSmsInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy, so no later tick updates views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private boolean isKeyboardShowing() {
        // 获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as open when the visible frame ends more than 50 px above the decor
        // view's height. Example: a height of 1920 and a visible bottom of 1100 give 820, so the
        // result is true.
        return screenHeight - rect.bottom > 50;
    }

    @Override
    public void onBackPressed() {
        // With returnHomeFlag set, back starts MainActivity instead of the default back handling;
        // this activity is not finished here.
        if (returnHomeFlag) {
            Intent mIntent = new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0);
            startActivity(mIntent);
        } else {
            super.onBackPressed();
        }
    }
}

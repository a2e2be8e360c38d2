/*
 * Lets the user set a payment password, or change it when UserCookies reports one already exists,
 * by typing it twice. Two text watchers switch the next button on or off, the eye icons mask or
 * unmask each field, and the next button runs submitPassword. That method checks length, equality
 * and an 8–16 letter-or-digit rule, then sends both encrypted values through PaymentPasswordApi
 * for a change or PaymentPasswordApi2 for a first set, both under the tag "uploade_pay_psw".
 * responseCallback closes the screen with RESULT_OK when a result with that tag has flag "1".
 */
package cn.zalvito.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.PaymentPasswordApi;
import cn.zalvito.shop.api.PaymentPasswordApi2;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.EncryptUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPayNumActivity extends CompereBaseActivity implements View.OnClickListener{

    private EditText passwordEdit;
    private EditText repeatPasswordEdit;
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;
    private ImageView showRepeatPasswordIcon;
    private ImageView hideRepeatPasswordIcon;
    private TextView nextButton;

    /**
     * Created on the first change request and reused for later ones.
     */
    private PaymentPasswordApi modifyUploader;
    /**
     * Created on the first set request and reused for later ones.
     */
    private PaymentPasswordApi2 setUploader;
    private TextView errorMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_paynum;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are looked up here, before the watchers are attached to them.
        initViews10();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks only its own field, so the button state follows whichever
                // field changed last.
                onPasswordChanged(passwordEdit, s);
            }
        });
        repeatPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged(repeatPasswordEdit, s);
            }
        });
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Only flag "1" is handled; any other flag leaves the screen open with no message from
        // this method.
        if (result.getTag().equals("uploade_pay_psw")) {
            if (result.getFlag().equals("1")) {
                MessageUtils.showToast("设置支付密码成功，请您牢记且不要透露给他人");
                // RESULT_OK tells the calling screen that the request succeeded.
                setResult(RESULT_OK);
                finish();
            }
        } else if (result.getTag().equals("uploade_pay_psw")) {
            // Same tag as the branch above, so this branch is never reached
            if (result.getFlag().equals("1")) {
                MessageUtils.showToast("修改支付密码成功，请您牢记且不要透露给他人");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The display icon masks the field and swaps itself for the hide icon, and the hide
            // icon does the reverse. Setting the selection to the text length keeps the cursor at
            // the end after the transformation changes.
            case R.id.setpsw_display_psw:
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.setpsw_hidepsw:
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hidePasswordIcon.setVisibility(View.GONE);
                showPasswordIcon.setVisibility(View.VISIBLE);
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.setpsw_repret_dispalypsw_im:
                repeatPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showRepeatPasswordIcon.setVisibility(View.GONE);
                hideRepeatPasswordIcon.setVisibility(View.VISIBLE);
                repeatPasswordEdit.setSelection(repeatPasswordEdit.getText().length());
                break;
            case R.id.setpsw_repret_hidepsw_im:
                repeatPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hideRepeatPasswordIcon.setVisibility(View.GONE);
                showRepeatPasswordIcon.setVisibility(View.VISIBLE);
                repeatPasswordEdit.setSelection(repeatPasswordEdit.getText().length());
                break;
            case R.id.set_psw_next:
                submitPassword();
                break;
        }
    }

    private void initViews10()
    {
        passwordEdit=(EditText)findViewById(R.id.set_psw);
        repeatPasswordEdit=(EditText)findViewById(R.id.set_repret_psw);
        showPasswordIcon=(ImageView)findViewById(R.id.setpsw_display_psw);
        hidePasswordIcon=(ImageView)findViewById(R.id.setpsw_hidepsw);
        showRepeatPasswordIcon=(ImageView)findViewById(R.id.setpsw_repret_dispalypsw_im);
        hideRepeatPasswordIcon=(ImageView)findViewById(R.id.setpsw_repret_hidepsw_im);
        nextButton=(TextView) findViewById(R.id.set_psw_next);
        errorMessage = (TextView) findViewById(R.id.error_message);

        nextButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        showRepeatPasswordIcon.setOnClickListener(this);
        hideRepeatPasswordIcon.setOnClickListener(this);

        // Starts disabled with the inactive background until a watcher sees input.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.mipmap.bg_quite);

        // The title uses the same flag that submitPassword uses to choose between the change and
        // set requests.
        if (UserCookies.isPayPasswordSet()) {
            titleView.setTitle("修改支付密码");
        } else {
            titleView.setTitle("设置支付密码");
        }
    }

    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        String repeatPassword = repeatPasswordEdit.getText().toString();
        // With matches() the pattern must cover the whole string, so it allows only 8 to 16 ASCII
        // letters or digits. It runs on the repeat entry, which by then equals the first entry.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{8,16}");
        Matcher matcher = pattern.matcher(repeatPassword);

        // The checks run in order and only the first failure is shown. The first entry must be
        // 8–16 characters and the repeat 6–18: "abc12345" (8) passes this step and "abc1234" (7)
        // fails it. A repeat of 6, 7, 17 or 18 characters gets past this step but then fails the
        // equality check, because the first entry is 8–16 long.
        if (password.length() < 8 || password.length() > 16
                || repeatPassword.length() < 6 || repeatPassword.length() > 18) {
            errorMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorMessage, View.VISIBLE);
            errorMessage.setText("密码长度不符合要求");
        } else if (!password.equals(repeatPassword)) {
            errorMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorMessage, View.VISIBLE);
            errorMessage.setText("密码不一致");
        } else if (!matcher.matches()) {
            errorMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorMessage, View.VISIBLE);
            errorMessage.setText("密码不符合规则");
        } else {
            if (UserCookies.isPayPasswordSet()) {
                modifyPayPassword(password, repeatPassword);
            } else {
                setPayPassword(password, repeatPassword);
            }
            // The message is hidden once a request is sent; the screen stays open until
            // responseCallback sees flag "1".
            errorMessage.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(errorMessage, View.INVISIBLE);
        }
    }

    private void modifyPayPassword(String password, String repeatPassword) {
        if (modifyUploader == null) {
            modifyUploader = new PaymentPasswordApi(this);
        }
        HashMap<String, String> params = new HashMap<>();
        // Both entries are encrypted with EncryptUtils before sending; the change request uses the
        // newPaymentPassword and newEchoPaymentPassword keys.
        params.put("newPaymentPassword",
                EncryptUtils.encrypt(password));
        params.put("newEchoPaymentPassword",
                EncryptUtils.encrypt(repeatPassword));
        modifyUploader.modifyPaymentPassword(params, "uploade_pay_psw");
    }

    private void setPayPassword(String password, String repeatPassword) {
        if (setUploader == null) {
            setUploader = new PaymentPasswordApi2(this);
        }
        HashMap<String, String> params = new HashMap<>();
        // The first-set request uses keys without the "new" prefix but the same tag as a change
        // request.
        params.put("paymentPassword",
                EncryptUtils.encrypt(password));
        params.put("echoPaymentPassword",
                EncryptUtils.encrypt(repeatPassword));
        setUploader.setPaymentPassword(params, "uploade_pay_psw");
    }

    private void onPasswordChanged(EditText edit, Editable s) {
        // Every edit resets the field's text colour to #292929.
        edit.setTextColor(Color.parseColor("#292929"));
        // An empty field disables the button and shows the inactive background; any text enables
        // it and shows the active background.
        if (TextUtils.isEmpty(s) || s.length() <= 0) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.mipmap.bg_quite);
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.mipmap.icon_customer_true);
        }
    }
}

/*
 * Password login screen: the user name and password fields gate the login button, a checkbox
 * toggles password visibility, and a captcha row appears when the server asks for one. submitLogin
 * sends the name, password, captcha (only while its row is visible) and keep=1 through LoginApi.
 * responseCallback handles the "user_login" tag, toggling the captcha row by result flag, and on
 * flag "1" joins the default push group, posts a "refresh_product_detail" event and closes.
 * onResume also closes the screen whenever a user is already logged in, including on return from
 * the register or faster-login screens.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.LoginApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.TitleEditText;

import java.util.HashMap;

public class LoginActivity extends CompereBaseActivity implements View.OnClickListener {

    private TitleEditText usernameEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private Button loginButton, clearPwdButton;
    private ImageView captchaImage;
    private CheckBox pwdVisibleCheck;
    /**
     * Its visibility doubles as the switch that decides whether submitLogin sends char_code.
     */
    private LinearLayout verifyCodeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("登录");
        titleView.setRightTxtListener("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a login completed on another screen closes this one too.
        if (UserCookies.isLogin()) {
            finish();
        }
    }

    private void bindViews() {
        usernameEdit = (TitleEditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        verifyCodeEdit = (EditText) findViewById(R.id.verfy_code);
        pwdVisibleCheck = (CheckBox) findViewById(R.id.pwd_visible);
        clearPwdButton = (Button) findViewById(R.id.clear_pwd);
        captchaImage = (ImageView) findViewById(R.id.pic_verify_code);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.layout_2);
        loginButton = (Button) findViewById(R.id.login);

        captchaImage.setOnClickListener(this);
        clearPwdButton.setOnClickListener(this);
        findViewById(R.id.other_login).setOnClickListener(this);
        findViewById(R.id.reset_pwd).setOnClickListener(this);

        // The button starts disabled and is enabled only while both fields hold non-blank text.
        setLoginButtonEnabled(false);
        // Both fields get the same filter flags and a maximum length of 20.
        usernameEdit.setInputFilter(true, true, false, false, false, 20);
        StringUtils.setInputFilters(passwordEdit, true, true, false, false, false, 20);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when both the name and the trimmed password are non-blank: name "a"
                // with an empty password stays disabled.
                if (StringUtils.isBlank(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    if (StringUtils.isBlank(passwordEdit.getText().toString().trim())) {
                        setLoginButtonEnabled(false);
                    } else {
                        setLoginButtonEnabled(true);
                    }
                }

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown exactly while the password has non-blank text; the
                // login button also needs a non-blank trimmed name.
                if (StringUtils.isBlank(editable.toString())) {
                    setLoginButtonEnabled(false);
                    clearPwdButton.setVisibility(View.GONE);
                } else if (!StringUtils.isBlank(editable.toString())) {
                    clearPwdButton.setVisibility(View.VISIBLE);
                    if (StringUtils.isBlank(usernameEdit.getText().trim())) {
                        setLoginButtonEnabled(false);
                    } else {
                        setLoginButtonEnabled(true);
                    }
                }
            }
        });

        pwdVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //设置EditText文本为可见的
                    passwordEdit.setInputType(144);
                    // The checkbox background switches to the icon for the opposite state.
                    pwdVisibleCheck.setBackgroundResource(R.mipmap.icon_pwd_invisible);
                } else {
                    passwordEdit.setInputType(129);
                    pwdVisibleCheck.setBackgroundResource(R.mipmap.icon_pwd_visible);
                }
                // Moves the cursor back to the end of the text after the input type change.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    @Override
    public void responseCallback(BaseResult result) {

        // Results with any other tag are ignored.
        if (result.getTag().equals("user_login")) {
            // These three flags show the captcha row and fetch a fresh image; every other flag
            // hides it and clears any typed code, so a stale code is not sent next time.
            if (result.getFlag().equals("190302") || result.getFlag().equals("190303") || result.getFlag().equals("190304")) {
                verifyCodeLayout.setVisibility(View.VISIBLE);
                VerifyCodeApi.loadVerifyCode(LoginActivity.this, captchaImage);
            } else {
                verifyCodeLayout.setVisibility(View.GONE);
                verifyCodeEdit.setText("");
            }
            // Only flag "1" counts as success; the row was already hidden by the else branch
            // above.
            if (result.getFlag().equals("1")) {
                SmsPushManager.getInstance().joinDefaultGroup();
                BaseResult refreshResult = new BaseResult("refresh_product_detail");
                eventBus.post(refreshResult);
                MessageUtils.showToast(getString(R.string.login_success));
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other_login:
                Intent intent = new Intent(LoginActivity.this, FasterLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_pwd:
                passwordEdit.setText("");
                break;
            case R.id.login:
                submitLogin();
                break;
            case R.id.pic_verify_code:
                // Tapping the captcha image fetches a new one into the same view.
                VerifyCodeApi.loadVerifyCode(LoginActivity.this, captchaImage);
                break;
        }
    }

    private void submitLogin() {

        LoginApi loginRequest = new LoginApi(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", usernameEdit.getText().trim());
        params.put("login_password", passwordEdit.getText().toString().trim());

        // The captcha is sent only after one of the captcha flags made its row visible.
        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
            params.put("char_code", verifyCodeEdit.getText().toString().trim());
        }
        params.put("keep", "1");
        loginRequest.login(params);

    }

    private void setLoginButtonEnabled(boolean isEnable) {
        // The clickable flag and background change together, red when enabled and gray when
        // disabled.
        if (isEnable) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.bg_corners_red);
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.bg_corners_gray1);
        }
    }


}

/*
 * First step of changing the account's mobile number. The user enters the login password and an
 * image verify code, and the next button is styled active only while both fields are non-blank.
 * Tapping next checks both fields again and calls PasswordApi.checkPassword. When a result tagged
 * check_password arrives, the password text is passed to ChangePhoneStep2Activity under request
 * code 1001. That screen's result then either closes this one (RESULT_OK) or clears its verify
 * code and reloads the image (-2).
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.PasswordApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.StringUtils;

public class ChangePhoneStep1Activity extends CompereBaseActivity implements View.OnClickListener {


    private ImageView verifyCodeImage;
    private EditText verifyCodeInput;
    private CheckBox passwordToggle;
    private Button clearPwdButton;
    private EditText passwordInput;
    /**
     * Records whether the password field was blank at the last watcher check; starting at true
     * makes the first non-blank character count as a change, which shows the clear button.
     */
    private boolean passwordEmpty = true;
    private Button nextStepButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_step_1;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("更换手机号");
        initPageViews();
        // Relies on initPageViews having run just before, since verifyCodeImage is assigned there.
        VerifyCodeApi.loadVerifyCode(this,verifyCodeImage);
    }

    private void initPageViews() {

        verifyCodeImage = (ImageView) findViewById(R.id.pic_verfy_code);
        verifyCodeImage.setOnClickListener(this);

        verifyCodeInput = (EditText) findViewById(R.id.verfy_code);

        passwordToggle = (CheckBox) findViewById(R.id.pwd_visible);

        clearPwdButton = (Button) findViewById(R.id.clear_pwd);
        clearPwdButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(R.id.password);
        StringUtils.setInputFilters(passwordInput, true, true, false, false, false, 20);

        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // Next starts inactive because both fields start empty.
        setNextEnabled(false);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only to blank/non-blank changes: typing "a", "ab", "abc" acts on the
                // first letter only, so later updates to the button come from the verify code
                // watcher; turning non-blank enables next only if the verify code is filled too.
                if(StringUtils.isBlank(s.toString())&&!passwordEmpty){
                    passwordEmpty=true;
                    clearPwdButton.setVisibility(View.GONE);
                    setNextEnabled(false);
                }else if(!StringUtils.isBlank(s.toString())&&passwordEmpty){
                    passwordEmpty=false;
                    clearPwdButton.setVisibility(View.VISIBLE);
                    if(StringUtils.isBlank(verifyCodeInput.getText().toString().trim())){
                        setNextEnabled(false);
                    }else{
                        setNextEnabled(true);
                    }
                }
            }
        });


        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes from both fields on every edit, so typing the code after the password
                // is what activates next.
                if(StringUtils.isBlank(s.toString())) {
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(passwordInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else{
                    setNextEnabled(true);
                }
            }
        });


        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setBackgroundResource(R.mipmap.icon_pwd_invisible);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setBackgroundResource(R.mipmap.icon_pwd_visible);
                }

                // Puts the cursor after the last character so typing continues at the end after
                // the input type switch.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

    }


    /**
     * Changes only clickability and background, not the enabled state; onClick checks both fields
     * again before sending.
     */
    private void setNextEnabled(boolean enable) {
        if (enable) {
            nextStepButton.setClickable(true);
            nextStepButton.setBackgroundResource(R.drawable.bg_corners_red);
        } else {
            nextStepButton.setClickable(false);
            nextStepButton.setBackgroundResource(R.drawable.bg_corners_gray1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 1001 matches the request code used in responseCallback when step 2 is started.
            case 1001:
                switch (resultCode){
                    // Step 2 returns RESULT_OK after the number was changed, so this step closes
                    // as well.
                    case RESULT_OK:
                        finish();
                        break;
                    // step 2 was left without a change: reload the captcha
                    case -2:
                        verifyCodeInput.setText("");
                        VerifyCodeApi.loadVerifyCode(this,verifyCodeImage);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.clear_pwd:
                passwordInput.setText("");
                break;
            case R.id.pic_verfy_code:
                VerifyCodeApi.loadVerifyCode(this,verifyCodeImage);
                break;
            case R.id.next_step:
                // Both values are trimmed, so whitespace-only input hits a toast instead of
                // sending a request.
                String pass = passwordInput.getText().toString().trim();
                String codeStr = verifyCodeInput.getText().toString().trim();
                if(TextUtils.isEmpty(pass)){
                    Toast.makeText(this,"密码不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(codeStr)){
                    Toast.makeText(this,"验证码不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                PasswordApi passwordApi = new PasswordApi(this);
                passwordApi.checkPassword(pass, codeStr);
                break;
        }
    }


    @Override
    public void responseCallback(BaseResult ret) {
        // Other tags are ignored; the field is read again at this point and untrimmed, so step 2
        // gets the raw text while checkPassword was given the trimmed value.
        if (ret.getTag().equals("check_password")){
            Intent intent = new Intent(this,ChangePhoneStep2Activity.class);
            intent.putExtra("password",passwordInput.getText().toString());
            startActivityForResult(intent, 1001);
        }
    }
}

/*
 * Second step of changing the mobile number: collects the new number, an image verify code and an
 * SMS code, requests the SMS, then submits all three with the login password carried over from
 * step 1 in the "password" extra. Submit is styled active only while all three fields are
 * non-blank. A successful SMS send starts a 60-second countdown on the get-code button, run by a
 * Handler and a Runnable that posts itself again. A successful update sets RESULT_OK, opens
 * LoginWayActivity and closes. Leaving by back or the title's left button sets result -2, which
 * makes step 1 reset its verify code.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.PasswordApi;
import cn.zalvito.shop.api.SmsApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

public class ChangePhoneStep2Activity extends CompereBaseActivity implements View.OnClickListener {

    /**
     * Holds the new mobile number, whatever its name: it is sent as "mobile", and its empty-field
     * toast asks for the phone number.
     */
    private EditText passwordInput;
    private EditText imageCodeInput;
    private ImageView captchaImage;
    private Button getCodeButton;
    private EditText smsCodeInput;
    private Button submitButton;

    /**
     * Created on the first SMS request and reused after that.
     */
    private SmsApi smsRequest;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_step_2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("更换手机号");
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -2 is the result step 1 checks to clear and reload its own verify code.
                setResult(-2);
                finish();
            }
        });
        initPageViews();

        handler = new Handler();
        // Each run shows the count, posts itself again one second later and decrements; from 60
        // the label shows 60 down to 1, and on the run that finds 0 it resets to 60 and restores
        // the button instead of posting again.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    countdownSeconds = 60;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setClickable(true);
                    getCodeButton.setBackgroundResource(R.drawable.bg_corners_black2);
                    getCodeButton.setTextColor(getResources().getColor(R.color._666768));
                    getCodeButton.setText("重新获得验证码");
                } else {
                    getCodeButton.setText(String.format(getString(R.string.second_params), countdownSeconds).toLowerCase());
                    handler.postDelayed(this, 1000);
                    countdownSeconds--;
                }
            }
        };
        VerifyCodeApi.loadVerifyCode(this,captchaImage);
    }

    @Override
    public void onBackPressed() {
        setResult(-2);
        finish();
    }

    private void initPageViews() {

        passwordInput = (EditText) findViewById(R.id.password);
        StringUtils.setInputFilters(passwordInput, false, true, false, false, false, 20);

        imageCodeInput = (EditText) findViewById(R.id.verfy_code_input);
        StringUtils.setInputFilters(imageCodeInput, true, true, false, false, false, 4);

        smsCodeInput = (EditText) findViewById(R.id.sms_verfy_code);
        StringUtils.setInputFilters(smsCodeInput, true, true, false, false, false, 6);

        captchaImage = (ImageView) findViewById(R.id.pic_verfy_code);
        captchaImage.setOnClickListener(this);

        getCodeButton = (Button) findViewById(R.id.get_verfy_code);
        getCodeButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Submit starts inactive since all three fields start empty.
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
                // All three watchers use the same rule: submit is active only when their own field
                // and the other two are non-blank, so the order of typing does not matter.
                if(StringUtils.isBlank(s.toString())) {
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(imageCodeInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(smsCodeInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else{
                    setNextEnabled(true);
                }
            }
        });


        imageCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isBlank(s.toString())) {
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(passwordInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(smsCodeInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else{
                    setNextEnabled(true);
                }
            }
        });


        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isBlank(s.toString())) {
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(imageCodeInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else if(StringUtils.isBlank(passwordInput.getText().toString().trim())){
                    setNextEnabled(false);
                }else{
                    setNextEnabled(true);
                }
            }
        });

    }


    /**
     * Starts at 60 when the activity is built; the Runnable sets it back to 60 when it reaches 0,
     * so each new send counts down from 60 again.
     */
    private int countdownSeconds = 60;
    /**
     * handler and countdownTask are both created in initData; responseCallback posts to them, so
     * it depends on initData having run.
     */
    private Handler handler;
    private Runnable countdownTask;


    /**
     * Changes only clickability and background; onClick still checks every field before
     * submitting.
     */
    private void setNextEnabled(boolean enable) {
        if (enable) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.bg_corners_red);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.bg_corners_gray1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pic_verfy_code:
                VerifyCodeApi.loadVerifyCode(this,captchaImage);
                break;
            case R.id.get_verfy_code:
                // Values are trimmed before the empty checks, so spaces alone trigger the toast.
                String phone = passwordInput.getText().toString().trim();
                String imagecode = imageCodeInput.getText().toString().trim();
                if(TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,"手机号不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(imagecode)){
                    Toast.makeText(this,"图形验证码不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The button is locked before the request so taps cannot send twice;
                // responseCallback unlocks it on failure, and the countdown does so after success.
                getCodeButton.setEnabled(false);
                getCodeButton.setClickable(false);
                sendSmsCode(phone,imagecode);
                break;
            case R.id.submit:
                String newPhoneNumber = passwordInput.getText().toString().trim();
                String newImageCode = imageCodeInput.getText().toString().trim();

                String newSmsCode = smsCodeInput.getText().toString().trim();
                if(TextUtils.isEmpty(newPhoneNumber)) {
                    Toast.makeText(this,"手机号不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(newImageCode)){
                    Toast.makeText(this,"图形验证码不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(newSmsCode)){
                    Toast.makeText(this,"短信验证码不能为空!",Toast.LENGTH_SHORT).show();
                    break;
                }
                submitChange(newPhoneNumber,newImageCode, newSmsCode);
                break;
        }
    }

    /**
     * Builds the update from the trimmed field values plus step 1's password, then hands the map
     * to PasswordApi.checkPhone.
     */
    private void submitChange(String newPhoneNumber,String newImageCode, String newSmsCode) {
        PasswordApi passwordApi = new PasswordApi(this);
        HashMap<String,String> param = new HashMap<>();
        param.put("mobile",newPhoneNumber);
        param.put("char_code",newImageCode);
        param.put("code",newSmsCode);
        // Step 1 set this extra from the untrimmed password field.
        param.put("login_password",getIntent().getStringExtra("password"));
        passwordApi.checkPhone(param);
    }

    private void sendSmsCode(String phone,String imagecode) {
        if (smsRequest == null) {
            smsRequest = new SmsApi(this);
        }
        HashMap<String,String> param = new HashMap<>();
        param.put("mobile",phone);
        param.put("char_code",imagecode);
        param.put("check_code_type","2");
        // The number is read again from the field here without trimming, while the map holds the
        // trimmed value.
        smsRequest.sendSms(param,"get_sms_verfy_code",passwordInput.getText().toString());
    }


    @Override
    public void responseCallback(BaseResult ret) {
        if (ret.getTag().equals("get_sms_verfy_code")){
            // Only flag "1" counts as sent: the button is greyed and the countdown starts; any
            // other flag unlocks the button at once so the user can retry.
            if(ret.getFlag().equals("1")) {
                getCodeButton.setBackgroundResource(R.drawable.bg_get_code_disable);
                getCodeButton.setTextColor(getResources().getColor(R.color._c1c2c3));
                // post runs the first tick right away, so the label switches to the count without
                // waiting a second.
                handler.post(countdownTask);
            }else{
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
            }
        }else if (ret.getTag().equals("update_phone_number")){
            // Only flag "1" is handled here; other flags leave the screen open with its input
            // intact.
            if(ret.getFlag().equals("1")) {
                MessageUtils.showToast("手机号修改成功!");
                // RESULT_OK makes step 1 close too; LoginWayActivity is started before this screen
                // finishes.
                setResult(RESULT_OK);
                startActivity(new Intent(this, LoginWayActivity.class));
                finish();
            }
        }
    }
}

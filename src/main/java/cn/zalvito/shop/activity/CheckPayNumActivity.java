/*
 * Asks for the pay password before a phone change, encrypts it and sends it to the server. A
 * successful reply opens CheckNewPhoneNum and closes this screen. Two icons take turns being
 * visible and switch the field between masked and plain text. The check request and its reply
 * share the tag "change_phone_num", and responseCallback matches on that tag.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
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
import cn.zalvito.shop.api.PayPasswordApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.EncryptUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/***
 * 验证支付密码
 */
public class CheckPayNumActivity extends CompereBaseActivity implements View.OnClickListener{

    private EditText payPasswordEdit;
    private ImageView hidePwdIcon;
    private ImageView displayPwdIcon;
    private TextView nextButton;
    /**
     * Created on the first submit and reused for later ones.
     */
    private PayPasswordApi payPwdRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_pay_num;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        bindViews();
        // Enables Next only while the field has text. Once any character is typed, the text colour
        // is set to dark grey, and it is not reset when the field is emptied.
        payPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    nextButton.setEnabled(true);
                    payPasswordEdit.setTextColor(Color.parseColor("#292929"));
                    nextButton.setBackgroundResource(R.mipmap.icon_customer_true);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.mipmap.bg_quite);
                }
            }
        });
    }

    /**
     * Next starts disabled and takes the inactive background until the watcher sees text.
     */
    private void bindViews() {
        titleView.setTitle("验证支付密码");
        payPasswordEdit = (EditText) findViewById(R.id.edite_check_psw);
        hidePwdIcon = (ImageView) findViewById(R.id.hide_psw);
        displayPwdIcon = (ImageView) findViewById(R.id.display_psw);
        nextButton = (TextView) findViewById(R.id.check_pay_num_next);
        displayPwdIcon.setOnClickListener(this);
        hidePwdIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.mipmap.bg_quite);
    }


    /**
     * Only a "change_phone_num" reply with a flag of "1" does anything here; any other result
     * leaves the user on this screen with no message from this method.
     */
    @Override
    public void responseCallback(BaseResult entity) {
        if(entity.getTag().equals("change_phone_num")){
            if(entity.getFlag().equals("1")){
                startActivity(new Intent(CheckPayNumActivity.this, CheckNewPhoneNum.class));
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.hide_psw:
                // Shows the password in plain text and swaps the icons. Moving the selection to
                // the end keeps the cursor after the last character once the transformation
                // changes.
                payPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hidePwdIcon.setVisibility(View.INVISIBLE);
                displayPwdIcon.setVisibility(View.VISIBLE);
                payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                break;
            case R.id.display_psw:
                // Masks the password again, the reverse of the branch above.
                payPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                displayPwdIcon.setVisibility(View.INVISIBLE);
                hidePwdIcon.setVisibility(View.VISIBLE);
                payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                break;
            case R.id.check_pay_num_next:
                submitPayPassword();
                break;
        }
    }

    /***
     * 验证支付密码
     */
    private void submitPayPassword() {
        String payPassword = payPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(payPassword)) {
            MessageUtils.showToast("支付密码不能为空");
            return;
        } else {
            if (payPwdRequest == null) {
                payPwdRequest = new PayPasswordApi(this);
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("pay_password", EncryptUtils.encrypt(payPassword));
            payPwdRequest.checkPayPassword(data, "change_phone_num");
        }
    }
}

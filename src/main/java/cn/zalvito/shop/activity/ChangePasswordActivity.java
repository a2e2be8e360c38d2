/*
 * Changes the login password. The screen collects the current password, a new one and its
 * confirmation, then sends the current and the trimmed new password through
 * MemberApi.checkPassword. responseCallback closes the screen when the "modify_pwd" answer carries
 * flag "1". Three text watchers keep the confirm button clickable only while all three fields are
 * non-blank. validateInput then checks emptiness, matching and length before any request is made.
 * Each field has its own checkbox that switches it between masked and visible input, and the
 * account label shows the "phone" extra from the launching Intent.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MemberApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends CompereBaseActivity {
    private EditText currentPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView accountText;
    private Button confirmButton;
    /**
     * visibleCheck1, 2 and 3 control the current, new and confirmation fields, in that order.
     */
    private CheckBox visibleCheck1;
    private CheckBox visibleCheck2;
    private CheckBox visibleCheck3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initPageViews();

    }

    private void initPageViews(){
        titleView.setTitle("修改登录密码");
        currentPwdEdit = (EditText) findViewById(R.id.current_pwd);
        StringUtils.setInputFilters(currentPwdEdit, true, true, false, false, false, 20);
        newPwdEdit =(EditText) findViewById(R.id.new_pwd);
        StringUtils.setInputFilters(newPwdEdit, true, true, false, false, false, 20);
        confirmPwdEdit = (EditText)findViewById(R.id.check_pwd);
        StringUtils.setInputFilters(confirmPwdEdit, true, true, false, false, false, 20);
        accountText = (TextView) findViewById(R.id.account);
        confirmButton = (Button) findViewById(R.id.confirm);
        visibleCheck1 = (CheckBox) findViewById(R.id.pwd_visible);
        visibleCheck2 = (CheckBox) findViewById(R.id.pwd_visible2);
        visibleCheck3 = (CheckBox) findViewById(R.id.pwd_visible3);
        //设置密码可视与不可视
        visibleCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // 128|16 equals 144, Android's visible-password text variation, so a checked
                    // box reveals the text. 128|1 below is the text class with the password
                    // variation, which masks it again.
                    currentPwdEdit.setInputType(128 | 16);
                    visibleCheck1.setBackgroundResource(R.mipmap.icon_pwd_invisible);
                } else {
                    currentPwdEdit.setInputType(128 | 1);
                    visibleCheck1.setBackgroundResource(R.mipmap.icon_pwd_visible);
                }
                // Moves the cursor back to the end after the input-type switch, so typing
                // continues after the existing text.
                currentPwdEdit.setSelection(currentPwdEdit.getText().length());
            }
        });
        visibleCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    newPwdEdit.setInputType(128 | 16);
                    visibleCheck2.setBackgroundResource(R.mipmap.icon_pwd_invisible);
                } else {
                    newPwdEdit.setInputType(128 | 1);
                    visibleCheck2.setBackgroundResource(R.mipmap.icon_pwd_visible);
                }
                newPwdEdit.setSelection(newPwdEdit.getText().length());
            }
        });
        visibleCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirmPwdEdit.setInputType(128 | 16);
                    visibleCheck3.setBackgroundResource(R.mipmap.icon_pwd_invisible);
                } else {
                    confirmPwdEdit.setInputType(128 | 1);
                    visibleCheck3.setBackgroundResource(R.mipmap.icon_pwd_visible);
                }
                confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A request is made only when validateInput passes. The current password is
                    // sent exactly as typed, and the new one is trimmed.
                    if(validateInput()){
                        new MemberApi(ChangePasswordActivity.this).checkPassword(currentPwdEdit.getText().toString(), newPwdEdit.getText().toString().trim());
                    }
            }
        });
        // A missing "phone" extra yields null for the account label.
        if(getIntent() != null){
            String phone = getIntent().getStringExtra("phone");
            accountText.setText(phone);
        }

        // Starts unclickable; only the three watchers below can turn it back on.
        setConfirmEnabled(false);
        currentPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher tests its own field untrimmed and the other two fields trimmed. The
                // button is enabled only when none of the three is blank. Example: current
                // "abc123", new "abc456" and an empty confirmation keep it gray; typing into the
                // confirmation turns it red and clickable.
                if(StringUtils.isBlank(editable.toString())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(newPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(confirmPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else {
                    setConfirmEnabled(true);
                }
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(StringUtils.isBlank(editable.toString())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(currentPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(confirmPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else {
                    setConfirmEnabled(true);
                }
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(StringUtils.isBlank(editable.toString())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(newPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else if(StringUtils.isBlank(currentPwdEdit.getText().toString().trim())){
                    setConfirmEnabled(false);
                }else {
                    setConfirmEnabled(true);
                }
            }
        });


    }

    /**
     * Changes only clickability and background, red when usable and gray otherwise; the view's
     * enabled flag is left as it is.
     */
    private void setConfirmEnabled(boolean enabled) {
        if(enabled){
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.bg_corners_red);
        }else{
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.bg_corners_gray1);
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Example:
     * current "12345", new "abcdef", confirm "abcdef" pass the empty and match checks, then fail
     * the 6-20 length check on the current password. Lengths are checked on the current password
     * and on the confirmation. The confirmation already equals the new password at that point, so
     * the new one is covered too.
     */
    private boolean validateInput(){
        boolean isValid = false;
        if(StringUtils.isBlank(currentPwdEdit.getText().toString())){
            MessageUtils.showToast("当前密码不能为空");
        }else if(StringUtils.isBlank(newPwdEdit.getText().toString())){
            MessageUtils.showToast("新密码不能为空");
        }else if(!confirmPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())){
            MessageUtils.showToast("两次密码不一致");
        }else if((currentPwdEdit.getText().toString().length() < 6)|| currentPwdEdit.getText().toString().length() > 20){
            MessageUtils.showToast("旧密码应该为6-20位英文、数字密码");
        }else if((confirmPwdEdit.getText().toString().length() < 6)|| confirmPwdEdit.getText().toString().length() > 20){
            MessageUtils.showToast("新密码应该为6-20位英文、数字密码");
        }else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void responseCallback(BaseResult baseResult) {
        // Success is the "modify_pwd" answer with flag 1. Other answers leave the screen open.
        if(baseResult.getTag().equals("modify_pwd") && "1".equals(baseResult.getFlag())){
            MessageUtils.showToast("密码修改成功");
            finish();
        }
    }
}

/*
 * Withdrawal screen: it shows the available balance passed in the "money" extra, lets the user
 * type an amount and a payment password, and submits both with the "name", "code", "bank_id" and
 * "type" extras through WithdrawApi. Two text watchers keep the submit button enabled only while
 * both fields are non-blank, and the checkbox switches the password field between two input types.
 * The reply arrives in responseCallback, which opens BalanceActivity only for a "withdraw" result
 * whose flag is "1".
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.api.WithdrawApi;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.TitleEditText;

public class WithDrawActivity extends CompereBaseActivity implements View.OnClickListener {
    private TextView maxWithdraw;//最大可提现
    private TextView allButton;//全部按钮
    private EditText codeInput;//输入支付密码
    private TextView loginButton;//提现按钮
    private TitleEditText withdrawInput;//输入提现金额
    private CheckBox pwdVisible;//密码可见按钮
    /**
     * Read once in initViews before any typing, so it holds only the field's initial text; the
     * submit path reads the field again instead of using this.
     */
    private String amount;//提现金额
    /**
     * Taken from the "money" extra; the "all" button reads the extra again rather than this field.
     */
    private String money;//账单可用金额

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("提现");
    }

    @Override
    protected void initViews() {
        super.initViews();
        maxWithdraw = (TextView) findViewById(R.id.max_withdraw);
        allButton = (TextView) findViewById(R.id.tv_all);
        codeInput = (EditText) findViewById(R.id.withdraw_code);
        loginButton = (TextView) findViewById(R.id.button_login);
        withdrawInput = (TitleEditText) findViewById(R.id.withdraw);
        withdrawInput.setInputFilter(true, true, false, false, true, 20);
        pwdVisible = (CheckBox) findViewById(R.id.pwd_visible);
        TextView tv_mon = (TextView) findViewById(R.id.tv_mon);
        // The balance arrives as a string extra and is shown unchanged, with no parsing or
        // formatting.
        money = getIntent().getStringExtra("money");
        allButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        maxWithdraw.setText(money);//账单金额
        // Fills the show_money format with an empty string, so only the template's fixed text is
        // shown.
        tv_mon.setText(String.format(getString(R.string.show_money), ""));
        // The button starts disabled and only the watchers below can enable it, so it stays grey
        // until the user edits a field.
        updateLoginButton(false);
        amount = withdrawInput.getText().toString().trim();
        addTextWatchers();
        // Swaps the eye icon and the password field's input type together, following the checked
        // state.
        pwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //选中的状态
                if (isChecked) {
                    pwdVisible.setBackgroundResource(R.mipmap.show_password);
                    codeInput.setInputType(144);
                } else {
                    pwdVisible.setBackgroundResource(R.mipmap.hide_password);
                    codeInput.setInputType(129);
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // current text.
                codeInput.setSelection(codeInput.getText().length());
            }
        });
    }

    /**
     * Each watcher checks its own new text first and then the other field, so the button is
     * enabled only when both are non-blank, whichever field changed last. For example, amount
     * "100" with an empty password stays disabled, and typing "1" into the password then enables
     * it.
     */
    private void addTextWatchers() {
        withdrawInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isBlank(editable.toString())) {
                    updateLoginButton(false);
                    return;
                }
                if (StringUtils.isBlank(codeInput.getText().toString())) {
                    updateLoginButton(false);
                    return;
                }
                updateLoginButton(true);
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isBlank(editable.toString())) {
                    updateLoginButton(false);
                    return;
                }
                if (StringUtils.isBlank(withdrawInput.getText().trim())) {
                    updateLoginButton(false);
                    return;
                }
                updateLoginButton(true);
            }
        });
    }

    /**
     * Clickability and background change together; while clickable is false, taps on the button do
     * not reach onClick.
     */
    private void updateLoginButton(boolean enable) {
        if (enable) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.mipmap.icon_customer_true);
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.mipmap.button_gay);
        }
    }

    @Override
    public void responseCallback(BaseResult response) {
        // Only the "withdraw" tag is handled; any other tag, or a flag other than "1", leaves the
        // screen as it is and shows nothing.
        if (response.getTag().equals("withdraw")) {
            if (response.getFlag().equals("1")) {
                Intent intent = new Intent(this, BalanceActivity.class);
                // BalanceActivity receives "waner" set to 1; this activity is not finished here,
                // so it stays on the back stack.
                intent.putExtra("waner", 1);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                // Payee details come from the launching intent, not from the form; only the amount
                // and password are read from the views.
                String name = getIntent().getStringExtra("name");
                String num = getIntent().getStringExtra("code");
                String bank_id = getIntent().getStringExtra("bank_id");
                String type = getIntent().getStringExtra("type");
                String pwd = codeInput.getText().toString();
                // The amount is trimmed, the password is sent exactly as typed, and the third
                // argument is passed as an empty string.
                new WithdrawApi(this).saveWithdraw(withdrawInput.getText().toString().trim(), type, "", name, num, bank_id, pwd);
                break;
            case R.id.tv_all:
                // Fills the amount field with the full balance from the intent extra.
                withdrawInput.setContent(getIntent().getStringExtra("money"));
                break;
            default:
                break;
        }
    }

}

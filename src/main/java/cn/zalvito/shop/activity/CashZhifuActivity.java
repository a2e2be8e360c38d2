/*
 * Collects an Alipay withdrawal account, typed twice. Two text watchers keep the submit button
 * enabled only while neither field is blank. On submit, entries that differ give a toast, and
 * matching entries open a confirmation dialog that shows the account. Confirming starts
 * WithDrawActivity with "code" from the first field, "type" from the "tx_id" extra and "money"
 * from the "with_draw" extra. No request is sent here, so responseCallback stays empty.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.TitleEditText;
import cn.zalvito.shop.widget.AlertDialogBuilder;

public class CashZhifuActivity extends CompereBaseActivity implements View.OnClickListener {
    private TitleEditText zhifuCodeInput;
    private TitleEditText againCodeInput;
    private TextView submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashzhifubao;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("输入支付宝账号");
    }

    @Override
    protected void initViews() {
        super.initViews();

        againCodeInput = (TitleEditText) findViewById(R.id.again_code);
        againCodeInput.setInputFilter(true, true, false, false, false, 20);
        zhifuCodeInput = (TitleEditText) findViewById(R.id.zhifuz_code);
        zhifuCodeInput.setInputFilter(true, true, false, false, false, 20);

        submitButton = (TextView) findViewById(R.id.button_login);
        submitButton.setOnClickListener(this);

        setButtonEnabled(false);
        // Watchers are attached after the button is disabled, so it becomes enabled only once both
        // fields get text.
        addTextWatchers();
    }

    private void addTextWatchers() {
        againCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank check on this field's own text, with the other field trimmed; a field
                // holding only spaces keeps the button disabled.
                if(StringUtils.isBlank(s.toString())) {
                    setButtonEnabled(false);
                } else {
                    if(StringUtils.isBlank(zhifuCodeInput.getText().trim())) {
                        setButtonEnabled(false);
                    } else {
                        setButtonEnabled(true);
                    }
                }
            }

        });
        zhifuCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isBlank(s.toString())) {
                    setButtonEnabled(false);
                } else {
                    if(StringUtils.isBlank(againCodeInput.getText().trim())) {
                        setButtonEnabled(false);
                    } else {
                        setButtonEnabled(true);
                    }
                }
            }
        });

    }

    @Override
    public void responseCallback(BaseResult responses) {

    }
//设置按钮的状态
    private void setButtonEnabled(boolean status){
        if(status){
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.mipmap.icon_customer_true);
        }else{
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.mipmap.button_gay);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_login:
                // Exact, untrimmed comparison: "abc" against "abc " shows the mismatch toast
                // although the button was enabled.
                if(!againCodeInput.getText().toString().equals(zhifuCodeInput.getText().toString())){
                    MessageUtils.showToast("支付宝账号不一致");
                }else {
                    //跳出一个窗口
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                    // dialog is final so that the negative button's listener can dismiss it; the
                    // dialog shows the second field, which equals the first by the check above.
                    dialog.create().setTitle("确认账号")
                            .setMessage("请再次确认您的提现账号:")
                            .setContent(againCodeInput.getText())
                            .setNegativeButton("重新输入", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing leaves both fields as typed.
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认无误", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CashZhifuActivity.this, WithDrawActivity.class);
                                    // The first field is sent as the account; it matches the one
                                    // shown in the dialog.
                                    intent.putExtra("code",zhifuCodeInput.getText().toString());
                                    intent.putExtra("type",getIntent().getStringExtra("tx_id"));
                                    intent.putExtra("money",getIntent().getStringExtra("with_draw"));
                                    startActivity(intent);

                                }
                            })
                            .show();
                }
                break;
        }
    }

}

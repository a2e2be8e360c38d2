/*
 * Collects a bank-card withdrawal account: the cardholder name is prefilled from the "waner"
 * extra, the bank is picked in ChoiceBankActivity through startActivityForResult, and the card
 * number is typed in. The submit button starts disabled. onActivityResult enables it once a bank
 * name comes back and only then attaches the text watcher, which disables it again while the card
 * number is blank. On submit it forwards name, card number and bank id, plus the "with_draw" and
 * "tx_id" extras it was started with, to WithDrawActivity as "name", "code", "bank_id", "money"
 * and "type".
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.TitleEditText;

/**
 * 输入银行卡账户
 */
public class CashBankCardActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the bank picker's reply.
     */
    private static final int REQUEST_CODE_BANK = 1;

    private TitleEditText cardCodeInput;
    private TextView submitButton;
    private RelativeLayout choiceBankLayout;
    private TextView bankNameView;
    private LinearLayout bankInfoLayout;
    private TextView bankNameLabel;
    private TextView choiceHint;
    private ImageView bankImage;
    /**
     * Both fields are null until the bank picker returns; bankName also serves as the sign that a
     * bank has been chosen.
     */
    private String bankName;
    private String bankId;

    @Override
    public int getLayoutId() {

        return R.layout.activity_bankcard;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("输入银行卡账户");

    }

    @Override
    protected void initViews() {
        super.initViews();
        bankNameLabel = (TextView) findViewById(R.id.tv_bank);
        bankNameView = (TextView) findViewById(R.id.bankacrd_name);  //姓名
        // Only the bank-card row of BalanceActivity passes this extra; when it is absent, the
        // layout's own text stays.
        String waner = getIntent().getStringExtra("waner");
        if(waner!=null){
            bankNameView.setText(waner);
        }
        bankImage = (ImageView) findViewById(R.id.bank_image);
        cardCodeInput = (TitleEditText) findViewById(R.id.bankcard_code);
        cardCodeInput.setInputFilter(true, true, false, false, false, 20);
        choiceBankLayout = (RelativeLayout) findViewById(R.id.rl_choice_bank);
        choiceBankLayout.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.button_login);
        bankInfoLayout = (LinearLayout) findViewById(R.id.lv_bank);
        submitButton.setOnClickListener(this);
        choiceHint = (TextView) findViewById(R.id.tv_choice);
        // The button stays disabled until a bank is picked, because the watcher is not attached
        // yet.
        setButtonEnabled(false);

    }


    /**
     * 监听输入框文本
     */
    private void addTextWatcher() {
        // Attached only from onActivityResult after a bank name arrives, so typing before a bank
        // is picked never enables the button; each later pick attaches another watcher that makes
        // the same check.
        cardCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank card number disables the button; text that is not blank enables it only
                // once bankName is set.
                if (StringUtils.isBlank(s.toString())) {
                    setButtonEnabled(false);
                } else {
                    if (bankName != null && cardCodeInput.getEditText().toString() != null) {
                        setButtonEnabled(true);
                    }

                }

            }
        });
    }

    /**
     * 设置按钮的状态
     *
     * @param status
     */
    private void setButtonEnabled(boolean status) {
        // The clickable flag is what blocks clicks, and the background switches between the active
        // and the grey image to match.
        if (status) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.mipmap.icon_customer_true);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.mipmap.button_gay);
        }
    }

    @Override
    public void responseCallback(BaseResult responses) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choice_bank:   //选择银行
                Intent intent = new Intent(CashBankCardActivity.this, ChoiceBankActivity.class);
                // The picker's reply comes back in onActivityResult under REQUEST_CODE_BANK.
                startActivityForResult(intent, REQUEST_CODE_BANK);
                break;
            case R.id.button_login:       //下一步
                Intent intent1 = new Intent(CashBankCardActivity.this, WithDrawActivity.class);
                intent1.putExtra("name", bankNameView.getText().toString());
                intent1.putExtra("code", cardCodeInput.getText().toString());
                intent1.putExtra("bank_id", bankId);
                // Balance and channel id are passed on unchanged from the intent that
                // BalanceActivity sent.
                intent1.putExtra("money", getIntent().getStringExtra("with_draw"));
                intent1.putExtra("type", getIntent().getStringExtra("tx_id"));
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves any earlier selection and button state as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BANK) {
                bankName = data.getExtras().getString("bank_name");
                bankId = data.getExtras().getString("bank_id");
                String bankImg = data.getExtras().getString("bank_image");
                // A reply without bank_name changes nothing on screen; bankId is still overwritten
                // above.
                if (bankName != null) {
                    choiceHint.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    bankNameLabel.setText(bankName);
                    if (bankImg != null) {
                        ImageLoader.loadImage(this, bankImage, bankImg);
                    }
                    // Enables the button as soon as a bank is chosen and starts watching the card
                    // number for later edits.
                    if (cardCodeInput.getEditText().toString() != null && bankName != null) {
                        setButtonEnabled(true);
                        addTextWatcher();
                    }

                }
            }
        }
    }
}

/*
 * Runs the withdrawal screen. It loads the allowed amount, the user's saved cards and the
 * supported bank list through the two API helpers, and their replies come back through
 * responseCallback by request tag. The form collects an ID number, a card number, a bank and an
 * amount, and updateSubmitState unlocks the submit button only when all four are valid. A bank
 * comes from ChoiceBankActivity, from a saved card picked in a list that shows while the card
 * field has focus, or from a camera photo that a worker thread sends for card recognition. The
 * worker hands its result back to the UI through messageHandler.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.album.camera.CameraActivity;
import cn.zalvito.shop.R;
import cn.zalvito.shop.api.BankChoiceApi;
import cn.zalvito.shop.api.WalletApi;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ChoiceBankItemsBean;
import cn.zalvito.shop.bean.GetTiXianBean;
import cn.zalvito.shop.bean.GetTiXianCardBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.FileUtils;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.LoopBackgroundView;
import cn.zalvito.shop.widget.TitleEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class CashWithdrawalActivity extends CompereBaseActivity implements
        View.OnClickListener {
    /**
     * Row offered when no bank is chosen yet; it and bankLayout take turns being visible, and
     * choosing a bank swaps one for the other.
     */
    private RelativeLayout choiceBankLayout;
    // 展示选择银行信息
    private LinearLayout bankLayout;
    /**
     * List of saved withdrawal cards. It is shown in place of the rest of the form while the
     * card-number field has focus, and only if the init reply held at least one saved card.
     */
    private RecyclerView bankCardList;
    private BankChoiceApi requestHelper;
    /**
     * Supported banks from the "choice_bank" reply. It stays null until that reply arrives, and
     * card recognition looks up the recognized bank name in it.
     */
    private List<ChoiceBankItemsBean> bankItems;
    private TitleEditText bankCardInput;
    private EditText idCardInput;
    private EditText priceInput;
    private TextView allCashView, cashPriceView;
    private ImageView bankImageView;
    private TextView withdrawButton;
    /**
     * Rebuilt each time the card field gains focus, so it always reflects withdrawInfo's current
     * history list.
     */
    private BaseRecyclerAdapter<GetTiXianCardBean> bankCardAdapter;
    private TextView withdrawTextView;
    private TextView bankNameView;
    private WalletApi withdrawService;
    /**
     * Reply to the init request. It stays null until the first reply, so the focus listener and
     * the "all cash" click both check it before use.
     */
    private GetTiXianBean withdrawInfo;
    /**
     * Read from the launching intent; it is shown in the name field and passed on to the history
     * screen as "real_name".
     */
    private String realName;
    /**
     * Request code for ChoiceBankActivity; onActivityResult uses it to tell that result apart from
     * the camera result.
     */
    private static final int REQUEST_CHOICE_BANK = 1;
    /**
     * Request code for CameraActivity; its result starts the recognition worker thread.
     */
    private static final int REQUEST_BANK_CARD_CAMERA = 0x6F;
    /**
     * Passed to PermissionHelper with the camera permission; onPermissionsGranted then opens the
     * camera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x1fe;
    private LoopBackgroundView loadingAnimView;
    private View loadingView2;

    /**
     * Created on the thread that builds the activity, so messages posted from the recognition
     * thread are handled on that thread's looper, where views may be touched.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Codes used by the recognition thread: 1 shows the loading overlay, 2 applies the
            // recognized bank and card number, 3 hides the overlay.
            switch (message.what) {
                case 1:
                    loadingView2.setVisibility(View.VISIBLE);
                    loadingAnimView.start();
                    break;
                case 2:
                    bankNameView.setText(bankName);
                    bankLayout.setVisibility(View.VISIBLE);
                    choiceBankLayout.setVisibility(View.GONE);
                    bankCardInput.setContent(recognizedCardNumber);
                    // selectedBankIndex was set by the worker thread just before it posted this
                    // message, so it points at the matched entry in bankItems.
                    ImageLoader.loadImageAspectRatio(CashWithdrawalActivity.this, bankItems.get(selectedBankIndex).getBank_icon(), bankImageView);
                    break;
                case 3:
                    loadingView2.setVisibility(View.GONE);
                    loadingAnimView.stop();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well once the callback
            // has finished.
            return false;
        }
    });

    /**
     * Index into bankItems of the bank matched by card recognition; it is read when message 2 is
     * handled.
     */
    private int selectedBankIndex;
    /**
     * Filled once with the result of WalletApi.getBaiduAccessToken on the first recognition, then
     * reused as the first argument to recognizeBankCard on later attempts.
     */
    private String bankCardImagePath;
    /**
     * Card number read from the recognition reply; it is written into the card field when message
     * 2 is handled.
     */
    private String recognizedCardNumber;
    private View bankCardView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_case_withdraw;
    }

    @Override
    protected void initViews() {
        super.initViews();
        realName = getIntent().getStringExtra("realName");
        titleView.setTitle("提现");
        titleView.setRightTxtListener("提现历史", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CashWithdrawalActivity.this, TixianListActivity.class)
                        .putExtra("real_name", realName));
            }
        });
        idCardInput = (EditText) findViewById(R.id.withdrawId);
        bankCardInput = (TitleEditText) findViewById(R.id.bankCardEditText);
        bankCardInput.addTextChangedListener(bankCardWatcher);
        priceInput = (EditText) findViewById(R.id.withdrawEdidtextPrice);
        allCashView = (TextView) findViewById(R.id.allCash);
        bankNameView = (TextView) findViewById(R.id.tv_bank);
        bankLayout = (LinearLayout) findViewById(R.id.lv_bank);
        cashPriceView = (TextView) findViewById(R.id.cashPrice);
        withdrawTextView = (TextView) findViewById(R.id.tiXainText);
        bankImageView = (ImageView) findViewById(R.id.bank_image);
        choiceBankLayout = (RelativeLayout) findViewById(R.id.choiceBank);
        withdrawButton = (TextView) findViewById(R.id.buttonWithDraw);
        hintView = (TextView) findViewById(R.id.edit_hint);
        bankCardView = findViewById(R.id.BankCardView);
        bankCardList = (RecyclerView) findViewById(R.id.bankCardCode);
        // The stub can be inflated only once, so the inflated overlay is kept in loadingView2 and
        // hidden until recognition starts.
        View vs = ((ViewStub) findViewById(R.id.loading_layout)).inflate();
        loadingView2 = vs;
        vs.setVisibility(View.GONE);
        loadingAnimView = (LoopBackgroundView) vs.findViewById(R.id.loop_image);
        bankNameView.setOnClickListener(this);
        allCashView.setOnClickListener(this);
        choiceBankLayout.setOnClickListener(this);
        bankCardView.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        findViewById(R.id.bankCard).setOnClickListener(this);
        findViewById(R.id.bank_card_recognition).setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.withName);
        name.setText(realName);
        // Gaining focus swaps the form for the saved-card list; losing focus restores the form
        // through showDefaultState.
        bankCardInput.setFouceChange(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // With no init reply or no saved cards, focus changes leave the layout alone and
                // the field behaves as a plain input.
                if (withdrawInfo == null || withdrawInfo.getTixianCardHistory() == null || withdrawInfo.getTixianCardHistory().size() == 0) {
                    return;
                }
                if (hasFocus) {
                    // Hides whichever bank row is showing: the chosen-bank row when a bank is set,
                    // otherwise the choose-bank row.
                    if (bankName != null) {
                        bankLayout.setVisibility(View.GONE);
                    } else {
                        choiceBankLayout.setVisibility(View.GONE);
                    }
                    withdrawTextView.setVisibility(View.GONE);
                    withdrawButton.setVisibility(View.GONE);
                    bankCardView.setVisibility(View.GONE);
                    bankCardList.setVisibility(View.VISIBLE);
                    bankCardAdapter = new BaseRecyclerAdapter<GetTiXianCardBean>(CashWithdrawalActivity.this, new int[]{R.layout.cash_withdraw_popupwindow}) {
                        @Override
                        public void convert(final CommonViewHolder holder, final GetTiXianCardBean card) {
                            holder.setText2(R.id.bankName, card.getBank_name() + ":");
                            holder.setText2(R.id.bankNumber, card.getCard_id());
                            // Hides the divider on the last row only. For a list of three cards,
                            // data position 2 loses its line.
                            if (holder.getDataPosition() == bankCardAdapter.getDataList().size() - 1) {
                                holder.findView(R.id.bank_line).setVisibility(View.GONE);
                            }
                            holder.findView(R.id.choiceBank).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String cardId = card.getCard_id();
                                    // A saved card with no card id is ignored, so the list stays
                                    // open.
                                    if (cardId != null) {
                                        choiceBankLayout.setVisibility(View.GONE);
                                        bankCardList.setVisibility(View.GONE);
                                        bankCardView.setVisibility(View.VISIBLE);
                                        withdrawTextView.setVisibility(View.VISIBLE);
                                        withdrawButton.setVisibility(View.VISIBLE);
                                        bankLayout.setVisibility(View.VISIBLE);
                                        bankCardInput.setContent(cardId);
                                        bankNameView.setText(card.getBank_name());
                                        bankId = card.getBank_id();
                                        bankName = card.getBank_name();
                                        // Called here because bankName is set directly rather than
                                        // typed, so no text watcher reports that change.
                                        updateSubmitState();
                                        ImageLoader.loadImageAspectRatio(CashWithdrawalActivity.this, card.getBank_icon(), bankImageView);
                                    }
                                }
                            });
                            holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    List<String> strings = new ArrayList<String>();
                                    strings.add("确定要删除这个银行卡信息？");
                                    strings.add("确定删除");
                                    new ListDialog(CashWithdrawalActivity.this, strings) {
                                        @Override
                                        protected void onItemClick(int position) {
                                            // Item 0 is the question text and item 1 is the
                                            // confirm entry, so only a tap on the confirm entry
                                            // deletes.
                                            if (position == 1) {
                                                withdrawService.deleteTxCardHistory(card.getId());
                                                // The row is removed locally at once. The server's
                                                // delete reply later decides, from its countCard
                                                // value, whether to close the list.
                                                bankCardAdapter.removeItem(holder.getDataPosition());
                                            }
                                        }
                                    }.show();
                                }
                            });
                        }
                    };
                    bankCardList.setLayoutManager(new LinearLayoutManager(CashWithdrawalActivity.this));
                    bankCardList.setBackground(getResources().getDrawable(R.drawable.shape_bottomleft));
                    bankCardList.setAdapter(bankCardAdapter);
                    bankCardAdapter.setData(withdrawInfo.getTixianCardHistory());
                    // Any touch on the scroll view that ends with ACTION_UP clears the card
                    // field's focus, which brings the form back through the focus listener's else
                    // branch.
                    findViewById(R.id.scroView).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Asks the scroll view's parent not to intercept this touch sequence.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    bankCardInput.clearFocus();
                                    break;
                            }

                            // Returning false leaves the event unconsumed, so the scroll view
                            // still scrolls.
                            return false;
                        }
                    });

                } else {
                    showDefaultState();
                }
            }
        });
    }

    /**
     * Restores the form. The chosen-bank row returns if the bank-name text is non-empty; otherwise
     * the choose-bank row returns.
     */
    private void showDefaultState() {
        if (bankNameView.getText() != null && !bankNameView.getText().equals("")) {
            bankLayout.setVisibility(View.VISIBLE);
        } else {
            choiceBankLayout.setVisibility(View.VISIBLE);
        }
        bankCardView.setVisibility(View.VISIBLE);
        withdrawTextView.setVisibility(View.VISIBLE);
        withdrawButton.setVisibility(View.VISIBLE);
        bankCardList.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The helpers are created once and kept; both are built with this activity, and their
        // replies reach responseCallback.
        if (requestHelper == null) {
            requestHelper = new BankChoiceApi(this);
        }
        if (withdrawService == null) {
            withdrawService = new WalletApi(this);
        }
        // Starts two independent requests. The bank list lands in bankItems and the init data
        // lands in withdrawInfo, in whatever order the replies arrive.
        requestHelper.loadBankList();
        withdrawService.loadTixianInit();
        bindTextWatchers();
        // Submit starts disabled and is re-evaluated by updateSubmitState as fields change.
        setSubmitEnabled(false);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Replies are told apart only by their tag string; any other tag is ignored.
        switch (result.getTag()) {
            case "services/tixian/getTixianInitMsg":
                withdrawInfo = (GetTiXianBean) result.getData();
                cashPriceView.setText(withdrawInfo.getMaxMoney());
                if (withdrawInfo.getIdentTixian() != null) {
                    idCardInput.setText(withdrawInfo.getIdentTixian());
                }
                // The flag is compared as a string, so only the exact text "false" locks the form.
                // The lock turns off focus on the amount and ID fields, disables card editing,
                // hides "all cash" and disables submit.
                if ("false".equals(withdrawInfo.getCanTixian())) {
                    allCashView.setVisibility(View.GONE);
                    priceInput.setFocusable(false);
                    priceInput.setFocusableInTouchMode(false);
                    priceInput.setOnClickListener(null);
                    bankCardInput.disableEditing();
                    idCardInput.setFocusable(false);
                    idCardInput.setFocusableInTouchMode(false);
                    idCardInput.setOnClickListener(null);
                    setSubmitEnabled(false);
                }
                break;
            case "services/tixian/saveTixian":
                // Only a flag of "1" counts as success. Any other flag leaves the form as entered.
                if (result.getFlag().equals("1")) {
                    // Clearing bankName together with the fields keeps updateSubmitState from
                    // enabling submit until a bank is chosen again.
                    bankName = null;
                    priceInput.setText("");
                    priceInput.setFocusable(true);
                    priceInput.requestFocus();
                    idCardInput.setText("");
                    bankCardInput.setContent("");
                    choiceBankLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.GONE);
                    // Reloads the init data so the allowed amount and the saved-card history
                    // reflect the new request.
                    withdrawService.loadTixianInit();
                    MessageUtils.showToast("提现申请已提交,请耐心等待");
                }
                break;
            case "services/tixian/delTxCardHistory":
                try {
                    // This reply's data is a JSON string. A countCard of "0" means no saved cards
                    // are left, so the list is closed and the form comes back with the choose-bank
                    // row.
                    JSONObject jsonObject = new JSONObject((String) result.getData());
                    if (jsonObject.getString("countCard").equals("0")) {
                        bankCardList.setVisibility(View.GONE);
                        bankCardView.setVisibility(View.VISIBLE);
                        withdrawTextView.setVisibility(View.VISIBLE);
                        withdrawButton.setVisibility(View.VISIBLE);
                        choiceBankLayout.setVisibility(View.VISIBLE);
                        bankLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "choice_bank":
                // The supported-bank list that card recognition matches against; it is replaced on
                // each reply.
                bankItems = result.getDatas();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allCash:
                if (withdrawInfo == null) {
                    break;
                }
                // Fills the amount with the maximum rounded down to whole units, and puts the
                // cursor at the end of that text.
                priceInput.setText(formatAmount(withdrawInfo.getMaxMoney()));
                priceInput.setSelection(formatAmount(withdrawInfo.getMaxMoney()).length());
                break;
            case R.id.tv_bank:
            case R.id.choiceBank:
                startActivityForResult(new Intent(this,
                        ChoiceBankActivity.class), REQUEST_CHOICE_BANK);
                break;
            case R.id.bank_card_recognition:
                PermissionHelper permissionHelper = new PermissionHelper(this);
                // Asks for the camera permission with REQUEST_CAMERA_PERMISSION; the camera opens
                // from onPermissionsGranted once the permission is granted.
                permissionHelper.requestPermissions(false, true, null, REQUEST_CAMERA_PERMISSION, new String[]{Manifest.permission.CAMERA});
                break;
            case R.id.buttonWithDraw:
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.cash_withdraw_dialog, null);
                TextView price = (TextView) view.findViewById(R.id.drawPrice);
                TextView drawBank = (TextView) view.findViewById(R.id.drawBank);
                TextView drawCard = (TextView) view.findViewById(R.id.drawCard);
                // Appends ".00" to the typed amount before formatting, so "500" is shown as the
                // formatted form of "500.00" in the confirm dialog.
                price.setText(StringUtils.formatYuanPrice(priceInput.getText() + ".00", 14));
                drawBank.setText(bankName);
                drawCard.setText(bankCardInput.getText());
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.create().addContentView(view)
                        .setNegativeButton("返回修改", null)
                        .setPositiveButton("确认提现", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the typed amount, the card field text (including the
                                // spaces the card watcher inserted), bankId and the ID number with
                                // any lowercase x turned to uppercase.
                                withdrawService.saveTixian(priceInput.getText().toString(),
                                        bankCardInput.getText(), bankId, formatCardNumber(idCardInput.getText().toString().trim()));

                            }
                        })
                        .show();
                break;
        }
    }

    private String bankName;
    private String bankId;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOICE_BANK) {
                if (data.getExtras() != null) {
                    // bankName and bankId are stored before the null check below, so a result with
                    // no image still changes them while leaving the views as they were.
                    bankName = data.getExtras().getString("bank_name");
                    bankId = data.getExtras().getString("bank_id");
                    String image = data.getExtras().getString("bank_image");
                    if (bankName != null && image != null) {
                        choiceBankLayout.setVisibility(View.GONE);
                        bankLayout.setVisibility(View.VISIBLE);
                        bankNameView.setText(bankName);
                        ImageLoader.loadImage(CashWithdrawalActivity.this, bankImageView, image);
                        updateSubmitState();
                    }
                }
            } else if (requestCode == REQUEST_BANK_CARD_CAMERA) {
                // Recognition does network work, so it runs on a new thread. View changes go
                // through messageHandler, which runs on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the loading overlay before any network work starts.
                        messageHandler.sendEmptyMessage(1);
                        if (bankCardImagePath == null) {
                            bankCardImagePath = WalletApi.getBaiduAccessToken(CashWithdrawalActivity.this);
                        }
                        // The same file path that onPermissionsGranted gave the camera as its
                        // output, so the photo just taken is the one sent for recognition.
                        String filePath = FileUtils.getPicFile(getApplicationContext()).getAbsolutePath();//图片路径
                        JSONObject jsonObject = WalletApi.recognizeBankCard(bankCardImagePath, filePath);
                        try {
                            // With org.json, getJSONObject throws a JSONException when "result" is
                            // missing, so that case ends in the catch below rather than skipping
                            // the switch.
                            if (jsonObject != null && jsonObject.getJSONObject("result") != null) {
                                // optInt returns 0 when bank_card_type is absent, so a missing
                                // type is handled like case 0.
                                switch (jsonObject.getJSONObject("result").optInt("bank_card_type")) {
                                    case 0:
                                        MessageUtils.showToast("识别失败，请使用有效的银行卡");
                                        break;
                                    case 1:
                                        // bankName is overwritten only when a list entry matches.
                                        String recognizedBankName = jsonObject.getJSONObject("result").optString("bank_name");
                                        boolean match = false;
                                        // Looks for an exact, case-sensitive match between the
                                        // recognized bank name and a name in bankItems; the first
                                        // match wins. With no list loaded yet, no match is
                                        // possible.
                                        if (bankItems != null && bankItems.size() > 0) {
                                            for (int i = 0; i < bankItems.size(); i++) {
                                                ChoiceBankItemsBean bean = bankItems.get(i);
                                                if (bean.getBank_name().equals(recognizedBankName)) {
                                                    bankName = recognizedBankName;
                                                    recognizedCardNumber = jsonObject.getJSONObject("result").optString("bank_card_number");
                                                    bankId = bean.getBank_id();
                                                    selectedBankIndex = i;
                                                    match = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // On a match, the posted runnable applies the bank
                                        // (message 2) and then hides the overlay (message 3). The
                                        // return skips the final hide below, so message 3 is sent
                                        // only once.
                                        if (match) {
                                            messageHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    messageHandler.sendEmptyMessage(2);
                                                    messageHandler.sendEmptyMessage(3);
                                                }
                                            });
                                            // the posted runnable hides the loading view itself
                                            return;
                                        } else {
                                            MessageUtils.showToast("抱歉，暂不支持该银行卡");
                                        }
                                        break;
                                    case 2:
                                        MessageUtils.showToast("识别失败，暂不支持信用卡操作");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageUtils.showToast("识别失败，请使用有效的银行卡");
                        }
                        // Reached on every path except a match: no reply, card types 0 or 2, no
                        // bank match, or a JSON error. It hides the overlay.
                        messageHandler.sendEmptyMessage(3);
                    }
                }).start();
            }
        }
    }

    /**
     * 金额格式化
     *
     * @return 转换后金额
     */
    private String formatAmount(String inputFormatter) {

        // Rounds down and then strips the fraction text. For "123.45", floor gives 123.0, the
        // string "123.0" loses its trailing zero and then its dot, and the result is "123".
        String amountStr = String.valueOf(Math.floor(Double
                .parseDouble(inputFormatter)));

        // The first pattern removes trailing zeros after the dot, so "100.0" becomes "100." rather
        // than "1"; the second removes a dot left at the end.
        if (amountStr.indexOf(".") > 0) {
            amountStr = amountStr.replaceAll("0+?$", "");
            amountStr = amountStr.replaceAll("[.]$", "");
        }
        // Parsing into BigDecimal and printing it back returns the plain digit string the regexes
        // produced.
        BigDecimal bigDecimal = new BigDecimal(amountStr);
        amountStr = bigDecimal.toString();
        return amountStr;
    }


    private String formatCardNumber(String cardNumber) {
        // Applied to the ID number field: "11010119900101123x" becomes "11010119900101123X".
        return cardNumber.replace("x", "X");
    }

    private TextView hintView;

    /**
     * 文本监听
     */
    private void bindTextWatchers() {

        // Shows the hint while text is changing, then after each change keeps it visible only if
        // the field is blank.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hintView.setVisibility(View.GONE);
                // Keeps the cursor at the end after every change, including after the reset below.
                priceInput.setSelection(s.toString().length());
                if (StringUtils.isBlank(s.toString().trim())) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    // Any amount starting with "0", such as "0.5" or "05", clears the field. That
                    // clear fires this watcher again with empty text, which shows the hint.
                    if (s.toString().trim().indexOf("0") == 0) {
                        priceInput.setText("");
                    }
                }
                // Re-checks the submit state on every amount change.
                updateSubmitState();
            }
        });

        // The ID field affects only the submit state; its text is not reformatted as it is typed.
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

    }

    /**
     * 设置提交按钮是否可用
     */
    private void setSubmitEnabled(boolean isClick) {

        // Clickability and background change together, so a disabled button both looks disabled
        // and ignores taps, and onClick is never reached for it.
        if (isClick == true) {
            withdrawButton.setClickable(true);
            withdrawButton.setBackgroundResource(R.drawable.button_tixian_green);
        } else {
            withdrawButton.setClickable(false);
            withdrawButton.setBackgroundResource(R.drawable.button_tixian_select);
        }
    }

    /**
     * Regroups the card number into blocks of four digits as the user types. It also runs when
     * setContent fills the field from a saved card or from recognition.
     */
    private TextWatcher bankCardWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before regrouping, on the text as it was typed; regrouping only adds spaces, so
            // blank or non-blank stays the same.
            updateSubmitState();
            String str = s.toString().trim();
            // Removes earlier grouping spaces so the digits can be regrouped from scratch.
            str = str.replace(" ", "");
            String temp = "";
            // Text shorter than four characters is left as typed.
            if (str.length() >= 4) {
                // The watcher detaches itself while writing the regrouped text; otherwise
                // setContent would trigger it again and recurse.
                bankCardInput.removeTextChangedListener(this);
                for (int i = 0; i < str.length(); i++) {
                    temp += str.charAt(i);

                    // Adds a space after every fourth character: "6222021234" becomes "6222 0212
                    // 34".
                    if ((i + 1) % 4 == 0) {

                        temp += " ";
                    }
                }
                // When the length is a multiple of four, the loop leaves a trailing space;
                // "62220212" would end "6222 0212 ", so the space is cut.
                if (temp.endsWith(" ")) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                bankCardInput.setContent(temp);
                bankCardInput.addTextChangedListener(this);
                // Puts the cursor at the end, since replacing the text would otherwise move it.
                bankCardInput.setSelection(bankCardInput.getText().length());
            }
        }
    };

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        String priceText = priceInput.getText().toString().trim();
        // Enables submit only when the ID, card number, bank name and amount are all non-blank and
        // the amount's whole part is at least 10. "9.99" truncates to 9 and stays disabled, while
        // "10" enables it.
        if (!StringUtils.isBlank(idCardInput.getText().toString().trim())
                && !StringUtils.isBlank(bankCardInput.getText().trim())
                && !StringUtils.isBlank(bankName)
                && !StringUtils.isBlank(priceInput.getText().toString().trim())
                && (priceText.length() < 1 || (int) Double.parseDouble(priceText) >= 10)) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the first granted permission is checked, and only the camera permission leads to an
        // action.
        switch (perms[0]) {
            case Manifest.permission.CAMERA:
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes its photo to this path, which the recognition thread reads
                // back after REQUEST_BANK_CARD_CAMERA returns.
                intent.putExtra("outputFilePath", FileUtils.getPicFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "bankCard");
                startActivityForResult(intent, REQUEST_BANK_CARD_CAMERA);
                break;
        }
    }
}

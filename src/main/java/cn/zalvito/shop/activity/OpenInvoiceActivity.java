/*
 * Lets the user choose no invoice, a personal invoice or a company invoice, enter a company title
 * and tax code (or pick a past entry), and hands the choice back to the calling screen. initViews
 * binds the views; initData reads the intent extras, wires the radio group, preselects an option
 * and sets the save handler. Server calls go through the InvoiceHistoryApi presenter, and their
 * results come back to responseCallback keyed by a tag string. The checked radio button's tag is
 * the invoice type both sent to the server and returned to the caller, and historyContainer's tag
 * marks that history has been loaded.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.InvoiceHistoryApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.InvoiceBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.json.JsonListParser;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import java.util.List;

import org.json.JSONObject;

public class OpenInvoiceActivity extends CompereBaseActivity {
    /**
     * Created in initData; each request it sends is answered in responseCallback.
     */
    private InvoiceHistoryApi presenter;
    private RadioGroup invoiceGroup;
    private EditText invoiceTitleEdit;
    private EditText invoiceCodeEdit;
    private LinearLayout historyContainer;
    private View invoiceExplain;
    private View saveCommit;
    private View editLayout;
    private TextView notInvoicePrompt;
    private View historyTitle;
    private TextView clearHistory;
    /**
     * Built on the first clear request and reused after that.
     */
    private AlertDialogBuilder dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_invoice;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("\u53d1\u7968\u4fe1\u606f");
        presenter = new InvoiceHistoryApi(this);
        invoiceTitleEdit.setText(getIntent().getStringExtra("Invoice_title"));
        invoiceCodeEdit.setText(getIntent().getStringExtra("Invoice_code"));
        int visibility;
        // The extra defaults to true when absent, so unless the caller passes false, the edit
        // fields, the person and company options and the explanation are hidden and only the
        // prompt is shown.
        if (getIntent().getBooleanExtra("not_open", true)) {
            visibility = View.GONE;
            notInvoicePrompt.setVisibility(View.VISIBLE);
        } else {
            visibility = View.VISIBLE;
            notInvoicePrompt.setVisibility(View.GONE);
        }
        // This is the same view as editLayout, found again by id.
        findViewById(R.id.eidt_layout).setVisibility(visibility);
        invoiceGroup.findViewById(R.id.person).setVisibility(visibility);
        invoiceGroup.findViewById(R.id.company).setVisibility(visibility);
        invoiceExplain.setVisibility(visibility);
        // Registered before the preselection below, so the performClick calls run this same
        // show/hide logic.
        invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.unfill_invoice:
                        invoiceExplain.setVisibility(View.GONE);
                        editLayout.setVisibility(View.GONE);
                        break;
                    case R.id.person:
                        editLayout.setVisibility(View.GONE);
                        invoiceExplain.setVisibility(View.VISIBLE);
                        break;
                    case R.id.company:
                        // the history is loaded only once; the container is tagged after loading
                        if(StringUtils.isBlank((String) historyContainer.getTag()))
                            presenter.loadInvoiceHistory();
                        // Company is the only choice that shows the title and code fields.
                        editLayout.setVisibility(View.VISIBLE);
                        invoiceExplain.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // A missing or blank type becomes "false", which selects the no-invoice option; a
        // non-blank value matching no case selects nothing, so the save handler later returns
        // early on -1.
        String invoiceType = getIntent().getStringExtra("Invoice_type");
        if (StringUtils.isBlank(invoiceType)) {
            invoiceType = "false";
        }
        switch (invoiceType) {
            case "personal":
                // Clicking the radio button checks it, which fires the listener above; for
                // example, "personal" hides the edit layout and shows the explanation.
                findViewById(R.id.person).performClick();
                break;
            case "company":
                findViewById(R.id.company).performClick();
                break;
            case "false":
                findViewById(R.id.unfill_invoice).performClick();
                break;
        }
        saveCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioGroup reports -1 when no button is checked.
                int checkedId = invoiceGroup.getCheckedRadioButtonId();
                if (checkedId == -1) {
                    return;
                }
                // The invoice type is the tag of the checked button, and only "company" requires
                // both the title and the code before saving.
                String tag = (String) findViewById(checkedId).getTag();
                if ("company".equals(tag)) {
                    if (StringUtils.isBlank(invoiceTitleEdit.getText().toString())) {
                        MessageUtils.showToast("\u8bf7\u586b\u5199\u53d1\u7968\u62ac\u5934");
                        return;
                    } else if (StringUtils.isBlank(invoiceCodeEdit.getText().toString())) {
                        MessageUtils.showToast("\u8bf7\u586b\u5199\u5355\u4f4d\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7\u6216\u7edf\u4e00\u793e\u4f1a\u4fe1\u7528\u4ee3\u7801");
                        return;
                    }
                }
                // Title and code are sent for every type, even when their fields are hidden; the
                // reply arrives in responseCallback as "save_invoice".
                presenter.saveInvoiceLog(tag, invoiceTitleEdit.getText().toString(),invoiceCodeEdit.getText().toString());
            }
        });

    }

    @Override
    protected void initViews() {
        super.initViews();

        invoiceGroup = findViewById(R.id.invoice_group);
        invoiceTitleEdit = findViewById(R.id.edit_invoice);
        invoiceCodeEdit = findViewById(R.id.invoice_code);
        historyContainer = findViewById(R.id.history_container);
        invoiceExplain = findViewById(R.id.invoice_explain);
        saveCommit = findViewById(R.id.save_commit);
        editLayout = findViewById(R.id.eidt_layout);
        notInvoicePrompt = findViewById(R.id.not_invoice_prompt);
        historyTitle = findViewById(R.id.history_title);
        clearHistory = findViewById(R.id.clear_history);
        Drawable image = getResources().getDrawable(R.mipmap.icon_trash_40);
        image.setBounds(0, 0,(int)(Enums.dp100 * 0.22),(int)(Enums.dp100 * 0.22));
        ImageUtils.setCompoundDrawable(this,clearHistory,R.mipmap.icon_clear_invoice,(int)(Enums.dp100 * 0.27),(int)(Enums.dp100 * 0.27),(int) (Enums.dp100 * 0.03),2);
        StringUtils.setInputFilters(invoiceCodeEdit, true, true, false, false, false, 20);
    }

    /**
     * The first call builds the dialog; only its positive button sends a request, whose reply
     * arrives as "clear_invoice_histroy".
     */
    private void showClearHistoryDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new AlertDialogBuilder(this);
            dialog.create().setTitle("\u60a8\u786e\u5b9a\u8981\u6e05\u7a7a\u8bb0\u5f55\u5417?").setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.clearInvoiceHistory();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void responseCallback(BaseResult response) {
        // The tag identifies which presenter request this response answers.
        switch (response.getTag()) {
            case "get_invoice_history":
                try {
                    // The response data is a JSON string whose "ticketLogsList" array holds the
                    // past entries; any exception while parsing or building rows is caught and
                    // printed, and the rest of this case is skipped.
                    List<InvoiceBean> list = JsonListParser.parseList(InvoiceBean.class, new JSONObject((String)response.getData()).optJSONArray("ticketLogsList"));
                    for (int i = 0; i < list.size(); i++) {
                        // A divider goes before every row except the first, so three entries give
                        // row, divider, row, divider, row.
                        if (i != 0) {
                            View view = new View(this);
                            view.setBackgroundResource(R.color._eeeeee);
                            // Divider height and margins are fractions of Enums.dp100, the same
                            // unit used for the 0.4 row height below.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 0.01));
                            layoutParams.setMargins((int) (Enums.dp100 * 0.08), 0, (int) (Enums.dp100 * 0.08), 0);
                            historyContainer.addView(view, layoutParams);
                        }
                        // Held final so each row's click listener fills the fields from its own
                        // entry.
                        final InvoiceBean invoice = list.get(i);
                        TextView textView = new TextView(this);
                        textView.setText(invoice.getFp_title());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTextColor(getResources().getColor(R.color._292929));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setPadding((int) (Enums.dp100 * 0.08), 0, (int) (Enums.dp100 * 0.08), 0);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setLines(1);
                        textView.setBackgroundResource(R.drawable.bg_corners_gray13);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 0.4));
                        layoutParams.setMargins(0, (int) (Enums.dp100 * 0.01), 0, 0);
                        historyContainer.addView(textView, layoutParams);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoiceTitleEdit.setText(invoice.getFp_title());
                                invoiceCodeEdit.setText(invoice.getFp_nsrsbh());
                            }
                        });
                    }
                    // The tag is set even for an empty list, so later company selections do not
                    // request the history again.
                    historyContainer.setTag("have");
                    if (list.isEmpty() || list.size() == 0) {
                        historyTitle.setVisibility(View.GONE);
                        historyContainer.setVisibility(View.GONE);
                    } else {
                        historyTitle.setVisibility(View.VISIBLE);
                        historyContainer.setVisibility(View.VISIBLE);
                        // The clear action is wired only when there is at least one entry.
                        clearHistory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showClearHistoryDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "save_invoice":
                Intent data = new Intent();
                // The type returned is read from the checked button at reply time, the same tag
                // that was sent with the save request.
                data.putExtra("Invoice_type", (String) findViewById(invoiceGroup.getCheckedRadioButtonId()).getTag());
                data.putExtra("Invoice_title", invoiceTitleEdit.getText().toString());
                data.putExtra("Invoice_code", invoiceCodeEdit.getText().toString());
                // -1 is the value of Activity.RESULT_OK; the caller receives the type, title and
                // code extras under the same keys initData reads.
                setResult(-1, data);
                finish();
                break;

            case "clear_invoice_histroy":
                historyTitle.setVisibility(View.GONE);
                historyContainer.setVisibility(View.GONE);
                // The rows are removed as well as hidden, so the container no longer holds the old
                // entries.
                historyContainer.removeAllViews();
                break;
        }
    }
}

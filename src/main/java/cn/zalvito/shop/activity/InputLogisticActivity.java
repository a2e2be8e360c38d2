/*
 * Lets the user enter or correct the logistics company and tracking number for one after-sale
 * record, prefilled from the launch extras. Submitting sends both fields, together with the
 * detail_id extra, through AfterSaleApi. The services/order/updateExpressage response returns
 * RESULT_OK with refresh set to true to the caller and closes the screen.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InputLogisticActivity extends CompereBaseActivity implements View.OnClickListener {

    private EditText companyInput;
    private EditText trackingInput;
    private TextView submitButton;
    /**
     * Identifies the after-sale record being updated; it is null if the launching intent had no
     * detail_id.
     */
    private String   detailId;

    private AfterSaleApi presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sale_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new AfterSaleApi(this);
        Intent intent = getIntent();
        detailId = intent.getStringExtra("detail_id");
        String logistic = intent.getStringExtra("logistic_num");
        // This writes into the views found in initViews, so they must already be assigned. Each
        // field is filled only when its extra is present, so a null leaves the input as laid out.
        if (logistic != null) {
            trackingInput.setText(logistic);
        }
        String company = intent.getStringExtra("logistic_company");
        if (company != null) {
            companyInput.setText(company);
        }
        // The click is routed to onClick below, which acts only on R.id.submit.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("售后详情");
        submitButton = (TextView) findViewById(R.id.submit);
        companyInput = (EditText) findViewById(R.id.express_company);
        trackingInput = (EditText) findViewById(R.id.tracking);
    }

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        switch (response.getTag()) {
            case "services/order/updateExpressage":
                // Hands the caller RESULT_OK with refresh set to true; only this tag closes the
                // screen, and other responses leave it open.
                setResult(RESULT_OK, new Intent().putExtra("refresh", true));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.submit:
                // The text is sent as typed, in the order tracking number, company, detailId.
                String nums = trackingInput.getText().toString();
                String company = companyInput.getText().toString();
                presenter.updateExpressage(nums, company, detailId);
                break;
            default:
                break;
        }
    }
}

/*
 * Requests the incentive policy when the screen is created and fills five text views from it when
 * the response tagged services/tixian/getJiangliZhengce arrives; other tags are ignored.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.IncentiveApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.IncentivePolicyBean;
import cn.zalvito.shop.net.BaseResult;

public class IncentiveActivity extends CompereBaseActivity {

    private IncentiveApi presenter;
    private TextView priceText;
    private TextView endText;
    private TextView startText;
    private TextView tiersText;
    private TextView descriptionText;


    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        switch (response.getTag()) {
            case "services/tixian/getJiangliZhengce":
                // The cast expects this tag to carry an IncentivePolicyBean; any other type throws
                // the ClassCastException that the signature declares.
                IncentivePolicyBean data = (IncentivePolicyBean) response.getData();
                showPolicy(data);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_incentive;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new IncentiveApi(this);
        // The request is sent before the views are found, so showPolicy relies on the response
        // arriving only after initData has finished.
        presenter.loadIncentivePolicy();
        priceText = (TextView) findViewById(R.id.tv_price);
        startText = (TextView) findViewById(R.id.tv_start);
        endText = (TextView) findViewById(R.id.tv_end);
        tiersText = (TextView) findViewById(R.id.tv_li);
        descriptionText = (TextView) findViewById(R.id.tv_description);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("激励政策");
    }

    private void showPolicy(IncentivePolicyBean policy) {
        startText.setText(policy.getFrom_time());
        endText.setText(policy.getTo_time());
        // conditions is shown with 元 appended, so 100 becomes 100元.
        priceText.setText(policy.getConditions() + "元");
        // Semicolons become line breaks, so "a;b;c" shows as three lines.
        tiersText.setText(policy.getT_price().replace(";", "\n"));
        descriptionText.setText(policy.getDescription().replace(";", "\n"));
    }
}

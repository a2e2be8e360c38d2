/*
 * Fan-management screen with two tabs, each one a FansListFragment whose "type" argument is the
 * tab index as a string. The fragments report price and count through a callback that updates the
 * shared price text and the title. The header click targets either copy the shown price text to
 * the clipboard or open WebExplainActivity with a page code in EXTRA_TITLE.
 */
package cn.zalvito.shop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.fragment.FansListFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝管理
 */
public class FansListActivity extends BaseTabLayoutActivity implements View.OnClickListener {

    private View goCustomerIncomeView;

    private TextView customerPriceView;

    private TextView copyCodeView;

    private List<String> titles2;

    @Override
    protected Fragment createFragment(int index) {
        return createFansFragment(index);
    }

    protected FansListFragment createFansFragment(int index) {
        Bundle arguments = new Bundle();
        // The index is passed as text, so index 1 becomes type "1".
        arguments.putString("type", String.valueOf(index));
        System.out.println("qqqqq" + String.valueOf(index));
        // Every tab's fragment writes to the same price view and title, each while its tab is on
        // screen.
        return FansListFragment.newInstance(arguments, new FansListFragment.CountCallback() {
            @Override
            public void onCountUpdate(String price, String count) {
                customerPriceView.setText(price);
                titleView.setTitle("粉丝管理(" + count + ")");
            }
        });
    }

    @Override
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fans_list_top;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titles2 = new ArrayList<>();
        titles2.add("有效粉丝");
        titles2.add("无效粉丝");
        setTitles(titles2);

        // The title keeps an empty count until a fragment first calls onCountUpdate.
        titleView.setTitle("粉丝管理(" + " )");
        titleView.setRightTxtListener("规则", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(FansListActivity.this, WebExplainActivity.class);
                // EXTRA_TITLE carries a page code here, not a visible title; "3007" selects the
                // rules page.
                intent.putExtra(Intent.EXTRA_TITLE, "3007");
                startActivity(intent);
            }
        });
        copyCodeView = (TextView) findViewById(R.id.copy_fans_code);
        customerPriceView = (TextView) findViewById(R.id.customer_price);
        goCustomerIncomeView = findViewById(R.id.go_customer_income);

        // Both views share this activity's onClick, which tells them apart by view id.
        copyCodeView.setOnClickListener(this);
        goCustomerIncomeView.setOnClickListener(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void responseCallback(BaseResult response) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.copy_fans_code:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                // The copied text is whatever the price view shows right now, so before any
                // callback it is the layout's initial text.
                ClipData clipData = ClipData.newPlainText("text", customerPriceView.getText().toString());
                // 把数据集设置（复制）到剪贴板
                clipboard.setPrimaryClip(clipData);
                MessageUtils.showToast("复制成功");
                break;
            case R.id.go_customer_income:
            case R.id.customer_price:// 金额详情
                // Both ids open the same page with code "3003".
                Intent intent = new Intent(this, WebExplainActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, "3003");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

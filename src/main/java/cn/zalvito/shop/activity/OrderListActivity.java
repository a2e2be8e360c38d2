/*
 * Hosts the order list as four tabs titled 全部, 待支付, 待发货 and 待收货. Each tab is backed by an
 * OrderListFragment that is built on demand for a status code and cached by position in a
 * SparseArray. The Intent's "status" extra picks the starting tab, and its "only_self" flag is
 * passed to every fragment and to the search screen. A cancelled order, an OK activity result, or
 * a new Intent with the same flag calls showEmpty on each cached fragment. A new Intent with a
 * different flag drops the cache and rebuilds the pages.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.fragment.OrderListFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.widget.SearchView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Arrays;

/**
 * 订单列表
 */

public class OrderListActivity extends BaseTabLayoutActivity implements View.OnClickListener {

    /**
     * Fragments keyed by tab position; getFragment fills it lazily and onNewIntent clears it when
     * the flag changes.
     */
    private SparseArray<OrderListFragment> fragments;
    /**
     * Read from "only_self" and copied into each fragment's arguments, so a change of value
     * requires new fragments.
     */
    private boolean onlySelf;

    @Override
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Returns the cached fragment for this position when there is one, so a page is not
        // rebuilt on each request.
        return getFragment(position);
    }

    @Override
    protected void initViews() {
        super.initViews();
        SearchView searchView = new SearchView(this)
                .setSearchVisibility(View.INVISIBLE)
                .setActivity(this);
        searchView.setHint("请输入订单号");
        titleContainer.addView(searchView);
        // The bar's height is only known once it has been laid out, so the top margin is set from
        // a posted Runnable rather than right away.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                setTitleTopMargin(searchView.getHeight());
            }
        });

        // The title order matches positions 0 to 3 as used by getFragment and selectPage.
        setTitles(Arrays.asList(new String[]{"全部", "待支付", "待发货", "待收货"}));
        searchView.setOnBackClickListener(this);
        searchView.setOnEditClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragments = new SparseArray<>();
        onlySelf = getIntent().getBooleanExtra("only_self", false);
        String status = getIntent().getStringExtra("status");
        // A missing or empty status falls back to "1", the first tab. Any other unlisted value
        // matches no case, and no page is selected here.
        if (TextUtils.isEmpty(status)) {
            status = "1";
        }
        switch (status) {
            case "1":
                selectPage(0);
                break;
            case "30":
                selectPage(1);
                break;
            case "31":
                selectPage(2);
                break;
            case "60":
                selectPage(3);
                break;
        }
        setTabHeight(35);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Only "cancel_order" results are handled; every other tag is ignored.
        switch (result.getTag()) {
            case "cancel_order":
                refreshFragments();
                break;
        }
    }

    protected OrderListFragment getFragment(int position) {
        OrderListFragment orderListFragment = fragments.get(position);
        // Position mapping: 1 gives "30", 2 gives "31", 3 gives "60", and 0 or any other position
        // gives "1". These are the same codes initData maps back to pages.
        if (orderListFragment == null) {
            String status;
            switch (position) {
                case 1:
                    status = "30";
                    break;
                case 2:
                    status = "31";
                    break;
                case 3:
                    status = "60";
                    break;
                default:
                    status = "1";
                    break;
            }
            Bundle bundle = OrderListFragment.statusArguments(status);
            // The flag goes in beside the status, so each fragment keeps the value that was in
            // force when it was built.
            bundle.putBoolean("only_self", onlySelf);
            orderListFragment = OrderListFragment.newInstance(bundle);
            fragments.put(position, orderListFragment);
        }
        return orderListFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search_edit:
                // The search screen receives the same only_self flag as the list.
                startActivity(new Intent(OrderListActivity.this, SearchOrderActivity.class).putExtra("only_self", onlySelf));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result refreshes all cached lists; the request code is not checked.
        if (resultCode == RESULT_OK) {
            refreshFragments();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        boolean onlySelf = intent.getBooleanExtra("only_self", false);
        // With the same flag, the existing fragments stay and only refresh. With a different flag,
        // the cache is emptied before notifyPagesChanged, so getFragment then builds fresh
        // fragments carrying the new flag.
        if (onlySelf == this.onlySelf) {
            refreshFragments();
        } else {
            this.onlySelf = onlySelf;
            fragments.clear();
            notifyPagesChanged();
        }
        String status = intent.getStringExtra("status");
        if (TextUtils.isEmpty(status)) {
            status = "1";
        }
        // Uses the same status-to-page mapping as initData, so a repeat launch can switch tabs.
        switch (status) {
            case "1":
                selectPage(0);
                break;
            case "30":
                selectPage(1);
                break;
            case "31":
                selectPage(2);
                break;
            case "60":
                selectPage(3);
                break;
        }
    }

    private void refreshFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            // Only positions already cached are visited, and showEmpty is called on each non-null
            // fragment.
            if (fragments.valueAt(i) != null) {
                fragments.valueAt(i).showEmpty();
            }
        }
    }
}

/*
 * Shows a paged list of balance entries. loadData picks a list type from the is_detail argument
 * and asks WalletApi to load it. responseCallback then replaces the adapter's items for page 1 and
 * appends them for later pages. initData must run before a response arrives, because
 * responseCallback uses the adapter it creates.
 */
package cn.zalvito.shop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.WalletApi;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.NewBalanceListBean;
import cn.zalvito.shop.net.BaseResult;

/**
 * 余额明细
 */

public class BalanceDetailFragment extends BaseListFragment {


    private BaseRecyclerAdapter<NewBalanceListBean> balanceAdapter;
    private WalletApi balanceRequest;

    public static BalanceDetailFragment newInstance(Bundle bundle) {
        BalanceDetailFragment fragment = new BalanceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData(boolean force, boolean cacheEnable) {
        // is_detail "1" loads list type "1". Any other value, including a missing argument, loads
        // type "2".
        String yueType = getArguments().getString("is_detail");
        // The WalletApi is created once and reused, with this fragment as its callback.
        if (balanceRequest == null) {
            balanceRequest = new WalletApi(this);
        }
        if ("1".equals(yueType)) {
            balanceRequest.loadYueList("1",force);
        } else {
            balanceRequest.loadYueList("2",force);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_balance;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        balanceAdapter = new BaseRecyclerAdapter<NewBalanceListBean>(activity, new int[]{R.layout.fragment_balance_item}) {
            @Override
            public void convert(CommonViewHolder holder, NewBalanceListBean item) {
                View view = holder.findView(R.id.line);
                TextView tvPrice = (TextView) holder.findView(R.id.price);
                holder.setText2(R.id.content, item.getStatus());
                holder.setText2(R.id.createTime, item.getInit_time());
                holder.setText2(R.id.order, item.getInfo());
                // The sign inside the price string picks the colour: "-5.00" gets #2FC537, "+5.00"
                // gets #F11F2F, and an unsigned value gets #333333. The "-" check runs first, so a
                // string holding both signs takes the first colour.
                if (item.getP_price().contains("-")) {
                    tvPrice.setTextColor(Color.parseColor("#2FC537"));
                } else if (item.getP_price().contains("+")) {
                    tvPrice.setTextColor(Color.parseColor("#F11F2F"));
                } else {
                    tvPrice.setTextColor(Color.parseColor("#333333"));
                }
                tvPrice.setText(item.getP_price());
                // the last row hides its divider line
                if (holder.getPosition() == balanceAdapter.getItems().size() - 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(balanceAdapter);
    }


    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Only the getYueList tag is handled; other tags pass through the switch with no effect.
        switch (result.getTag()) {
            case "services/tixian/getYueList":
                // Page "1" is a fresh load, so the items are replaced. Any other page number
                // appends, and onRefreshState gets false or true to match.
                if (getRequest().getPageNum().equals("1")) {
                    balanceAdapter.setItems(result.getDatas());
                    onRefreshState(false);
                } else {
                    balanceAdapter.addItems(result.getDatas());
                    onRefreshState(true);
                }
                break;

        }

    }
}

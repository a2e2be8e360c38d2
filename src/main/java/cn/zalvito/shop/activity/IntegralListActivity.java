/*
 * Screen titled as the user's points list, with a right-hand title action whose click listener is
 * empty. A ListView is bound to a BaseListAdapter of IntegralBean rows using the item_integral
 * layout. The row binder is empty, no rows are ever added, and responseCallback ignores every
 * result.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseListAdapter;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.ViewHolder;
import cn.zalvito.shop.bean.IntegralBean;
import cn.zalvito.shop.net.BaseResult;

public class IntegralListActivity extends CompereBaseActivity {
    private ListView listView;
    private TextView enableIntegralView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("我的积分");
        titleView.setRightTxtListener("积分说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        enableIntegralView = (TextView) findViewById(R.id.enable_integral);
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter has to be built here before setAdapter, because the field is null until
        // initAdapter runs.
        initAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult result) {
    }

    private BaseListAdapter<IntegralBean> adapter;

    private void initAdapter() {
        // The convert body is empty, so a row built from item_integral keeps its layout defaults.
        adapter = new BaseListAdapter<IntegralBean>(this, R.layout.item_integral) {
            @Override
            public void convert(ViewHolder h, IntegralBean item) {

            }
        };
    }
}

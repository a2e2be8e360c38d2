/*
 * Shows the paged withdrawal history and opens TixianDetailActivity for a tapped row. initData
 * builds the adapter through showEmpty, gives the refresh container and list the page background
 * and side padding, then attaches a linear layout manager and load-more. loadData asks
 * TixianHistoryApi for history. responseCallback replaces the adapter data on the first page and
 * appends on later pages, and also switches to an empty-state view on flag "-3". Rows are styled
 * so consecutive items read as one card with rounded ends.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.TixianHistoryApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.bean.TixianListBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.widget.BaseRecyclerView;

import com.andview.refreshview.XRefreshView;

public class TixianListActivity extends BaseListActivity {
    private BaseRecyclerAdapter<TixianListBean> adapter;
    private XRefreshView refreshView2;
    private BaseRecyclerView recyclerView5;
    private boolean loaded;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void responseCallback(BaseResult event) {
        if ("services/tixian/getTxHistoryList".equals(event.getTag())) {
            // Flag "-3" shows the empty-state view, but execution does not return here and still
            // reaches the data update below.
            if("-3".equals(event.getFlag())){
                showState(new SwitchBean(1003)
                        .setImageId(R.mipmap.icon_hm_null)
                        .setErrorMsg("～暂无相应数据～"));
            }

            // Whether results replace or extend the list depends only on pageLoader's first-page
            // check.
            if (pageLoader.isFirstPage()) {
                adapter.setData(event.getDatas());
            } else {
                adapter.addData(event.getDatas());
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("提现历史");
        // The adapter must exist before it is attached to recyclerView a few lines below.
        showEmpty();   //创建adapter
        refreshView2 = (XRefreshView) findViewById(R.id.custom_view);   //刷新
        // These two lookups are used only for background and padding; the layout manager and
        // adapter go on the inherited recyclerView.
        recyclerView5 = (BaseRecyclerView) findViewById(R.id.recycleview);
        refreshView2.setBackgroundColor(getResources().getColor(R.color.page_background));
        recyclerView5.setBackgroundColor(getResources().getColor(R.color.page_background));
        // The container gets 12dp of horizontal padding and no top or bottom padding.
        refreshView2.setPadding(CommonUtils.dp2px(this, 12), CommonUtils.dp2px(this, 0), CommonUtils.dp2px(this, 12), 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//这里用线性显示 类似于listview
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        setLoadMoreListener();
    }

    private void showEmpty() {   //提现历史
        adapter = new BaseRecyclerAdapter<TixianListBean>(this, new int[]{R.layout.item_tixianlist, R.layout.yu_error}) {
            @Override
            public void convert(CommonViewHolder holder, TixianListBean item) {
                TextView money = (TextView) holder.findView(R.id.tv_money);
                TextView tijiao = (TextView) holder.findView(R.id.tv_tijiao);
                TextView shenhe = (TextView) holder.findView(R.id.tv_time);
                View top =  holder.findView(R.id.top);
                money.setText("¥" + item.getT_price());      //提现金额
                tijiao.setText(item.getTx_status());//提交状态
                shenhe.setText((item.getCreate_time()));

                LinearLayout into = (LinearLayout) holder.findView(R.id.into);
                View line = holder.findView(R.id.line);
                // A single row gets the fully rounded shape, 15dp of bottom padding and no
                // divider; its top view is left unchanged.
                if (adapter.getData().size()==1){
                    into.setBackgroundResource(R.drawable.shape_ffffff_5r);
                    into.setPadding(0,0,0, CommonUtils.dp2px(TixianListActivity.this,15));
                    line.setVisibility(View.GONE);
                }else {
                    // With several rows, the first gets the top-rounded shape and shows its top
                    // view, and every other row hides it. With 3 rows, position 0 is top-rounded,
                    // position 1 keeps its existing background, and position 2 is bottom-rounded.
                    if (holder.getPosition() == 0) {
                        into.setBackgroundResource(R.drawable.shape_ffffff_top_5r);
                        line.setVisibility(View.VISIBLE);
                        top.setVisibility(View.VISIBLE);
                    } else {
                        top.setVisibility(View.GONE);
                    }

                    // The last of several rows gets the bottom-rounded shape, 15dp of bottom
                    // padding and no divider.
                    if (holder.getPosition() == adapter.getData().size()-1) {
                        into.setBackgroundResource(R.drawable.shape_ffffff_bottom_5r);
                        into.setPadding(0,0,0, CommonUtils.dp2px(TixianListActivity.this,15));
                        line.setVisibility(View.GONE);
                    }
                }

                into.setOnClickListener(new View.OnClickListener() {  //点击进详情
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TixianListActivity.this, TixianDetailActivity.class);
                        // The "real_name" extra is forwarded because the detail screen reads the
                        // name from its intent rather than from the response.
                        intent.putExtra("t_id", item.getT_id()).putExtra("real_name", getIntent().getStringExtra("real_name"));
                        startActivity(intent);
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void loadData(boolean refresh, boolean nextPage) {
        // Each call builds a new TixianHistoryApi and passes only the refresh flag; nextPage is
        // not passed on.
        new TixianHistoryApi(this).loadTixianHistory(refresh);   //请求
    }


}

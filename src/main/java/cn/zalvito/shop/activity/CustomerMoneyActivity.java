/*
 * Shows a paged list of customer orders under a header that sums up total income and order count.
 * Loading goes through CustomerIncomeApi, and responses tagged "customer_money" come back through
 * responseCallback. The first page fills the header and replaces the list. Each later page is
 * appended to the list.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.CustomerIncomeApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.CustomerMoneyItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMoneyActivity extends BaseListActivity {

    /**
     * Binds each CustomerMoneyItemBean to item_customer_money and also carries the summary header
     * as its header view.
     */
    private BaseRecyclerAdapter<CustomerMoneyItemBean> adapter;
    private TextView totalIncomeView;
    private TextView orderCountView;
    /**
     * Raw strings from the first-page response; later pages leave them as they are.
     */
    private String totalIncome;
    private String orderCount;

    @Override
    public int getLayoutId() {
        return  R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("客户总收入");
        adapter = new BaseRecyclerAdapter<CustomerMoneyItemBean>(this,new int[]{R.layout.item_customer_money}) {
            @Override
            public void convert(final CommonViewHolder holder, final CustomerMoneyItemBean bean) {
                // Each row shows the name, the order id and the formatted price.
                holder.setText2(R.id.tv_name,bean.getName());
                holder.setText2(R.id.tv_number,bean.getOrder_id());
                TextView priceTv = (TextView) holder.findView(R.id.tv_all);
                priceTv.setText(StringUtils.formatYuanPrice(bean.getP_price(),0));
            }
        };
        // The summary views live in their own layout and are added as an adapter header, so they
        // scroll with the rows.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customer, null);
        totalIncomeView = (TextView) view.findViewById(R.id.customer_money);
        orderCountView = (TextView) view.findViewById(R.id.customer_number);
        adapter.addHeaderView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void responseCallback(BaseResult result) {
        switch (result.getTag()) {
            case "customer_money":
                // The page number is compared as the string "1" to detect a first page or refresh;
                // any other value counts as load-more.
                if (getRequest().getPageNum().equals("1")){
                    String jsonStr = result.getJson();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonStr);
                        totalIncome = jsonObject.getJSONObject("msg").getString("zongShouru");
                        orderCount = jsonObject.getJSONObject("msg").getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orderCountView.setText(orderCount);
                    totalIncomeView.setText(StringUtils.formatYuanPrice(totalIncome,0));
                    // Rows are replaced only here; the else branch appends with addData.
                    adapter.setData(result.getDatas());
                    onRefreshState(false);
                }else{
                    adapter.addData(result.getDatas());
                    onRefreshState(true);
                }
                break;
        }
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLoadMore) {
        // Both the refresh and load-more paths go through one API call, which is told whether this
        // is a refresh.
        new CustomerIncomeApi(this).loadIncomeSummary(isRefresh);
    }
}

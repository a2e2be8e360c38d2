/*
 * Read-only list of the goods in an order being confirmed, taken from the SureOrderBean passed in
 * the intent. Pull-to-refresh and load-more are off and nothing is fetched. If the order has an
 * activity list, one extra row with item type 1 is appended after the products.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.CartItemAdapter;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认商品清单
 */
public class BuyDetailListActivity extends BaseListActivity {

    private  SureOrderBean orderBean;
    private CartItemAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_store_buy_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("购买清单");
        // Rebinds the base recyclerView to this layout's own list view.
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        // The order arrives as a Serializable under Intent.EXTRA_TEMPLATE.
        orderBean = (SureOrderBean) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);

        List<BaseItemBean> beanList=new ArrayList<>();
        beanList.addAll(orderBean.getProducts());
        // The extra row is added only when act_list is non-null and non-empty.
        if(orderBean.getAct_list()!=null&&orderBean.getAct_list().size()>0){
            ShopcartProductBean bean=new ShopcartProductBean();
            bean.setAct_list(orderBean.getAct_list());
            // Item type 1 marks the row that CartItemAdapter renders from act_list instead of as a
            // product.
            bean.setItemType(1);
            beanList.add(bean);
        }

        adapter = new CartItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(beanList);

    }

    /**
     * Empty because the list comes entirely from the intent.
     */
    @Override
    public void loadData(boolean refresh, boolean loadMore) {
       }

    @Override
    public void responseCallback(BaseResult result){
    }
}

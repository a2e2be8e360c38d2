/*
 * Shows the balance history as a paged list. loadData passes the refresh flag to BalanceDetailApi,
 * and the reply tagged "select_balance" comes back in responseCallback. The first page replaces
 * the adapter's data, or becomes a single placeholder row of item type 1 when it is empty. Later
 * pages are appended.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.ItemAdapter;
import cn.zalvito.shop.base.ItemViewHolder;
import cn.zalvito.shop.bean.SelectBalanceBean;
import cn.zalvito.shop.api.BalanceDetailApi;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class SelectBalanceActivity extends BaseListActivity {
    private ItemAdapter<SelectBalanceBean> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("余额明细");
        initAdapter();
    }

    private void initAdapter() {
        // Two row layouts: the normal record, and yu_error for the placeholder row built in
        // responseCallback.
        adapter = new ItemAdapter<SelectBalanceBean>(this, new int[]{R.layout.item_selectbalabce,R.layout.yu_error}) {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void convert(ItemViewHolder holder, SelectBalanceBean bean) {
                // Type 1 is the placeholder, and nothing in it is bound from data.
                if(bean.getItemType()==0){
                    holder.setText(R.id.tv_tixian, bean.getDescribe());
                    holder.setText(R.id.tv_time, bean.getCreate_time());
                    holder.setText(R.id.tv_tixi, bean.getInfo());

                    TextView textView = (TextView) holder.getView(R.id.tv_money);
                    // Colour depends on the first match in order: "-", then "+", then "0"; for
                    // example "-10.00" matches "-" before "0". A price holding none of the three,
                    // such as "12.5", has its text and colour left unset here.
                    if (bean.getP_price().contains("-")) {
                        textView.setTextColor(getResources().getColor(R.color._3DC71D));
                        textView.setText(bean.getP_price());
                    } else if (bean.getP_price().contains("+")) {
                        textView.setTextColor(getResources().getColor(R.color._F11F2F));
                        textView.setText(bean.getP_price());
                    }else if(bean.getP_price().contains("0")){
                        textView.setTextColor(getResources().getColor(R.color._818181));
                        textView.setText(bean.getP_price());
                    }
                }else if(bean.getItemType()==1){


                }


            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(boolean isRefreshing, boolean isLoadingMore) {
        // isLoadingMore is not passed on; which page follows is read back through
        // getRequest().getPageNum().
        final BalanceDetailApi request = new BalanceDetailApi(this);
        request.loadBalanceDetail(isRefreshing);
    }

    @Override
    public void responseCallback(BaseResult response) {
        switch (response.getTag()) {
            case "select_balance":
                // The page number is compared as the string "1".
                if (getRequest().getPageNum().equals("1")) {
                    if(response.getDatas().size()==0){
                        // An empty first page is turned into one placeholder bean of type 1, so
                        // the list shows the error layout instead of nothing.
                        List<SelectBalanceBean> selectBalanceBeans = new ArrayList<>();
                        SelectBalanceBean selectBalanceBean = new SelectBalanceBean();
                        selectBalanceBean.setItemType(1);
                        selectBalanceBeans.add(selectBalanceBean);
                        adapter.setData(selectBalanceBeans);
                    }else {
                        adapter.setData(response.getDatas());
                    }

                    // onRefreshState gets false for the first page and true when a later page is
                    // appended below.
                    onRefreshState(false);
                } else {
                    adapter.addData(response.getDatas());
                    onRefreshState(true);
                }
                break;
        }
    }



}

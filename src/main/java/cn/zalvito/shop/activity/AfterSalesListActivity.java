/*
 * Shows the user's after-sale requests as a paged card list, reading from one of two endpoints.
 * initData builds the adapter and turns on load-more. Each loadData call then asks the shared
 * AfterSaleApi for a page. responseCallback either replaces or appends the rows, depending on the
 * request's page number. Tapping a card opens the detail screen. A result that carries a refresh
 * flag reloads the list.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.AfterSaleListBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.StringUtils;

public class AfterSalesListActivity extends BaseListActivity {

    /**
     * Request code that onActivityResult must see, together with RESULT_OK and a true "refresh"
     * extra, before it reloads the list.
     */
    private static final int REQUEST_CODE_REFRESH = 1;
    /**
     * Created once in showEmpty; responseCallback fills it, so showEmpty has to run before any
     * response arrives.
     */
    private BaseRecyclerAdapter<AfterSaleListBean> adapter;
    private AfterSaleApi dataLoader;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        titleView.setTitle("售后");
        // The right title button opens customer service, passing the fixed arguments "3" and an
        // empty string.
        titleView.setRightBtn(R.mipmap.icon_gm, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceHelper.requestCustomerService(AfterSalesListActivity.this, "3","");
            }
        });
        showEmpty();
        setLoadMoreListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold; any other result leaves the list as it is.
        if (requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_OK && data.getBooleanExtra("refresh", false)) {
            // Passes refresh=true to loadData, which hands it on to the AfterSaleApi load call.
            loadData(true, false);
        }
    }

    /**
     * Builds the card adapter, installs a vertical LinearLayoutManager and gives the list and
     * refresh view the same grey background.
     */
    private void showEmpty() {
        adapter = new BaseRecyclerAdapter<AfterSaleListBean>(this, new int[]{R.layout.item_after_sale}) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(CommonViewHolder holder, final AfterSaleListBean bean) {
                TextView orderNumber = (TextView) holder.getView(R.id.order_number);
                TextView status = (TextView) holder.getView(R.id.status);
                ImageView saleImage = (ImageView) holder.getView(R.id.sale_iamge);
                TextView description = (TextView) holder.getView(R.id.tv_description);
                TextView saleColor = (TextView) holder.getView(R.id.sale_color);
                TextView salePrice = (TextView) holder.getView(R.id.sale_price);
                TextView goodsNumber = (TextView) holder.getView(R.id.goods_number);
                // Maps back_status codes "1" to "6" to a label, with only "2" shown in red; any
                // other value leaves the view's previous text and color unchanged.
                switch (bean.getBack_status()) {
                    case "1":
                        status.setTextColor(getResources().getColor(R.color._292929));
                        status.setText("审核中");
                        break;
                    case "2":
                        status.setTextColor(getResources().getColor(R.color._FB4545));
                        status.setText("审核不通过");
                        break;
                    case "3":
                        status.setTextColor(getResources().getColor(R.color._292929));
                        status.setText("退货中");
                        break;
                    case "4":
                        status.setTextColor(getResources().getColor(R.color._292929));
                        status.setText("退款中");
                        break;
                    case "5":
                        status.setTextColor(getResources().getColor(R.color._292929));
                        status.setText("已完成");
                        break;
                    case "6":
                        status.setTextColor(getResources().getColor(R.color._292929));
                        status.setText("已关闭");
                        break;
                    default:
                        break;
                }
                orderNumber.setText(bean.getLocal_workorder_id());
                ImageLoader.loadImageWithPlaceholder(AfterSalesListActivity.this, saleImage, bean.getOrderGoods().getUrl(), R.mipmap.default_m);
                description.setText(bean.getOrderGoods().getName());
                saleColor.setText(bean.getOrderGoods().getGg());
                // Formats back_apply_amount through StringUtils.formatYuanPrice, with 12 as its
                // second argument.
                salePrice.setText(StringUtils.formatYuanPrice(bean.getBack_apply_amount(), 12));
                // Quantity is prefixed with "x", so a back_count of 2 shows "x2".
                goodsNumber.setText("x" + bean.getBack_count());
                // Each card opens AfterSalesDetailActivity, keyed by the bean's detail_id extra.
                holder.getView(R.id.cv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(AfterSalesListActivity.this, AfterSalesDetailActivity.class)
                                .putExtra("detail_id", bean.getDetail_id()));
                    }
                });
            }
        };
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setBackgroundColor(Color.parseColor("#f3f4f5"));
        refreshView.setBackgroundColor(Color.parseColor("#f3f4f5"));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(boolean refresh, boolean loadMore) {
        // Built lazily on the first load and reused for every refresh and page after that.
        if (dataLoader == null) {
            dataLoader = new AfterSaleApi(this);
        }
        // Without the "is_shop" extra the default false picks loadBackList; only a true value
        // switches to loadDpBackList.
        if (getIntent().getBooleanExtra("is_shop", false)==false){//是否是商家
            dataLoader.loadBackList(refresh);
        }else{
            dataLoader.loadDpBackList(refresh);
        }

    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Only responses tagged with one of the two list endpoints are handled; other tags are
        // ignored.
        if (result.getTag().equals("/services/order/getBackDetailList") || result.getTag().equals("/services/order/getDPBackDetailList")) {
            // Page "1" replaces the adapter data and calls onRefreshState(false); any later page
            // appends and calls onRefreshState(true).
            if (getRequest().getPageNum().equals("1")) {
                adapter.setData(result.getDatas());
                onRefreshState(false);
            } else {
                adapter.addData(result.getDatas());
                onRefreshState(true);
            }
        }
    }
}

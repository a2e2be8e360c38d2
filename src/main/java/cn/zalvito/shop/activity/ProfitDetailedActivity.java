/*
 * Shows a paged list of orders loaded through WalletApi, one card per order, and opens the order
 * detail screen when a card or one of its product thumbnails is tapped. loadData creates the
 * request object on first use and asks for the order list. responseCallback replaces the adapter
 * data on the first page and appends on later pages. Each card colours its status text by the
 * order's status code and shows either a single product image with its name, or a horizontal strip
 * of thumbnails when there are two or more products. The title bar's right button opens
 * WebExplainActivity.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.WalletApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.GoodsBean;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ProfitDetailedActivity extends BaseListActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv_bg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("\u5f85\u6536\u76ca\u660e\u7ec6");
        // The right title button opens WebExplainActivity, passing the fixed value "3010" in the
        // EXTRA_TITLE slot.
        titleView.setRightTxtListener("\u89c4\u5219", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ProfitDetailedActivity.this, WebExplainActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, "3010");
                startActivity(intent);
            }
        });
    }

    /**
     * adapter keeps the loaded orders across pages; presenter is only created in loadData, on its
     * first call.
     */
    private BaseRecyclerAdapter<OrderBean> adapter;
    private WalletApi presenter;

    @Override
    public void initData(Bundle savedInstanceState) {

        // convert runs each time a row is bound, and it sets every view, visibility and click
        // listener again because RecyclerView reuses holders for other orders.
        adapter = new BaseRecyclerAdapter<OrderBean>(this, new int[]{R.layout.activity_profit_detailed}) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(CommonViewHolder holder, final OrderBean order) {

                TextView status_flag = (TextView) holder.findView(R.id.status_flag);
                TextView order_id = (TextView) holder.findView(R.id.order_id);
                ImageView first_image = (ImageView) holder.findView(R.id.first_image);
                TextView goods_name = (TextView) holder.findView(R.id.goods_name);
                RecyclerView image_list = (RecyclerView) holder.findView(R.id.image_list);
                TextView cost = (TextView) holder.findView(R.id.cost);
                TextView count = (TextView) holder.findView(R.id.count);
                TextView p_price = (TextView) holder.findView(R.id.p_price);

                order_id.setText(order.getCreatetime());
                status_flag.setText(order.getStatusflag());

                count.setText(order.totalProductsNum());
                cost.setText(StringUtils.formatPriceDecimalSpan(order.getFinal_amount(), 11));
                p_price.setText(StringUtils.formatYuanPriceDecimal(order.getP_price(), 12,11));
                //按订单状态设置状态文字颜色
                if (order.getStatus() != null && !order.getStatus().equals("null") && !order.getStatus().equals("")) {
                    switch (order.getStatus()) {
                        // Code 30 depends on the payment type: offline payment gets dark grey text
                        // and anything else gets red.
                        case "30":
                            //offline 文字#333333 否则#F11F2F
                            if ("offline".equals(order.getPayment()))
                                status_flag.setTextColor(Color.parseColor("#333333"));
                            else
                                status_flag.setTextColor(Color.parseColor("#F11F2F"));
                            break;
                        case "50":
                            status_flag.setTextColor(Color.parseColor("#333333"));
                            break;
                        case "60":
                            // 0xFF333333 is the same opaque colour that parsing "#333333" gives.
                            status_flag.setTextColor(0xFF333333);
                            break;
                        case "70":
                            status_flag.setTextColor(Color.parseColor("#2FC537"));
                            break;
                        // For code 90, a refund status of 10 or 20 gives red text, and anything
                        // else, including null, gives grey.
                        case "90":
                            String refund_status = order.getRefund_status();
                            if ("10".equals(refund_status)) {
                                status_flag.setTextColor(Color.parseColor("#F11F2F"));
                            } else if ("20".equals(refund_status)) {
                                status_flag.setTextColor(Color.parseColor("#F11F2F"));
                            } else {
                                status_flag.setTextColor(Color.parseColor("#888888"));
                            }
                            break;
                        case "100":
                            status_flag.setTextColor(0xFFC2C2C2);
                            break;
                    }
                }
                List<GoodsBean> goodsList = order.getGoodsList();
                // Zero or one product uses the simple layout, and two or more use the thumbnail
                // strip. With zero products the simple layout is shown but its image and name are
                // not set.
                if (goodsList.size() <= 1) {
                    image_list.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(image_list, View.GONE);
                    View simple_layout = holder.findView(R.id.simple_layout);
                    simple_layout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(simple_layout, View.VISIBLE);
                    // The image and name are only filled when the single product has both a URL
                    // and a name; otherwise those views keep their earlier contents.
                    if (goodsList.size() > 0&&goodsList.get(0).getUrl()!=null&&goodsList.get(0).getName()!=null) {
                        ImageLoader.loadImageWithPlaceholder(ProfitDetailedActivity.this,
                                first_image, goodsList.get(0).getUrl(), R.mipmap.default_s);
                        goods_name.setText(goodsList.get(0).getName());
                    }
                } else {
                    image_list.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(image_list, View.VISIBLE);
                    View simple_layout = holder.findView(R.id.simple_layout);
                    simple_layout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(simple_layout, View.GONE);
                    // A new inner adapter is built on every bind. Inside this block it hides the
                    // outer adapter field.
                    CommonAdapter<GoodsBean> adapter = new CommonAdapter<GoodsBean>(ProfitDetailedActivity.this, new int[]{R.layout.item_order_list_image}) {

                        @Override
                        public void convert(CommonViewHolder holder, GoodsBean goods) {
                            ImageView order_list_image = (ImageView) holder.findView(R.id.order_list_image);
                            ImageLoader.loadImageWithPlaceholder(ProfitDetailedActivity.this, order_list_image,
                                    goods.getUrl(), R.mipmap.default_s);
                            // The order is stored as the thumbnail's tag so that the click
                            // handler's instanceof check passes. A tap on a thumbnail therefore
                            // opens the same detail screen as a tap on the row.
                            holder.getItemView().setTag(order);
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (v.getTag() instanceof OrderBean) {
                                            // Sends the same extras as the row click. member_id is
                                            // only sent when is_myself is "1", and is_self is only
                                            // true when it is "0"; for example, is_myself "1"
                                            // gives a member_id and is_self false.
                                            ProfitDetailedActivity.this.startActivity(new Intent(getContext(), OrderDetailActivity.class)
                                                    .putExtra("order_id", order.getOrder_id())
                                                    .putExtra("order_rel", order.getOrder_rel())
                                                    .putExtra("member_id", "1".equals(order.getIs_myself()) ? order.getMember_id() : null)
                                                    .putExtra("is_self", "0".equals(order.getIs_myself())));
                                    }
                                }
                            });
                        }
                    };
                    LinearLayoutManager tLayoutManager = new LinearLayoutManager(ProfitDetailedActivity.this);
                    // Horizontal, so the thumbnails sit in a single scrolling row inside the card.
                    tLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    image_list.setLayoutManager(tLayoutManager);
                    image_list.setAdapter(adapter);
                    adapter.setData(goodsList);

                }
                // The whole card opens the order detail. member_id is passed only for "1" and
                // is_self is true only for "0", the same rule as the thumbnail click.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startActivity(new Intent(getContext(), OrderDetailActivity.class)
                                .putExtra("order_id", order.getOrder_id())
                                .putExtra("order_rel", order.getOrder_rel())
                                .putExtra("member_id", "1".equals(order.getIs_myself()) ? order.getMember_id() : null)
                                .putExtra("is_self", "0".equals(order.getIs_myself())));

                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached; the listener comes from BaseListActivity.
        setLoadMoreListener();
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isRefresh) {
        // The request object is created once and then reused. The isLoadMore and isRefresh flags
        // are not read here, and which page arrived is taken from the result's page info in
        // responseCallback.
        if (presenter == null)
            presenter = new WalletApi(this);
        presenter.loadOrderList();
    }


    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/order/getDSYOrderList":
                // The first page replaces all rows and passes false to onRefreshState; later pages
                // append to the existing rows and pass true.
                if (result.getPageInfo().isFirstPage()) {
                    adapter.setData(result.getDatas());
                    onRefreshState(false);
                } else {
                    adapter.addData(result.getDatas());
                    onRefreshState(true);
                }
                break;
        }
    }
}

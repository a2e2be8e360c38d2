/*
 * Lists team orders page by page. Loading and result handling are delegated to a
 * TeamOrderPresenterImpl through TeamOrderContract. initData creates the presenter, hands it the
 * intent extras and installs an adapter whose convert fills each order card. loadData requests the
 * current page number from the presenter, and responseCallback forwards every network result to
 * it. The presenter answers through showOrders, which replaces the list for a first page and
 * appends otherwise. Tapping a card, its image strip or any thumbnail in the strip calls
 * presenter.onOrderSelected with that card's order.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.GoodsBean;
import cn.zalvito.shop.bean.TeamOrderBean;
import cn.zalvito.shop.contract.TeamOrderContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.TeamOrderPresenterImpl;

import java.util.List;

public class TeamOrderListActivity extends BaseListActivity implements TeamOrderContract.View2 {

    private TeamOrderContract.Presenter presenter;
    private CommonAdapter<TeamOrderBean> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is created before the adapter because loadData and every click handler
        // call into it.
        presenter = new TeamOrderPresenterImpl(this, this, this);
        presenter.onCreate(getIntent().getExtras());
        recyclerView.setAdapter(adapter = new CommonAdapter<TeamOrderBean>(this, new int[]{R.layout.item_team_order}) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(CommonViewHolder holder, TeamOrderBean order) {
                View icon = holder.findView(R.id.icon);
                TextView name = (TextView) holder.findView(R.id.name);
                TextView shopId = (TextView) holder.findView(R.id.shop_id);
                TextView statusFlag = (TextView) holder.findView(R.id.status_flag);
                ImageView firstImage = (ImageView) holder.findView(R.id.first_image);
                TextView goodsName = (TextView) holder.findView(R.id.goods_name);
                RecyclerView imageList = (RecyclerView) holder.findView(R.id.image_list);
                TextView time = (TextView) holder.findView(R.id.time);
                TextView count = (TextView) holder.findView(R.id.count);
                TextView cost = (TextView) holder.findView(R.id.cost);

                // Member levels "1", "2" and "3" each get their own icon; for any other value no
                // background is set, so a recycled row keeps the icon from its previous binding.
                if ("1".equals(order.getM_lv())) {
                    icon.setBackgroundResource(R.mipmap.icon_keeper);
                } else if ("2".equals(order.getM_lv())) {
                    icon.setBackgroundResource(R.mipmap.icon_manager);
                } else if ("3".equals(order.getM_lv())) {
                    icon.setBackgroundResource(R.mipmap.icon_chief);
                }
                name.setText(order.getDz_lv() + ":" + order.getUser_name());
                shopId.setText("店铺ID:" + order.getDp_id());
                time.setText(order.getCreatetime());
                statusFlag.setText(order.getStatusflag());

                //修改 状态字体颜色
                switch (order.getStatus()) {
                    // Status "30" uses dark text for offline payment and red for any other
                    // payment. A status not listed in this switch leaves the colour from the row's
                    // previous binding.
                    case "30":
                        if ("offline".equals(order.getPayment())) {
                            statusFlag.setTextColor(0xFF292929);
                        } else {
                            statusFlag.setTextColor(0xFFF11F2F);
                        }
                        break;
                    case "50":
                        statusFlag.setTextColor(0xFF292929);
                        break;
                    case "60":
                        statusFlag.setTextColor(0xFF292929);
                        break;
                    case "70":
                        statusFlag.setTextColor(0xFF5ABF00);
                        break;
                    // Status "90" takes its shade from the refund status: "10" is dark, "20" is
                    // mid grey, and anything else, including null, is light grey.
                    case "90":
                        String refundStatus = order.getRefund_status();
                        if ("10".equals(refundStatus)) {
                            statusFlag.setTextColor(0xFF292929);
                        } else if ("20".equals(refundStatus)) {
                            statusFlag.setTextColor(0xFF818181);
                        } else {
                            statusFlag.setTextColor(0xFFC2C2C2);
                        }
                        break;
                    case "100":
                        statusFlag.setTextColor(0xFFC2C2C2);
                        break;
                }


                List<GoodsBean> imageArr = order.getGoodsList();
                // An order with zero goods gets the (empty) image strip.
                if (imageArr.size() == 1) {
                    // Exactly one good shows the simple layout, with its image and name, and hides
                    // the horizontal strip.
                    holder.findView(R.id.simple_layout).setVisibility(View.VISIBLE);
                    imageList.setVisibility(View.GONE);
                    ImageLoader.loadImageWithTransform(TeamOrderListActivity.this, firstImage, imageArr.get(0).getUrl(), new RoundedCornersTransform(TeamOrderListActivity.this, 2), R.mipmap.default_s);
                    goodsName.setText(imageArr.get(0).getName());
                } else {
                    imageList.setVisibility(View.VISIBLE);
                    holder.findView(R.id.simple_layout).setVisibility(View.GONE);
                    // A new inner adapter is built on every bind, so the thumbnails always reflect
                    // the order currently bound to this row.
                    CommonAdapter<GoodsBean> imageAdapter = new CommonAdapter<GoodsBean>(TeamOrderListActivity.this, new int[]{R.layout.item_order_list_image}) {

                        @Override
                        public void convert(CommonViewHolder holder, GoodsBean part) {
                            ImageView imageView = (ImageView) holder.findView(R.id.order_list_image);
                            ImageLoader.loadImageWithTransform(TeamOrderListActivity.this, imageView, part.getUrl(), new RoundedCornersTransform(TeamOrderListActivity.this, 2), R.mipmap.default_s);
                            // Each thumbnail is tagged with the outer order, not its own
                            // GoodsBean, so tapping any image selects the whole order.
                            holder.getItemView().setTag(order);
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Object data = v.getTag();
                                    if (data != null && data instanceof TeamOrderBean) {
                                        presenter.onOrderSelected((TeamOrderBean) data);
                                    }
                                }
                            });
                        }
                    };
                    imageList.setAdapter(imageAdapter);
                    imageAdapter.setData(imageArr);
                    // The layout manager is set only on the first bind; a recycled row's strip
                    // keeps the one it already has.
                    if (imageList.getLayoutManager() == null) {
                        imageList.setLayoutManager(new LinearLayoutManager(TeamOrderListActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    }
                }
                // The span runs from index 1 to length minus 3, so only the count turns black: for
                // 3 goods the text "共3件商品" has length 5 and the span covers index 1 only, the "3";
                // for 12 goods the length is 6 and the span covers "12".
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("共").append(order.getGoodsNums()).append("件商品");
                builder.setSpan(new ForegroundColorSpan(0xFF000000), 1, builder.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                count.setText(builder);
                cost.setText("实付：¥" + order.getFinal_amount());

                // Card, strip and thumbnails all lead to the same onOrderSelected call for this
                // order.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onOrderSelected(order);
                    }
                });

                imageList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onOrderSelected(order);
                    }
                });

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("订单列表");
    }

    @Override
    public void loadData(boolean refresh, boolean nextPage) {
        // The page number comes from pageLoader, which showOrders replaces whenever a first page
        // arrives.
        presenter.onStatusChanged(refresh, pageLoader.getPageNum());
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }

    @Override
    public void showOrders(List<TeamOrderBean> datas, PageInfo pageInfo) {
        // A first page scrolls to the top, replaces the data and adopts the presenter's PageInfo
        // as pageLoader. Later pages only append, and pageLoader keeps the object set by the last
        // first page.
        if (pageInfo.isFirstPage()) {
            recyclerView.smoothScrollToPosition(0);
            adapter.setData(datas);
            pageLoader = pageInfo;
            onRefreshState(false);
        } else {
            adapter.addData(datas);
            onRefreshState(true);
        }
    }
}

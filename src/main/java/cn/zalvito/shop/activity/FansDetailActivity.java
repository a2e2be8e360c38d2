/*
 * Shows one fan's profile and a paged list of that fan's orders. initData builds the order adapter
 * first and then creates the presenter, handing it the launching intent's extras. Network results
 * reach the presenter through responseCallback, and paging requests reach it through loadData. The
 * presenter answers through showDetail, showOrders and showState. Each order row shows either one
 * goods item in a simple layout or a horizontal strip of goods images, and its order number can be
 * copied to the clipboard.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.FansDetailBean;
import cn.zalvito.shop.bean.FansOrderBean;
import cn.zalvito.shop.bean.GoodsBean;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.contract.FansContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.FansDetailPresenter;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FansDetailActivity extends BaseListActivity implements FansContract.View2 {

    private FansDetailPresenter presenter;

    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView deviceView;
    private TextView countView;
    private TextView amountView;

    private CommonAdapter<FansOrderBean> orderAdapter;
    private ClipboardManager clipboardManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fans_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setTitle("粉丝详情");

        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        dateView = (TextView) findViewById(R.id.date);
        deviceView = (TextView) findViewById(R.id.device);
        countView = (TextView) findViewById(R.id.count);
        amountView = (TextView) findViewById(R.id.amount);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Binds one order row; every view lookup goes through the holder, so the same code serves
        // recycled rows.
        orderAdapter = new CommonAdapter<FansOrderBean>(this, new int[]{R.layout.item_fans_order}) {
            @Override
            @SuppressLint("SetTextI18n")
            public void convert(CommonViewHolder holder, final FansOrderBean order) {
                TextView catalogView = (TextView) holder.findView(R.id.order_id);
                TextView statusFlag = (TextView) holder.findView(R.id.status_flag);
                TextView timeView = (TextView) holder.findView(R.id.time);
                TextView priceView = (TextView) holder.findView(R.id.price);
                TextView earnView = (TextView) holder.findView(R.id.earn);

                RecyclerView imageList = (RecyclerView) holder.findView(R.id.image_list);
                ImageView firstImage = (ImageView) holder.findView(R.id.first_image);
                TextView goodsName = (TextView) holder.findView(R.id.goods_name);
                TextView goodsDes = (TextView) holder.findView(R.id.goods_desc);
                catalogView.setText("订单编号:"+order.getIv_ord_no());//订单编号
                statusFlag.setText(order.getStatusflag());//订单状态
                timeView.setText(order.getCreatetime());//创建时间
                priceView.setText("订单金额："+"¥" +order.getTotal_amount());//商品总金额
                earnView.setText("赚 "+"¥" +order.getP_price());//赚取的金额
                // An empty goods list has size 0, so it also takes the strip branch and shows a
                // strip with no images.
                List<GoodsBean> goods = order.getGoodsList();
                // A row with one goods item uses the simple layout, with image, name and spec
                // text. Any other row switches to the image strip.
                if (goods.size() == 1) {
                    View simpleLayout = holder.findView(R.id.simple_layout);

                    simpleLayout.setVisibility(View.VISIBLE);
                    // Each visibility change is also reported to the GrowingIO SDK, so these calls
                    // stay paired with the setVisibility calls.
                    VdsAgent.onSetViewVisibility(simpleLayout, View.VISIBLE);
                    imageList.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(imageList, View.GONE);

                    // The image gets corners rounded with a value of 2, and default_s is shown
                    // while loading or when the URL gives nothing.
                    ImageLoader.loadActivityImageWithFilter(FansDetailActivity.this, firstImage,
                            goods.get(0).getUrl(), new RoundedCornersTransform(FansDetailActivity.this, 2),
                            R.mipmap.default_s);
                    goodsName.setText(goods.get(0).getName());
                    goodsDes.setText(goods.get(0).getGg());
                } else {
                    imageList.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(imageList, View.VISIBLE);
                    View simpleLayout = holder.findView(R.id.simple_layout);
                    simpleLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(simpleLayout, View.GONE);

                    // A new inner adapter is built on every bind, so the strip always holds this
                    // row's goods and each image's click listener closes over this row's order.
                    CommonAdapter<GoodsBean> adapter2 = new CommonAdapter<GoodsBean>(FansDetailActivity.this,
                            new int[]{R.layout.item_fans_order_list_image}) {
                        @Override
                        public void convert(CommonViewHolder holder, GoodsBean data) {
                            ImageView listImage = (ImageView) holder.findView(R.id.order_list_image);
                            ImageLoader.loadActivityImageWithFilter(FansDetailActivity.this, listImage,
                                    data.getUrl(), new RoundedCornersTransform(FansDetailActivity.this, 2),
                                    R.mipmap.default_s);
                            holder.getItemView().setTag(order);
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (v.getTag() instanceof OrderBean) {
                                        presenter.onOrderSelected(order);
                                    }
                                }
                            });
                        }
                    };

                    // The adapter is attached before its data is set, so the strip draws the
                    // current row's goods right after binding.
                    imageList.setAdapter(adapter2);
                    adapter2.setData(goods);
                }
                // A recycled holder keeps its RecyclerView's layout manager, so only the first
                // bind creates the horizontal one; this runs in both branches, including the
                // single-item branch where the strip is hidden.
                if (imageList.getLayoutManager() == null) {
                    imageList.setLayoutManager(new LinearLayoutManager(FansDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
                }
                // The listener is replaced on every bind, so after recycling it copies the order
                // number that is bound now, not the one from an earlier row.
                holder.findView(R.id.copy).setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 将文本内容放到系统剪贴板里。
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("order_id", order.getIv_ord_no()));
                        MessageUtils.showToast("已复制");
                    }
                });
            }
        };

        // The adapter is attached before the presenter exists, so the first orders the presenter
        // delivers land in a ready list.
        recyclerView.setAdapter(orderAdapter);

        presenter = new FansDetailPresenter(this, this, this);
        // getExtras returns null when the intent carries no extras, and the presenter receives it
        // as given.
        presenter.onCreate(getIntent().getExtras());
    }


    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // All network results are forwarded unchanged, so the presenter alone decides how to parse
        // each one.
        presenter.onResult(result);
    }

    @Override
    public void loadData(boolean more, boolean forceUpdate) {
        // With forceUpdate false, the presenter gets onStatusChanged(true, pageNum) and then
        // onLoad; with forceUpdate true, it only gets onStatusChanged(false, pageNum) and no load
        // starts here.
        presenter.onStatusChanged(!forceUpdate, pageLoader.getPageNum());
        if (!forceUpdate) {
            presenter.onLoad();
        }
    }

    @Override
    public void showState(SwitchBean state) {
        super.applyState(state, findViewById(R.id.error_root), recyclerView);
        // After applyState switches between the error view and the list, a layout code of 1003
        // forces the list to be visible as well.
        if (state.getLayout() == 1003) {
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDetail(FansDetailBean detail) {
        // A null detail leaves the header showing whatever it held before.
        if (detail != null) {
            ImageLoader.loadActivityImageWithTransform(this, avatarView, detail.getAvatar_rel_path(),
                    new CircleBorderTransform(this), R.mipmap.default_l);
            nameView.setText(detail.getNick_name());
            dateView.setText("注册时间："+detail.getRegtime());
            deviceView.setText("建议："+detail.getJianyi());
            countView.setText(detail.getNum());
            amountView.setText(detail.getP_price());
        }
    }

    @Override
    public void showOrders(List<FansOrderBean> orders, PageInfo pageInfo) {
        // On the first page the list scrolls to the top and its data is replaced. pageLoader is
        // also swapped for the presenter's PageInfo, so later getPageNum calls read from that
        // object. On later pages the orders are only appended.
        if (pageInfo.isFirstPage()) {
            recyclerView.smoothScrollToPosition(0);

            orderAdapter.setData(orders);
            pageLoader = pageInfo;
            onRefreshState(false);
        } else {
            orderAdapter.addData(orders);
            onRefreshState(true);
        }
    }
}

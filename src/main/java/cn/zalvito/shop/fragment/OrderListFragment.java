/*
 * Shows a paged list of orders in a RecyclerView and leaves requests and result handling to
 * OrderListPresenter, which calls back into showOrders and showEmpty. Loading waits until the
 * fragment is visible. needLoad records a pending load, setUserVisibleHint and setArguments
 * trigger loadData, and loadData asks the presenter only while the user visible hint is true. A
 * single OrderCountdownTimer, shared by the fragment and its adapter, ticks once a second. It
 * reduces the countdown of online-paid orders with status "30" and refreshes the pay button text
 * of the rows registered with it. OrderAdapter binds each OrderBean, picks the visible controls
 * from status, is_myself and onlySelf, and sends clicks to presenter methods.
 */
package cn.zalvito.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GoodsBean;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.contract.OrderListContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.OrderListPresenter;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Class: 订单列表第一次不会加载，等到选中加载
 */

public class OrderListFragment extends BaseListFragment implements OrderListContract.View2 {

    /**
     * When true, the adapter hides the buy, sell and store markers and shows the item count
     * instead of the saved or earned amount; it comes from the "only_self" argument.
     */
    private boolean onlySelf;
    private OrderListPresenter presenter;
    /**
     * Starts true so that the first time the fragment becomes visible it loads. loadData clears
     * it, and showEmpty sets it again when the fragment is not visible.
     */
    private boolean needLoad = true;
    private OrderAdapter adapter;
    /**
     * Created lazily by initRefreshView and cancelled and set to null in onDestroy.
     */
    private OrderCountdownTimer countdownTimer;

    public static OrderListFragment newInstance(Bundle bundle) {
        OrderListFragment fragment = new OrderListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
            // This is read here and again in initData from the arguments. Arguments set later
            // through setArguments after initData do not update this flag.
            fragment.onlySelf = bundle.getBoolean("only_self", false);
        }
        return fragment;
    }

    /**
     * Builds arguments for a keyword search: the keyword goes into the serialized "map", and pull
     * refresh is turned off through "refresh_enable".
     */
    public static Bundle searchArguments(String s) {

        Bundle bundle = new Bundle();
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", s);
        bundle.putSerializable("map", params);
        bundle.putBoolean("refresh_enable", false);
        return bundle;
    }

    /**
     * Builds arguments that filter by status. "refresh_enable" is not set, so initData falls back
     * to true and pull refresh stays on.
     */
    public static Bundle statusArguments(String s) {
        Bundle bundle = new Bundle();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", s);
        bundle.putSerializable("map", params);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default is the value newInstance already stored, so a bundle without the key
            // keeps it.
            onlySelf = arguments.getBoolean("only_self", onlySelf);
            boolean pullRefreshEnable = arguments.getBoolean("refresh_enable", true);
            // Removed once read, so the bundle passed to presenter.onCreate below no longer
            // carries this key.
            getArguments().remove("refresh_enable");
            refreshView.setPullRefreshEnable(pullRefreshEnable);
        }
        // The activity is cast to RequestCallback, so the hosting activity must implement it or
        // this line throws ClassCastException.
        presenter = new OrderListPresenter(getContext(), this, this, activity, (RequestCallback) activity);
        presenter.onCreate(getArguments());
        adapter = new OrderAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Adds 10dp of bottom spacing only under the last item. It compares with
        // state.getItemCount, so the spacing follows the current count as pages are appended.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = state.getItemCount();
                int i = parent.getChildAdapterPosition(view);
                if (i == itemCount - 1) {
                    outRect.bottom = CommonUtils.dp2px(getContext(), 10f);
                }
            }
        });
        findView(R.id.base_linearLayout).setBackgroundResource(R.color._F3F4F5);
        setLoadMoreListener();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void showOrders(List<OrderBean> result, PageInfo data) {
        // On the first page, both timer lists are cleared before new orders are collected, so
        // orders from the previous list stop being counted down and old holders stop being
        // updated. Later pages only add their orders and rows.
        if (data.isFirstPage()) {
            initRefreshView().clearAll();
            recyclerView.smoothScrollToPosition(0);
            initRefreshView().collectCountdownOrders(result);
            adapter.setData(result);
            // pageLoader is replaced only on the first page. Later pages rely on the same object being
            // advanced elsewhere.
            pageLoader = data;
            onRefreshState(false);
        } else {
            initRefreshView().collectCountdownOrders(result);
            adapter.addData(result);
            onRefreshState(true);
        }
    }

    @Override
    public void showEmpty() {
        // If hidden, the load is deferred through needLoad until setUserVisibleHint(true). If
        // visible, it resets the request to page "1" and asks the presenter straight away.
        if (!getUserVisibleHint()) {
            needLoad = true;
        } else {
            getRequest().setPageNum("1");
            presenter.onStatusChanged(true, "0");
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (presenter != null) {
            presenter.onCreate(args);
            // This assumes pageLoader is already set. It is assigned in showOrders, so a search before
            // the first page arrives would meet a null pageLoader.
            if (args.getBoolean("is_search")) {
                //页面默认从第一页开始请求
                pageLoader.setPageNum("1");
            }
            loadData(true, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null) {
            if (needLoad) {
                loadData(true, false);
            }
        }
    }

    @Override
    public void loadData(boolean b, boolean force) {
        // Requests the page number currently held by pageLoader. needLoad is cleared before the
        // request, so a hidden showEmpty is the only thing that marks it pending again.
        if (getUserVisibleHint()) {
            needLoad = false;
            presenter.onStatusChanged(b, pageLoader.getPageNum());
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }

    @Override
    public void onDestroy() {
        // Cancelled so that ticks stop touching adapter views after the fragment is gone; setting
        // it to null means initRefreshView would build a fresh timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The timer is created and started lazily on first use. After that it keeps running until
     * the fragment is destroyed.
     */
    private OrderCountdownTimer initRefreshView() {
        if (countdownTimer == null) {
            countdownTimer = new OrderCountdownTimer();
            countdownTimer.start();
        }
        return countdownTimer;
    }

    /**
     * A CountDownTimer with a Long.MAX_VALUE duration and a one-second interval, so in practice it
     * ticks until cancelled, and onFinish restarts it anyway. Orders and view holders are tracked
     * apart, so countdowns keep falling for rows that are off screen.
     */
    private class OrderCountdownTimer extends CountDownTimer {

        /**
         * A Set, so binding the same holder again does not register it twice.
         */
        private Set<CommonViewHolder> holders;
        /**
         * Orders whose countdown each tick reduces. collectCountdownOrders fills it and clearAll
         * empties it.
         */
        private List<OrderBean> countdownOrders;

        private OrderCountdownTimer() {
            super(Long.MAX_VALUE, 1000L);
            holders = new HashSet<>();
            countdownOrders = new ArrayList<>();
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            // Every collected order is reduced, including orders whose rows are not on screen, so
            // a row scrolled back into view shows the current value.
            for (OrderBean orderBean : countdownOrders) {
                orderBean.reduceCountdown();
            }
            // Only registered holders that still have an adapter position and a visible pay button
            // are updated. NO_POSITION can occur while the list is changing.
            for (CommonViewHolder holder : holders) {
                TextView goPay = (TextView) holder.findView(R.id.go_pay);
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    OrderBean bean = adapter.getData().get(adapterPosition);
                    if (goPay.getVisibility() == View.VISIBLE) {
                        goPay.setText("去支付" + formatCountdown(bean.getCountdown()));
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private void bindCountdown(CommonViewHolder holder) {
            holders.add(holder);
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                OrderBean orderBean = adapter.getData().get(adapterPosition);
                TextView goPay = (TextView) holder.findView(R.id.go_pay);
                goPay.setText("去支付" + formatCountdown(orderBean.getCountdown()));
            }
        }

        private void unbindCountdown(CommonViewHolder holder) {
            // convert calls this before every bind. A recycled holder that last showed an unpaid
            // online order stops updating and goes back to the plain label.
            holders.remove(holder);
            TextView goPay = (TextView) holder.findView(R.id.go_pay);
            goPay.setText("去支付");
        }

        private void collectCountdownOrders(List<OrderBean> await) {
            for (OrderBean result : await) {
                // Only status "30" with payment "online" is counted down. This matches the adapter
                // branch that calls bindCountdown.
                if ("30".equals(result.getStatus()) && "online".equals(result.getPayment())) {
                    countdownOrders.add(result);
                }
            }
        }

        private void clearAll() {
            holders.clear();
            countdownOrders.clear();
        }

        @Override
        public void onFinish() {
            // Restarting keeps the ticks going if the very long duration ever runs out.
            start();
        }

        /**
         * Turns seconds into " m:ss" with a leading space. For example, 125 gives 125/60 = 2 and
         * 125%60 = 5, padded to " 2:05". Zero or negative gives an empty string. Minutes are
         * neither padded nor capped, so 3600 gives " 60:00".
         */
        private CharSequence formatCountdown(int countdown) {
            String result;
            if (countdown <= 0) {
                result = "";
            } else {
                StringBuilder builder = new StringBuilder(" ");
                builder.append(countdown / 60).append(":");
                int i = countdown % 60;
                if (i < 10) {
                    builder.append(0);
                }
                result = builder.append(i).toString();
            }
            return result;
        }
    }

    class OrderAdapter extends BaseRecyclerAdapter<OrderBean> {

        private Context context;
        /**
         * The same presenter instance that initData gave the fragment.
         */
        private OrderListPresenter presenter;

        private OrderAdapter(Context context, OrderListPresenter presenter) {
            super(context, new int[]{R.layout.item_order});
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void convert(final CommonViewHolder holder, final OrderBean order) {
            final View buy = holder.findView(R.id.buy);
            final View sell = holder.findView(R.id.sell);
            final View store = holder.findView(R.id.store);
            final TextView statusFlag = (TextView) holder.findView(R.id.status_flag);
            TextView orderId = (TextView) holder.findView(R.id.order_id);
            ImageView firstImage = (ImageView) holder.findView(R.id.first_image);
            TextView goodsName = (TextView) holder.findView(R.id.goods_name);
            final RecyclerView imageList = (RecyclerView) holder.findView(R.id.image_list);
            TextView cost = (TextView) holder.findView(R.id.cost);
            TextView count = (TextView) holder.findView(R.id.count);
            TextView saveTitle = (TextView) holder.findView(R.id.save_msg);
            TextView pPrice = (TextView) holder.findView(R.id.save);
            View cancel = holder.findView(R.id.cancel_order);
            TextView goPay = (TextView) holder.findView(R.id.go_pay);
            View checkLogistics = holder.findView(R.id.check_logistics);
            // Markers are hidden for onlySelf or for users who are not sellers. Otherwise
            // is_myself "0" shows buy, "1" shows sell, and any other value hides all three. store
            // is GONE in every branch.
            if (onlySelf || presenter.getUserStatus() != Enums.UserStatus.SELLER) {
                buy.setVisibility(View.GONE);
                sell.setVisibility(View.GONE);
                store.setVisibility(View.GONE);
            } else if ("0".equals(order.getIs_myself())) {
                buy.setVisibility(View.VISIBLE);
                sell.setVisibility(View.GONE);
                store.setVisibility(View.GONE);
            } else if ("1".equals(order.getIs_myself())) {
                buy.setVisibility(View.GONE);
                sell.setVisibility(View.VISIBLE);
                store.setVisibility(View.GONE);
            } else {
                buy.setVisibility(View.GONE);
                sell.setVisibility(View.GONE);
                store.setVisibility(View.GONE);
            }
            orderId.setText(order.getIv_ord_no());
            statusFlag.setText(order.getStatusflag());
            cost.setText(StringUtils.formatYuanPriceDecimal(order.getFinal_amount(), 0, 11));
            count.setText("共" + order.totalProductsNum() + "个");

            // Every bind starts unregistered with the plain pay label; only the online branch of
            // status "30" registers the holder again.
            initRefreshView().unbindCountdown(holder);
            // A switch on a String calls hashCode on it, so a null status throws
            // NullPointerException here.
            switch (order.getStatus()) {
                case "30": // 待付款
                    if ("offline".equals(order.getPayment())) {
                        statusFlag.setTextColor(0xFF333333);
                        checkLogistics.setVisibility(View.VISIBLE);
                        goPay.setVisibility(View.GONE);
                    } else {
                        initRefreshView().bindCountdown(holder);
                        statusFlag.setTextColor(0xFFF11F2F);
                        goPay.setVisibility(View.VISIBLE);
                        checkLogistics.setVisibility(View.GONE);
                    }
                    break;

                case "50":
                    statusFlag.setTextColor(0xFF333333);
                    checkLogistics.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.GONE);
                    break;
                case "60":
                    statusFlag.setTextColor(0xFF333333);
                    checkLogistics.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.GONE);
                    break;
                case "70":
                    statusFlag.setTextColor(0xFF2FC537);
                    checkLogistics.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.GONE);
                    break;
                case "90": // 退款、售后
                    String refundStatus = order.getRefund_status();
                    if ("10".equals(refundStatus)) {
                        statusFlag.setTextColor(0xFFF11F2F);
                    } else if ("20".equals(refundStatus)) {
                        statusFlag.setTextColor(0xFFF11F2F);
                    } else {
                        statusFlag.setTextColor(0xFF888888);
                    }
                    checkLogistics.setVisibility(View.GONE);
                    goPay.setVisibility(View.GONE);
                    break;
                case "100":
                    statusFlag.setTextColor(0xFFc2c2c2);
                    checkLogistics.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.GONE);
                    break;
            }
            // The cancel button shows only when is_cancel is exactly "Y".
            if ("Y".equals(order.getIs_cancel())) {
                cancel.setVisibility(View.VISIBLE);
            } else {
                cancel.setVisibility(View.GONE);
            }
            // For is_myself "1", logistics, cancel and pay are hidden whatever the status, and the
            // amount label changes. A holder registered above stays in the timer's set, but onTick
            // skips it because its pay button is not visible.
            if ("1".equals(order.getIs_myself())) {
                checkLogistics.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                goPay.setVisibility(View.GONE);
                saveTitle.setText("赚:");
            } else {
                saveTitle.setText("省:");
            }
            pPrice.setText(StringUtils.formatYuanPriceDecimal(order.getP_price(), 12, 11));
            List<GoodsBean> goods = order.getGoodsList();
            // When the goods list holds one item, a single first image with its name is shown.
            // Otherwise the horizontal image list is used.
            if (goods.size() == 1) {
                View simpleLayout = holder.findView(R.id.simple_layout);
                simpleLayout.setVisibility(View.VISIBLE);
                imageList.setVisibility(View.GONE);
                ImageLoader.loadImageWithTransform(context, firstImage, goods.get(0).getUrl(), new RoundedCornersTransform(activity, 2), R.mipmap.default_s);
                goodsName.setText(goods.get(0).getName());
            } else {
                imageList.setVisibility(View.VISIBLE);
                View simpleLayout = holder.findView(R.id.simple_layout);
                simpleLayout.setVisibility(View.GONE);
                // A new inner adapter is built on each bind. Each image carries the outer order as
                // its tag, so tapping a thumbnail calls presenter.onConfirm just as tapping the
                // row does.
                CommonAdapter<GoodsBean> adapter = new CommonAdapter<GoodsBean>(context, new int[]{R.layout.item_order_list_image}) {
                    @Override
                    public void convert(CommonViewHolder holder, GoodsBean goods) {
                        ImageView listImage = (ImageView) holder.findView(R.id.order_list_image);
                        ImageLoader.loadImageWithTransform(OrderAdapter.this.context, listImage, goods.getUrl(),
                                new RoundedCornersTransform(OrderAdapter.this.context, 2),
                                R.mipmap.default_s);
                        holder.getItemView().setTag(order);
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag instanceof OrderBean) {
                                    presenter.onConfirm((OrderBean) tag);
                                }
                            }
                        });
                    }
                };
                imageList.setAdapter(adapter);
                adapter.setData(goods);
            }
            // Set only once per image list, because a recycled holder keeps the manager it was
            // given before.
            if (imageList.getLayoutManager() == null) {
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imageList.setLayoutManager(manager);
            }

            // The onlySelf choice overrides the label set above. Only the item count shows, or
            // only the amount label and its value.
            if (onlySelf) {
                count.setVisibility(View.VISIBLE);
                saveTitle.setVisibility(View.GONE);
                pPrice.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.GONE);
                saveTitle.setVisibility(View.VISIBLE);
                pPrice.setVisibility(View.VISIBLE);
            }

            // Opens a dialog with four fixed reasons; the chosen text goes to
            // presenter.onOrderAction together with this order.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleChoiceDialog<String> dialog = new SingleChoiceDialog<String>(context, "订单取消原因") {
                        @Override
                        protected void onItemSelected(String cancelReason) {
                            presenter.onOrderAction(order, cancelReason);
                        }
                    }.setItems(Arrays.asList("收件信息有误", "增加/删除商品", "价格太贵了", "不想买了"));
                    dialog.show();
                }
            });

            // Listeners are replaced on every bind, so each closure captures the current order and
            // not one a recycled holder showed before.
            goPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onOrderSelected(order);
                }
            });

            checkLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onCancel(order);
                }
            });
            // A tap on the whole row confirms the order through the presenter.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onConfirm(order);
                }
            });
        }
    }
}

/*
 * Shows an order-status header with two count badges and a list of shipment cards, and resizes
 * itself by how many shipments it holds. setList copies the entries into its own list, refreshes
 * the adapter and picks one of three states: no list, a single card, or an auto-scrolling list.
 * When there are more than two entries, the adapter reports Integer.MAX_VALUE rows and wraps
 * positions with a modulo, so the list seems endless. AutoScrollTimer ticks every two seconds and
 * moves the list by one row. Only stopScrolling, or a later setList with fewer than two entries,
 * stops the ticks.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function:个人中心物流状态信息
 */

public class LogisticView extends FrameLayout {
    /**
     * Heights are in dp; the state methods turn them into pixels with dp2px before setting the
     * root height.
     */
    private static final float HEIGHT_SMALL = 126;
    private static final float HEIGHT_MEDIUM = 207.5f;
    private static final float HEIGHT_LARGE = 267.5f;
    private View rootView;
    private ImageView backgroundImage;
    private View lineView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<ItemViewHolder> adapter;
    private TextView toBePaidNumView;
    private TextView toBeReceivedNumView;
    /**
     * One timer is created per view and reused; each state cancels it, and only the multiple state
     * starts it again.
     */
    private AutoScrollTimer scrollTimer = new AutoScrollTimer();
    /**
     * The view owns this list; setList copies into it rather than keeping the caller's list.
     */
    private List<LogisticsInfo> logisticsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public LogisticView(@NonNull Context context) {
        this(context, null);
    }

    public LogisticView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.widget_logistic, this);
        //根布局
        rootView = findViewById(R.id.logistic_root);
        //背景图
        backgroundImage = (ImageView) findViewById(R.id.logistic_background);
        //分割线
        lineView = findViewById(R.id.logistic_line);
        //物流列表
        recyclerView = (RecyclerView) findViewById(R.id.logistic_list);
        toBePaidNumView = (TextView) findViewById(R.id.to_be_paid_num);
        toBeReceivedNumView = (TextView) findViewById(R.id.to_be_received_num);
        //布局控制
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to four off-screen item views, so scrolling back to them does not need a
        // rebind.
        recyclerView.setItemViewCacheSize(4);
        //物流列表适配器
        adapter = new RecyclerView.Adapter<ItemViewHolder>() {
            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                bindItem(holder, position);
            }

            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

            public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_center_logistic, parent, false));
            }

            public void bindItem(final ItemViewHolder holder, int position) {
                // 列表超过两条时循环滚动，位置取模
                final LogisticsInfo logistics = logisticsList.get(position % logisticsList.size());
                ImageLoader.loadImageWithTransform(getContext(), holder.icon, logistics.getUrl(),
                        new RoundedCornersTransform(getContext(), 2), R.mipmap.default_s);
                // Only the first exp_info entry is shown; an entry with none shows empty texts.
                if (logistics.getExp_info().isEmpty()) {
                    holder.info.setText("");
                    holder.time.setText("");
                } else {
                    holder.info.setText(logistics.getExp_info().get(0).getStatus_desc());
                    holder.time.setText(logistics.getExp_info().get(0).getYmd());
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click builds a new dialog for the clicked entry and anchors it to
                        // the tapped item view.
                        new ExpressDialog(getContext()).showLogistics(holder.itemView, logistics.getUrl(), logistics);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Up to two entries give an exact count; more give an effectively endless list.
                // For example, with 3 entries position 4 binds entry 4 % 3 = 1.
                return logisticsList.size() <= 2 ? logisticsList.size() : Integer.MAX_VALUE;
            }
        };
        recyclerView.setAdapter(adapter);
        // In the layout editor preview, two default entries fill the list so the multiple-entry
        // layout is shown.
        if (isInEditMode()) {
            setList(Arrays.asList(new LogisticsInfo(), new LogisticsInfo()));
        }
    }

    /**
     * 设置物流卡片
     */
    public void setList(List<LogisticsInfo> list) {
        // If the caller passes this same list, clear() would empty it before addAll, so only a
        // refresh happens; the state and height are not recomputed.
        if (list == logisticsList) {
            adapter.notifyDataSetChanged();
        } else {
            logisticsList.clear();
            if (list != null) {
                logisticsList.addAll(list);
            }
            adapter.notifyDataSetChanged();

            // 0 entries give 126dp with no list, 1 entry gives 207.5dp, and 2 or more give 267.5dp
            // with auto-scroll.
            int size = logisticsList.size();
            if (size == 0) {
                showEmptyState();
            } else if (size == 1) {
                showSingleState();
            } else {
                showMultipleState();
            }
        }
    }

    /**
     * 设置待付款的件数
     */
    public void setToBePaidNum(String number) {
        // Null, an empty string or "0" hides the badge as INVISIBLE, so it keeps its space in the
        // layout, and resets its text to "0".
        if (number == null || number.equals("") || number.equals("0")) {
            toBePaidNumView.setVisibility(View.INVISIBLE);
            toBePaidNumView.setText("0");
        } else {
            toBePaidNumView.setVisibility(View.VISIBLE);
            toBePaidNumView.setText(number);
        }
    }

    /**
     * 设置待收货的件数
     */
    public void setToBeReceivedNum(String number) {
        if (number == null || number.equals("") || number.equals("0")) {
            toBeReceivedNumView.setVisibility(View.INVISIBLE);
            toBeReceivedNumView.setText("0");
        } else {
            toBeReceivedNumView.setVisibility(View.VISIBLE);
            toBeReceivedNumView.setText(number);
        }
    }

    /**
     * 状态1：没有物流
     */
    private void showEmptyState() {
        // Height is written straight into the existing layout params of the root.
        rootView.getLayoutParams().height = CommonUtils.dp2px(getContext(), HEIGHT_SMALL);
        Glide.with(getContext()).load(R.mipmap.bg_center_logistic).dontAnimate().into(backgroundImage);
        lineView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Stops any scrolling left from an earlier multiple-entry list, since the list is now
        // hidden.
        scrollTimer.cancel();
    }

    /**
     * 状态2：一条物流
     */
    private void showSingleState() {
        rootView.getLayoutParams().height = CommonUtils.dp2px(getContext(), HEIGHT_MEDIUM);
        Glide.with(getContext()).load(R.mipmap.bg_center_logistic2).dontAnimate().into(backgroundImage);
        lineView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        scrollTimer.cancel();
    }

    /**
     * 状态3：多条物流
     */
    private void showMultipleState() {
        rootView.getLayoutParams().height = CommonUtils.dp2px(getContext(), HEIGHT_LARGE);
        Glide.with(getContext()).load(R.mipmap.bg_center_logistic3).dontAnimate().into(backgroundImage);
        lineView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // Cancelling first restarts a timer that is already running, so the two-second cycle
        // begins again from this call.
        scrollTimer.cancel();
        scrollTimer.start();
    }

    /**
     * One listener serves all three areas; it can tell them apart by view id, and passing null
     * removes the listeners.
     */
    public void setOnItemClickListener(@Nullable final OnClickListener onClickListener) {
        findViewById(R.id.to_be_paid).setOnClickListener(onClickListener);
        findViewById(R.id.to_be_received).setOnClickListener(onClickListener);
        findViewById(R.id.all_order).setOnClickListener(onClickListener);
    }

    /**
     * Caches the icon and two text views so each bind does not look them up again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView info;
        private TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            info = (TextView) itemView.findViewById(R.id.info);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    private class AutoScrollTimer extends CountDownTimer {

        private AutoScrollTimer() {
            // A total of Long.MAX_VALUE milliseconds makes the countdown run indefinitely, with a
            // tick every 2000 ms.
            super(Long.MAX_VALUE, 2000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The second attached child is the next row; its top offset is the distance that
            // brings it to the top of the list.
            View view = recyclerView.getChildAt(1);
            // The last position can only be visible when the count is finite (two entries), or the
            // list may have fewer than two attached children. In either case the list goes back to
            // position 0, so two entries alternate between them.
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 || view == null) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollBy(0, view.getTop());
            }
        }

        @Override
        public void onFinish() {
            // Restarts if the huge countdown ever ends, so the ticks keep going.
            start();
        }
    }

    /**
     * Halts the ticks without changing the layout; a later setList with two or more entries starts
     * them again.
     */
    public void stopScrolling() {
        scrollTimer.cancel();
    }
}

/*
 * Shows the tracking history of one order. initData reads the order id, order number, creation
 * time and an optional LogisticsInfo from the launching Intent, and fills the text views that
 * initViews looks up. When the Intent carries no LogisticsInfo, OrderDetailApi is asked for it
 * under the tag "get_order_express_detail", and responseCallback passes the result on to
 * showLogistics. Otherwise showLogistics runs at once. showLogistics writes the area name and
 * waybill number, then hands the event list to the nested ExpressAdapter, which draws one row per
 * event and marks the first row with its own icon.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.OrderDetailApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单跟踪界面
 */

public class OrderFollowActivity extends CompereBaseActivity {
    /**
     * List of tracking events; it receives its adapter only on the first showLogistics call.
     */
    private ListView followList;
    /**
     * Created lazily in showLogistics, so later calls reuse the same instance.
     */
    private ExpressAdapter expressAdapter;
    private TextView orderNumView;
    private TextView expressView;
    private TextView orderTimeView;
    private TextView waybillNumView;
    private String orderId;
    private String orderNumber;
    private String createTime;
    /**
     * Comes from the Intent extra under Intent.EXTRA_TEMPLATE; null means the data must be fetched
     * from the network.
     */
    private LogisticsInfo logisticsInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_follow;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("订单跟踪");
        /* 获取订单id */
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("ordIvId");
        createTime = getIntent().getStringExtra("createOrderTime");
        // The cast assumes the caller stored a LogisticsInfo under EXTRA_TEMPLATE; a missing extra
        // yields null and triggers the request below.
        logisticsInfo = (LogisticsInfo) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
        orderTimeView.setText(createTime);
        orderNumView.setText(orderNumber);
        if (logisticsInfo == null) {
            // responseCallback matches on this same tag, so both strings must stay identical.
            new OrderDetailApi(this).loadOrderExpress(orderId, "get_order_express_detail");
        } else {
            showLogistics(logisticsInfo);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        followList = (ListView) findViewById(R.id.follow_list);
        orderNumView = (TextView) findViewById(R.id.orderNum_value);
        expressView = (TextView) findViewById(R.id.express_value);
        orderTimeView = (TextView) findViewById(R.id.orderTime_value);
        waybillNumView = (TextView) findViewById(R.id.waybillNum_value);
    }

    @Override
    public void responseCallback(BaseResult result) {
        /*请求订单物流*/
        if (result.getTag().equals("get_order_express_detail")) {
            // The payload is cast to LogisticsInfo without a check, so any result carrying this
            // tag must hold that type.
            LogisticsInfo logisticsInfo = (LogisticsInfo) result.getData();
            showLogistics(logisticsInfo);
        }
    }

    private void showLogistics(LogisticsInfo logisticsInfo) {
        expressView.setText(logisticsInfo.getArea_name());
        waybillNumView.setText(logisticsInfo.getSnum());
        // On the first call the adapter is built around the list from getExp_info and attached to
        // the ListView; on later calls the existing adapter is only told to redraw.
        if (expressAdapter == null) {
            expressAdapter = new ExpressAdapter(this, logisticsInfo.getExp_info(), R.layout.item_order_follow_list);
            followList.setAdapter(expressAdapter);
        } else {
            expressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 物流详情适配器
     */
    class ExpressAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        protected final int itemLayoutId;
        protected List<ExpressInfoBean> expressList = new ArrayList<>();
        protected Context context;

        /**
         * 物流配送列表adapter
         */
        public ExpressAdapter(Context context, List<ExpressInfoBean> expressList, int itemLayoutId) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // The field takes the caller's list, which may be null; getCount treats null as empty.
            this.expressList = expressList;
            this.itemLayoutId = itemLayoutId;
        }

        @Override
        public int getCount() {
            // Null and empty lists both report zero rows, so getBean and getView are never asked
            // for a position in them.
            return (expressList == null || expressList.isEmpty()) ? 0 : expressList.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        /**
         * The position comes straight from the adapter and is valid from 0 to getCount() - 1.
         */
        public ExpressInfoBean getBean(int position) {
            return expressList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ExpressInfoBean item = getBean(i);
            ItemViewHolder itemViewHolder;
            // A new row is inflated and its three text views are cached in an ItemViewHolder
            // stored as the view tag; a recycled row gets its holder back from that tag.
            if (view == null) {
                // With a null parent, the layout params of the row's root element in the XML are
                // not applied.
                view = inflater.inflate(itemLayoutId, null, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.circleLineView = (TextView) view.findViewById(R.id.circle_line);
                itemViewHolder.flowView = (TextView) view.findViewById(R.id.order_flow);
                itemViewHolder.flowTimeView = (TextView) view.findViewById(R.id.order_flow_time);
                view.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            /* 正在配送的图标 */
            if (i == 0) {
                // Position 0 gets icon_order_follow. Every other row is set back to the default
                // icon, which recycled rows need because they may still carry the first row's
                // icon.
                itemViewHolder.circleLineView.setBackgroundResource(R.mipmap.icon_order_follow);
            } else {
                itemViewHolder.circleLineView.setBackgroundResource(R.mipmap.icon_order_follow_default);
            }
            itemViewHolder.flowView.setText(item.getStatus_desc());
            itemViewHolder.flowTimeView.setText(item.getYmd());
            return view;
        }

        /* 配送列表ViewHolder */
        class ItemViewHolder {
            /**
             * Views cached per row so getView does not repeat findViewById on recycled rows.
             */
            private TextView circleLineView;
            private TextView flowView;
            private TextView flowTimeView;
        }

    }
}

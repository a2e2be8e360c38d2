/*
 * Bottom dialog that shows shipment tracking for one order: a header with product image, order
 * number, time, carrier and waybill number above a list of tracking entries. The constructor
 * inflates the layout once. showLogistics fills the header from a LogisticsInfo, passes its
 * entries to LogisticsAdapter and shows the dialog.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.net.ImageLoader;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 物流信息弹窗
 */

public class ExpressDialog extends BottomAlertDialog {
    private RecyclerView listView;
    private ImageView productImage;

    private TextView orderNumberText;
    private TextView orderTimeText;
    private TextView courierText;
    private TextView waybillText;
    private CommonAdapter<ExpressInfoBean> adapter;
    private Context context;
    private View headerView;

    public ExpressDialog(Context context) {
        super(context);
        this.context = context;
        init();
        setContentView(headerView);
    }

    /**
     * Must run before showLogistics, which writes into the views and adapter found here. The close
     * view dismisses the dialog.
     */
    private void init() {
        headerView = View.inflate(context, R.layout.widget_express, null);
        setView(headerView);
        headerView.findViewById(R.id.close_win).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        listView = (RecyclerView) headerView.findViewById(R.id.list);
        productImage = (ImageView) headerView.findViewById(R.id.product_img);
        orderNumberText = (TextView) headerView.findViewById(R.id.order_number);
        orderTimeText = (TextView) headerView.findViewById(R.id.order_time);
        courierText = (TextView) headerView.findViewById(R.id.courier_company);
        waybillText = (TextView) headerView.findViewById(R.id.waybill_number);
        adapter = new LogisticsAdapter(context);
        // A LinearLayoutManager stacks the entries in the order the adapter receives them.
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
    }

    public void showLogistics(View parentView, String imageUrl, LogisticsInfo logisticsInfo) {
        // The default_s placeholder is shown in place of the image at imageUrl until that image
        // loads.
        ImageLoader.loadImageWithPlaceholder(context, productImage, imageUrl, R.mipmap.default_s);
        orderNumberText.setText(logisticsInfo.getIv_ord_no());
        orderTimeText.setText(logisticsInfo.getCreatetime());
        courierText.setText(logisticsInfo.getArea_name());
        waybillText.setText(logisticsInfo.getSnum());
        // The entries are passed to the adapter before show, so the list is filled when the dialog
        // appears.
        adapter.setData(logisticsInfo.getExp_info());
        show();
        VdsAgent.showDialog((Dialog) this);
    }

    /**
     * Binds each ExpressInfoBean to an item_logistic row with a status dot, status text and time.
     */
    public class LogisticsAdapter extends CommonAdapter<ExpressInfoBean> {
        LogisticsAdapter(Context context) {
            super(context, new int[]{R.layout.item_logistic});
        }

        @Override
        public void convert(CommonViewHolder holder, ExpressInfoBean data) {
            View pointView = holder.findView(R.id.logistic_point);
            TextView textView = (TextView) holder.findView(R.id.logistic_info);
            TextView timeText = (TextView) holder.findView(R.id.logistic_time);
            // Only the row at position 0, the first entry in the list the adapter was given, gets
            // the positive dot and opaque dark text. Every other row gets the negative dot and
            // light gray text. Both branches set both values, so a reused row never keeps the
            // first row's style.
            if (holder.getPosition() == 0) {
                pointView.setBackgroundResource(R.mipmap.logistic_point_positive);
                textView.setTextColor(0xff292929);
            } else {
                pointView.setBackgroundResource(R.mipmap.logistic_point_negative);
                textView.setTextColor(0xffc2c2c2);
            }
            textView.setText(data.getStatus_desc());
            timeText.setText(data.getYmd());
        }
    }
}

/*
 * Shows tracking for one order: the order number and creation time come from intent extras. The
 * logistics details either arrive ready-made in the EXTRA_TEMPLATE extra or are requested through
 * OrderDetailApi. Both paths end in showLogistics, which fills the company and tracking-number
 * fields and gives the event list to the adapter. The request's reply is matched by its
 * get_order_express tag in responseCallback.
 */
package cn.zalvito.shop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.OrderDetailApi;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 物流详情
 */

public class LogisticActivity extends CompereBaseActivity {
    private TextView orderIdView;
    private TextView timeView;
    private TextView companyView;
    private TextView logisticIdView;

    private RecyclerView expressRecycler;
    private CommonAdapter<ExpressInfoBean> expressAdapter;
    private TextView copyButton;
    /**
     * Used only when no logistics were passed in the intent; its reply is delivered to
     * responseCallback.
     */
    private OrderDetailApi logisticPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistic;
    }

    @Override
    public void initData(Bundle b) {
        orderIdView = (TextView) findViewById(R.id.order_id);
        timeView = (TextView) findViewById(R.id.time);
        logisticIdView = (TextView) findViewById(R.id.logistic_id);
        companyView = (TextView) findViewById(R.id.company);
        expressRecycler = (RecyclerView) findViewById(R.id.list);
        copyButton = (TextView) findViewById(R.id.logistic_copy);
        titleView.setTitle("物流跟踪");
        /**
         * presenter 初始化
         */
        logisticPresenter = new OrderDetailApi(this);

        /**
         * 绑定adapter
         */
        expressAdapter = new CommonAdapter<ExpressInfoBean>(this, new int[]{R.layout.item_logistic}) {
            @Override
            public void convert(CommonViewHolder holder, ExpressInfoBean data) {
                View pointView = holder.getView(R.id.logistic_point);
                View lineView = holder.getView(R.id.logistic_line);
                TextView infoView = (TextView) holder.getView(R.id.logistic_info);
                TextView timeText = (TextView) holder.getView(R.id.logistic_time);

                // The first row is drawn with the highlighted point and dark opaque text; every
                // other row gets the gray point and light text.
                if (holder.getPosition() == 0) {
                    pointView.setBackgroundResource(R.mipmap.logistic_point_positive);
                    infoView.setTextColor(0xff292929);
                } else {
                    pointView.setBackgroundResource(R.mipmap.logistic_point_negative);
                    infoView.setTextColor(0xffc2c2c2);
                }

                // The connecting line is hidden only on the last row; INVISIBLE keeps its space so
                // the row layout does not shift. With three events, rows 0 and 1 show a line and
                // row 2 does not.
                if (holder.getPosition() == getItemCount() - 1) {
                    lineView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(lineView, View.INVISIBLE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
                }

                infoView.setText(data.getStatus_desc());
                timeText.setText(data.getYmd());
            }
        };
        expressRecycler.setLayoutManager(new LinearLayoutManager(this));
        expressRecycler.setAdapter(expressAdapter);

        // Missing extras fall back to an empty string so the text views never receive null.
        String ordIvId = getIntent().getStringExtra("ordIvId");
        if (ordIvId == null) {
            ordIvId = "";
        }
        orderIdView.setText(ordIvId);

        String time = getIntent().getStringExtra("createOrderTime");
        if (time == null) {
            time = "";
        }
        timeView.setText(time);

        // A passed-in LogisticsInfo skips the network request entirely.
        LogisticsInfo logisticsInfo = (LogisticsInfo) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
        if (logisticsInfo != null) {
            showLogistics(logisticsInfo);
        } else {
            // The order_id extra is passed on as read; the reply is recognised by the
            // get_order_express tag.
            String order_id = getIntent().getStringExtra("order_id");
            logisticPresenter.loadOrderExpress(order_id, "get_order_express");
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "get_order_express":
                // The reply data is cast to LogisticsInfo; showLogistics also accepts null here.
                showLogistics((LogisticsInfo) result.getData());
                break;
        }
    }

    /**
     * Tolerates a null info object field by field: the tracking number and company fall back to
     * empty text, and the adapter keeps its current rows when no event list is present.
     */
    private void showLogistics(LogisticsInfo logisticsInfo) {
        String logisticId = logisticsInfo == null ? null : logisticsInfo.getSnum();
        // A blank tracking number hides the copy button, since there would be nothing to copy.
        if (StringUtils.isBlank(logisticId)) {
            copyButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(copyButton, View.GONE);
            logisticId = "";
        }
        logisticIdView.setText(logisticId);
        // Attached on every call; setting the listener again replaces the earlier one.
        bindCopyListener();
        String companyName = logisticsInfo == null ? null : logisticsInfo.getArea_name();
        if (companyName == null) {
            companyName = "";
        }
        companyView.setText(companyName);
        List<ExpressInfoBean> infoBeans = logisticsInfo == null ? null : logisticsInfo.getExp_info();
        if (infoBeans != null) {
            expressAdapter.setData(infoBeans);
        }
    }

    private void bindCopyListener() {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the tracking-number view shows at tap time, under the clip label
                // logistic_id.
                cmb.setPrimaryClip(ClipData.newPlainText("logistic_id", logisticIdView.getText().toString()));
                MessageUtils.showToast("已复制");
            }
        });
    }
}

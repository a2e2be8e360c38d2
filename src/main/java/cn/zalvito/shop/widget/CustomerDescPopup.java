/*
 * Bottom popup that lists service promises as rows of icon, title and text. The constructor
 * inflates the layout and sizes the window. showForType then shows the popup over the activity's
 * decor view and fills it through addCustomers with a preset list chosen by type. The close and
 * confirm views both go through onClick, which dismisses the popup.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.CustomerBean;
import cn.zalvito.shop.utils.CommonUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CustomerDescPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Supplies the inflater, the display size and the decor view the popup is anchored to, so it
     * must stay valid while the popup is shown.
     */
    private Activity activity;
    private View closeView;
    /**
     * Rows from addCustomers are appended here. It is replaced each time init inflates a new
     * layout.
     */
    private LinearLayout descContainer;
    private TextView confirmView;

    public CustomerDescPopup(@NonNull Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Public and returns this so calls can be chained. A second call inflates a fresh layout and
     * replaces the content view, which drops any rows added before.
     */
    public CustomerDescPopup init() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.widget_customer_desc, null);
        closeView = rootView.findViewById(R.id.close);
        descContainer = (LinearLayout) rootView.findViewById(R.id.customer_desc);
        confirmView = (TextView) rootView.findViewById(R.id.confirm);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Width and height come from the default display in pixels. The height is then reduced by
        // 21dp, converted through CommonUtils.dp2px, so the popup stops short of the full screen
        // height.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        setContentView(rootView);
        setWidth(width);
        setHeight(height - CommonUtils.dp2px(activity, 21.0F));
        // Focusable and outside-touchable let the popup take key events and react to touches
        // outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Alpha 70 of 255 gives a black background at roughly 27% opacity.
        setBackgroundDrawable(new ColorDrawable(Color.argb(70, 0, 0, 0)));
        setAnimationStyle(R.anim.up_to_down_out);
        return this;
    }

    /**
     * Each bean becomes one inflated item row: its resource id becomes the icon view's background,
     * and title and info fill the two text views. Rows are appended in list order, and an empty
     * list adds nothing.
     */
    public CustomerDescPopup addCustomers(List<CustomerBean> beans) {
        for (CustomerBean bean : beans) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_customer_desc, null);
            View resView = view.findViewById(R.id.go_customer_income);
            TextView title = (TextView) view.findViewById(R.id.customer_title);
            TextView info = (TextView) view.findViewById(R.id.customer_info);
            resView.setBackgroundResource(bean.getResId());
            title.setText(bean.getTitle());
            info.setText(bean.getInfo());
            descContainer.addView(view);
        }
        return this;
    }

    /**
     * The popup is shown first and the rows are added afterwards, into the container that is
     * already visible. Type 1 and any unmatched value give the same four rows, type 2 gives four
     * other rows and type 3 gives three; for example, showForType(3) shows three rows.
     */
    public void showForType(int type) {
        View parent = activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.BOTTOM, 0, 0);
        List<CustomerBean> beanList = new ArrayList<>();
        switch (type) {
            case 1:
                beanList.add(new CustomerBean("无忧退货", "商品破损、不符、质量问题，退换货商家承担运费" +
                        "为保障用户健康，部分商品不支持《无理由退换货》，例如奶粉、辅食、营养类等。", R.mipmap.icon_customer_desc_1));
                beanList.add(new CustomerBean("正品保障", "全场商品均为正品", R.mipmap.icon_customer_desc_2));
                beanList.add(new CustomerBean("专业客服", "专业客服为您提供服务", R.mipmap.icon_customer_desc_3));
                beanList.add(new CustomerBean("全场包邮", "所有商品由卖家承担运费", R.mipmap.icon_customer_desc_4));
                break;
            case 2:
                beanList.add(new CustomerBean("海外采购", "精选海外优质品牌", R.mipmap.icon_customer_bs_1));
                beanList.add(new CustomerBean("保税直发", "均由保税区直接发货", R.mipmap.icon_customer_bs_2));
                beanList.add(new CustomerBean("正品保证", "海外知名品牌，实力保证", R.mipmap.icon_customer_bs_3));
                beanList.add(new CustomerBean("专业客服", "专业客服，答疑解惑", R.mipmap.icon_customer_bs_4));
                break;
            case 3:
                beanList.add(new CustomerBean("海外直邮", "精选海外优质品牌商品", R.mipmap.icon_customer_zy_1));
                beanList.add(new CustomerBean("正品保证", "海外知名品牌，质量保证", R.mipmap.icon_customer_zy_3));
                beanList.add(new CustomerBean("专业客服", "答疑解惑，专业热情", R.mipmap.icon_customer_zy_4));
                break;
            default:
                beanList.add(new CustomerBean("无忧退货", "商品破损、不符、质量问题，退换货商家承担运费" +
                        "为保障用户健康，部分商品不支持《无理由退换货》，例如奶粉、辅食、营养类等。", R.mipmap.icon_customer_desc_1));
                beanList.add(new CustomerBean("正品保障", "全场商品均为正品", R.mipmap.icon_customer_desc_2));
                beanList.add(new CustomerBean("专业客服", "专业客服为您提供服务", R.mipmap.icon_customer_desc_3));
                beanList.add(new CustomerBean("全场包邮", "所有商品由卖家承担运费", R.mipmap.icon_customer_desc_4));
                break;
        }
        addCustomers(beanList);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Close and confirm share one branch, so both only dismiss. Clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.close:
            case R.id.confirm:
                dismiss();
                break;
        }
    }
}

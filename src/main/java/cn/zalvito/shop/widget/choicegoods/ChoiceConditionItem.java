/*
 * Renders one specification group as a title and a flowing set of selectable text chips, one chip
 * for each ChoiceItemBean. Each chip is styled as selected, available or out of stock when it is
 * built. A tap highlights the chosen chip, resets the other enabled chips and reports the group
 * key and item to the listener. itemViews holds the chips at the same indices as items, and each
 * chip's tag is its index, which is how a click finds its match.
 */
package cn.zalvito.shop.widget.choicegoods;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.ChoiceItemBean;
import cn.zalvito.shop.bean.KeyBean;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.widget.FlowLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 选择条件
 *
 */

public class ChoiceConditionItem extends LinearLayout {
    private Context context;
    private TextView titleView;
    //条件选项
    private ArrayList<ChoiceItemBean> items;
    /**
     * Same length and order as items; filled by createItemView.
     */
    private TextView[] itemViews;
    private FlowLayout itemContainer;
    /**
     * 10 dp converted to pixels, used both as the chips' horizontal padding and as the right and
     * bottom gaps between chips.
     */
    private int padding;
    private OnSimpleClickListener clickListener;
    private KeyBean keyBean;

    public interface OnSimpleClickListener {
        void onItemSelected(KeyBean keyBean, ChoiceItemBean itemBean);
    }

    public ChoiceConditionItem(Context context, KeyBean keyBean, ArrayList<ChoiceItemBean> items) {
        super(context);
        this.context = context;
        this.keyBean = keyBean;
        this.items = items;
        // The array is sized from items before any chip is created; items must not be null.
        itemViews = new TextView[items.size()];
        padding = CommonUtils.dp2px(context, 10);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_choice_condition_item, this, true);
        titleView = findViewById(R.id.item_title);
        itemContainer = findViewById(R.id.item_container);
        titleView.setText(keyBean.getKey());
        for (int i = 0; i < items.size(); i++) {
            itemContainer.addView(createItemView(i));
        }
    }

    private TextView createItemView(int index) {
        TextView value = new TextView(context);
        final ChoiceItemBean itemBean = items.get(index);
        value.setText(itemBean.getContent());
        value.setPadding(padding, 0, padding, 0);
        value.setGravity(Gravity.CENTER_VERTICAL);
        // The height is converted from sp, so chips grow with the user's font scale; the width
        // wraps the text.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.sp2px(context, 25));
        params.setMargins(0, 0, padding, padding);
        value.setLayoutParams(params);
        value.setTag(index);
        itemViews[index] = value;
        // An item counts as out of stock only when getIsStock() returns exactly N, and that value
        // must not be null. A selected item that is out of stock falls through to the disabled
        // style.
        if (itemBean.isSelected()&&!itemBean.getIsStock().equals("N")) {
            //选中
            value.setBackgroundResource(R.drawable.choice_condition_pressed);
            value.setTextColor(Color.WHITE);
        } else {
            //是否有库存
            if (!itemBean.getIsStock().equals("N")) {
                //有
                value.setBackgroundResource(R.drawable.bg_corners_gray9);
                value.setTextColor(getResources().getColor(R.color._818181));
                value.setEnabled(true);
            } else {
                value.setBackgroundResource(R.drawable.bg_corners_gray9);
                value.setTextColor(getResources().getColor(R.color._C2C2C2));
                // A disabled chip receives no clicks, so it can never be chosen, and the reset
                // loop leaves it alone.
                value.setEnabled(false);
            }
        }
        value.setOnClickListener(new OnClickListener() {
            @Override  //条目点击事件
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                for (int i = 0; i < items.size(); i++) {
                    // The tag is the boxed index, so equals compares indices. clickListener is
                    // called without a null check, so it must be set before a chip is tapped.
                    if (view.getTag().equals(itemViews[i].getTag())) {
                        itemViews[i].setBackgroundResource(R.drawable.choice_condition_pressed);
                        itemViews[i].setTextColor(Color.WHITE);
                        clickListener.onItemSelected(keyBean, items.get(i));
                    } else if(itemViews[i].isEnabled()){
                        itemViews[i].setBackgroundResource(R.drawable.bg_corners_gray9);
                        itemViews[i].setTextColor(getResources().getColor(R.color._818181));
                    }
                }
            }
        });
        return value;
    }

    public void setOnSimpeClickListener(OnSimpleClickListener clickListener) {
        this.clickListener = clickListener;
    }

}

/*
 * A quantity stepper that inflates widget_goods_count, with a count text and minus and plus
 * buttons. A click changes the count field, which starts at 1, shows it in the text and notifies
 * the listener. Button backgrounds switch to the normal icons at a limit and to the press icons
 * otherwise. The lower limit is 1 and the upper limit is maxCount from setLimit; a press on plus
 * at that limit shows limitMessage as a toast when it is non-empty.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GoodsCountView extends FrameLayout implements View.OnClickListener {
    private TextView countText;
    private Button addButton, cutButton;
    /**
     * The current quantity; the minus button never takes it below 1.
     */
    private int count = 1;
    /**
     * There is no upper limit until setLimit is called.
     */
    private int maxCount = Integer.MAX_VALUE;
    private String limitMessage;
    private CountChangeListener countChangeListener;

    public interface CountChangeListener {
        void onCountChanged(int count);
    }

    public GoodsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's views become children of this frame, and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_goods_count, this, true);

        this.countText = (TextView) findViewById(R.id.count);
        addButton = (Button) findViewById(R.id.add_count);
        cutButton = (Button) findViewById(R.id.cut_count);
        addButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cut_count:
                // At a count of 1, minus changes nothing and only shows its normal icon.
                if (count < 2) {
                    cutButton.setBackgroundResource(R.mipmap.icon_count_cut_normal);
                    return;
                }
                // The count is decremented before it is shown: 3 becomes 2.
                this.countText.setText(String.valueOf(--count));
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(count);
                }
                cutButton.setBackgroundResource(R.mipmap.icon_count_cut_press);
                addButton.setBackgroundResource(R.mipmap.icon_count_add_press);
                if (count < 2)
                    cutButton.setBackgroundResource(R.mipmap.icon_count_cut_normal);
                break;
            case R.id.add_count:
                // The limit test checks equality with maxCount: at a count of 5 with a maxCount of
                // 5, a press shows the toast and leaves the count at 5.
                if (count == maxCount) {
                    if (limitMessage != null && limitMessage.length() > 0) {
                        MessageUtils.showToast(limitMessage);
                    }
                    addButton.setBackgroundResource(R.mipmap.icon_count_add_normal);
                    return;
                }
                // A count of 4 with a maxCount of 5 becomes 5, and plus then switches to its
                // normal icon.
                this.countText.setText(String.valueOf(++count));
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(count);
                }
                addButton.setBackgroundResource(R.mipmap.icon_count_add_press);
                cutButton.setBackgroundResource(R.mipmap.icon_count_cut_press);
                if (count == maxCount)
                    addButton.setBackgroundResource(R.mipmap.icon_count_add_normal);
                break;
        }
    }

    /**
     * Reads the number back from the displayed text; Integer.parseInt throws NumberFormatException
     * if that text is not an integer.
     */
    public int getCount() {
        return Integer.parseInt(countText.getText().toString());
    }

    /**
     * A blank string is ignored, and a non-numeric one is caught and logged without changing
     * anything. The string is shown exactly as given, so "05" displays "05" while count becomes 5.
     * The listener is not notified, and this is returned for chaining.
     */
    public GoodsCountView setCount(String count) {
        if (!StringUtils.isBlank(count)) {
            try {
                int count_old = Integer.parseInt(count);
                if (count_old <= 1) {
                    cutButton.setBackgroundResource(R.mipmap.icon_count_cut_normal);
                } else {
                    cutButton.setBackgroundResource(R.mipmap.icon_count_cut_press);
                }
                if (count_old >= maxCount) {
                    countText.setText(count);
                    addButton.setBackgroundResource(R.mipmap.icon_count_add_normal);
                } else {
                    countText.setText(count);
                    addButton.setBackgroundResource(R.mipmap.icon_count_add_press);
                }
                this.count = count_old;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Stores the limit and message without changing the count or the icons; call it before
     * setCount so the plus icon is chosen against the new limit.
     */
    public GoodsCountView setLimit(int count, String message) {
        maxCount = count;
        limitMessage = message;
        return this;
    }

    /**
     * A resid of 0 or below leaves the background unchanged.
     */
    public void setCutButtonState(boolean enable, int resid) {
        cutButton.setEnabled(enable);
        if (resid > 0) {
            cutButton.setBackgroundResource(resid);
        }
    }

    public void setAddButtonState(boolean enable, int resid) {
        addButton.setEnabled(enable);
        if (resid > 0) {
            addButton.setBackgroundResource(resid);
        }
    }

    /**
     * Sets all three backgrounds and the same enabled state for the plus button, the count text
     * and the minus button.
     */
    public void setViewStates(boolean enable, int addres, int textres, int cutres) {
        addButton.setBackgroundResource(addres);
        countText.setBackgroundResource(textres);
        cutButton.setBackgroundResource(cutres);
        addButton.setEnabled(enable);
        countText.setEnabled(enable);
        cutButton.setEnabled(enable);
    }

    public void setCountChangeListen(CountChangeListener lisen) {
        this.countChangeListener = lisen;
    }
}

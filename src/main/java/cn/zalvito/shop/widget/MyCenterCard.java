/*
 * Vertical, centred card with a title and a message, inflated from R.layout.widget_my_center_card
 * into itself. The constructor reads the MyCenterCard styleable attributes and applies them
 * through the public setters, which callers can also use later.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;

public class MyCenterCard extends LinearLayout {

    private TextView titleView;
    private TextView messageView;

    public MyCenterCard(Context context) {
        this(context, null);
    }

    public MyCenterCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.widget_my_center_card, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = findViewById(R.id.my_center_card_title);
        messageView = findViewById(R.id.my_center_card_message);
        // Attributes are read by index 0, 1 and 2, following the order declared in
        // R.styleable.MyCenterCard. A missing title or message gives null text, and a missing
        // colour falls back to 0xFF292929.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCenterCard);
        setTitle(a.getString(0));
        setMessage(a.getString(1));
        setMessageColor(a.getColor(2, 0xFF292929));
        // The TypedArray is recycled once its values have been copied into the views.
        a.recycle();
    }


    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

}

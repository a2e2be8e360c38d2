/*
 * Order status banner showing the order number, a message, a status icon and a copy button. The
 * constructor inflates R.layout.widget_order_status into itself and keeps the clipboard service.
 * It wires the copy button to put the shown order number on the clipboard and show a toast.
 * setStatus maps each Status value to a background colour on the root view and an icon; the text
 * setters work independently of it.
 */
package cn.zalvito.shop.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OrderStatusView extends FrameLayout {

    private TextView ordNoView;
    private TextView msgView;
    private View statusRootView;
    private View iconView;

    private ClipboardManager clipboardManager;

    public OrderStatusView(Context context) {
        this(context, null);
    }

    public OrderStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fetched once here and reused by every copy click.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        View.inflate(context, R.layout.widget_order_status, this);
        ordNoView = findViewById(R.id.iv_ord_no);
        statusRootView = findViewById(R.id.order_status_root);
        msgView = findViewById(R.id.order_status_msg);
        iconView = findViewById(R.id.order_status_icon);
        View copyView = findViewById(R.id.copy);
        copyView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Copies whatever text the order number view shows at click time, under the label
                // order_id.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("order_id", ordNoView.getText().toString()));
                MessageUtils.showToast("已复制");
            }
        });
    }


    public void setIvOrdNo(String text) {
        ordNoView.setText(text);
    }


    /**
     * Every Status value has a case, and each one, directly or through fall-through, sets both the
     * root colour and the icon.
     */
    public void setStatus(Status status) {
        switch (status) {
            case TO_BE_PAID:
                statusRootView.setBackgroundColor(0xFFFA5A3A);
                iconView.setBackgroundResource(R.mipmap.order_status_to_be_paid);
                break;
            // There is no break here: PENDING_DELIVERY falls through and ends with the same colour
            // and icon as TO_BE_RECEIVED.
            case PENDING_DELIVERY:
                statusRootView.setBackgroundColor(0xFF9BD543);
            case TO_BE_RECEIVED:
                statusRootView.setBackgroundColor(0xFF9BD543);
                iconView.setBackgroundResource(R.mipmap.order_status_to_be_received);
                break;
            case COMPLETED:
                statusRootView.setBackgroundColor(0xFF9BD543);
                iconView.setBackgroundResource(R.mipmap.order_status_completed);
                break;


            // REJECT has no body and falls through to CANCELED, sharing its colour and icon.
            case REJECT:

            case CANCELED:
                statusRootView.setBackgroundColor(0xFFB1BFB1);
                iconView.setBackgroundResource(R.mipmap.order_status_canceled);
                break;
            case CANCELED_REFUND:
                statusRootView.setBackgroundColor(0xFF595959);
                iconView.setBackgroundResource(R.mipmap.order_status_canceled_refund);
                break;

            // Uses the same background colour as the delivery and completed states, with its own
            // icon.
            case CANCELED_NOT_REFUND:
                statusRootView.setBackgroundColor(0xFF9BD543);
                iconView.setBackgroundResource(R.mipmap.order_status_canceled_not_refund);
                break;
        }
    }


    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    /**
     * setStatus covers every constant listed here. A constant added without a matching case would
     * leave the view as it was.
     */
    public enum Status {
        CANCELED,
        CANCELED_NOT_REFUND,
        CANCELED_REFUND,
        COMPLETED,
        TO_BE_PAID,
        PENDING_DELIVERY,
        TO_BE_RECEIVED,
        REJECT,
    }
}

/*
 * Abstract dialog that shows a month, a balance, a last-update time and a progress bar, and leaves
 * the action of the policy link to subclasses through onPolicyClick. The constructor inflates the
 * layout and wires the close and policy taps, both of which dismiss first. bind fills in the
 * texts, turns the progress string into a fraction clamped to 0..1, and sizes the bar in a task
 * posted to run after layout.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.IncentiveProgressBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class IncentivePolicyDialog extends AlertDialog {
    private View contentView;
    private TextView monthView, balanceView, lastUpdateView;
    /**
     * Fraction between 0 and 1 as clamped by bind; read later by the posted sizing task.
     */
    private float progress;
    public IncentivePolicyDialog(@NonNull Context context) {
        super(context, R.style.dialog_lt);
        contentView = View.inflate(context, R.layout.view_incentive_policy, null);
        monthView = (TextView) contentView.findViewById(R.id.month);
        balanceView = (TextView) contentView.findViewById(R.id.balance);
        lastUpdateView = (TextView) contentView.findViewById(R.id.last_update);

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        // Dismisses before calling onPolicyClick, so whatever the subclass opens appears with this
        // dialog already closing.
        contentView.findViewById(R.id.incentive_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                onPolicyClick();
            }
        });

        setView(contentView);
    }

    /**
     * A null bean leaves every view unchanged.
     */
    public void bind(IncentiveProgressBean bean) {
        if (bean != null) {
            monthView.setText(bean.getMonth());
            balanceView.setText(bean.getYongjinCha());
            lastUpdateView.setText(bean.getLast_modified());
            float progress = 0;
            // A missing or unparsable progress string counts as 0.
            try {
                String pro = bean.getJindu();
                if (pro != null) {
                    progress = Float.valueOf(pro);
                }else {
                    progress = 0;
                }
            } catch (NumberFormatException e) {
                // an unparsable value keeps the progress at 0
            }
            // Values outside 0..1 are clamped, e.g. "1.4" becomes 1 and "-0.2" becomes 0.
            if (progress < 0) {
                this.progress = 0;
            } else if (progress > 1) {
                this.progress = 1f;
            } else {
                this.progress = progress;
            }

            // Posted so the widths are read after layout; before that getWidth returns 0.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    View total = contentView.findViewById(R.id.scale_award_total);
                    View rate = contentView.findViewById(R.id.scale_award_rate);
                    if (total != null && rate != null) {
                        int w = total.getWidth();
                        ViewGroup.LayoutParams layoutParams = rate.getLayoutParams();
                        // The rate view's width is the remaining share of the total width, e.g. a
                        // total of 300 and progress 0.25 give 225.
                        layoutParams.width = (int) (w * (1 - IncentivePolicyDialog.this.progress));
                        rate.setLayoutParams(layoutParams);
                    }
                }
            });

        }
    }

    public abstract void onPolicyClick();

}

/*
 * Abstract picker that fills a FloatLayoutDialog with two choices under the title 性别; subclasses
 * supply onGirlPicked and onBoyPicked. The view is inflated and wired in the constructor. Each
 * choice calls its hook before dismissing, so the hook runs while the dialog is still showing.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.View;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class SexPickerDialog extends FloatLayoutDialog {
    public SexPickerDialog(Context context) {
        super(context);
        View v = View.inflate(context, R.layout.sex_info, null);
        setView(v);
        setTitle("性别");
        // Both ids are looked up in the inflated view v, so they must exist in sex_info or the
        // setOnClickListener calls below throw NullPointerException.
        View girl = v.findViewById(R.id.girl);
        View boy = v.findViewById(R.id.boy);
        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onGirlPicked();
                dismiss();
            }
        });
        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBoyPicked();
                dismiss();
            }
        });
    }

    public abstract void onGirlPicked();

    public abstract void onBoyPicked();

}

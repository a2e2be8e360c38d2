/*
 * Abstract dialog that lists items as radio buttons and passes the checked one to onItemSelected
 * when submit is pressed, then closes. setItems must be called before submit, since the handler
 * indexes into the stored list.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class SingleChoiceDialog<D> extends FixedLayoutDialog {
    private RadioGroup radioGroup;
    private List<D> items;
    private View contentView;

    protected SingleChoiceDialog(Context context, String title) {
        super(context);
        setTitle(title);
        contentView = View.inflate(context, R.layout.dialog_single_choose, null);
        radioGroup = contentView.findViewById(R.id.group);
        contentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton checkedRadioButton = contentView.findViewById(checkedRadioButtonId);
                // The checked button's child index doubles as the list index, because setItems
                // adds one child per item in list order; index 2 therefore yields items.get(2).
                int index = radioGroup.indexOfChild(checkedRadioButton);
                onItemSelected(items.get(index));
                dismiss();
            }
        });
        setView(contentView);
    }

    public SingleChoiceDialog<D> setItems(List<D> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            D item = items.get(i);
            // Inflating with radioGroup as the root attaches the new button, so getChildAt(i)
            // finds it as long as the group started empty.
            View.inflate(getContext(), R.layout.item_single_choose, radioGroup);
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            // Fresh ids let the RadioGroup track the checked state of each button separately.
            radioButton.setId(View.generateViewId());
            radioButton.setText(item.toString());
            // Pre-checking the first item means submit always finds a checked button once items
            // exist.
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
        return this;
    }

    protected abstract void onItemSelected(D item);
}

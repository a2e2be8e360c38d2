/*
 * Shows a list of gifts in a fixed dialog and lets the user choose up to a given number of them.
 * The content view is built in the constructor. On confirm, the selected gifts go to
 * OnGiftConfirmListener and the dialog closes.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.GiftBean;

import java.util.ArrayList;

public class GiftChoiceDialog extends FixedLayoutDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private MultipleBtnView choiceList;
    private Button confirmButton;
    private ArrayList<GiftBean> gifts;
    private OnGiftConfirmListener listener;
    private int selectLimit;

    public GiftChoiceDialog(Context context, int selectLimit, ArrayList<GiftBean> gifts) {
        super(context);
        this.context = context;
        this.gifts = gifts;
        this.selectLimit = selectLimit;
        setupViews();
    }

    private void setupViews() {
        setTitle("选择赠品");
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_choice_gift, null);
        setView(contentView);
        confirmButton = contentView.findViewById(R.id.confirm);
        choiceList = contentView.findViewById(R.id.checkbox_list);
        confirmButton.setOnClickListener(this);
        // The limit and the gift list are passed straight to MultipleBtnView, which holds the
        // selection state until getSelected is read on confirm.
        choiceList.setData(gifts, selectLimit, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The listener is called without a null check, so setOnGiftConfirmListener must be
                // called before the user can press confirm.
                listener.onGiftsConfirmed(choiceList.getSelected());
                dismiss();
                break;
            default:
        }
    }

    public void setOnGiftConfirmListener(OnGiftConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnGiftConfirmListener {
        void onGiftsConfirmed(ArrayList<GiftBean> gifts);
    }
}

/*
 * Fills a LinearLayout with one row per promotion gift, taken from a list of gift groups that each
 * hold an act_list. In show-all mode every gift gets a row; otherwise only checked gifts appear. A
 * group with more than one gift can show a change button that opens GiftChoiceDialog, rewrites the
 * row and tells the caller the first confirmed gift. Each call rebuilds the container from
 * scratch.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.GifListBean;
import cn.zalvito.shop.bean.GiftBean;
import cn.zalvito.shop.utils.CommonUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class PromotionViewBuilder {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on each change-button click, so it holds the latest choice dialog.
     */
    private GiftChoiceDialog giftListDialog;
    /**
     * Set by setOnGiftSelectListener, but buildGiftViews notifies the listener passed into it,
     * whose parameter shadows this field.
     */
    private GiftSelectCallback listener;

    public PromotionViewBuilder(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 构建礼品列表项
     * */
    public void buildGiftViews(LinearLayout container, List<GifListBean> beanList, boolean hasChangeView, final GiftSelectCallback listener) {
        // Old rows are removed so that building again does not add duplicates.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        for (final GifListBean bean : beanList) {
            for (int i = 0; i < bean.getAct_list().size(); i++) {
                final GiftBean gift = bean.getAct_list().get(i);
                View item = inflater.inflate(R.layout.item_promotion, null);
                final TextView labelTv = (TextView) item.findViewById(R.id.promotion_label);//标签
                final TextView promotionTv = (TextView) item.findViewById(R.id.promotion_desc);//描述
                final TextView num = (TextView) item.findViewById(R.id.num);
                // In show-all mode a group of three gifts gives three rows: the group name sits on
                // row 0, and rows 1 and 2 set the label INVISIBLE, which keeps its space so the
                // descriptions line up.
                if (bean.isAllSelect()) {
                    if (i != 0) {
                        labelTv.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(labelTv, View.INVISIBLE);
                    } else {
                        labelTv.setText(bean.getBat_name());
                    }
                    // When isOutText is true the group's infoa_name replaces the per-gift unit
                    // name, and the count text stays as inflated.
                    if (bean.isOutText()) {
                        promotionTv.setText(bean.getInfoa_name());
                    } else {
                        promotionTv.setText(gift.getUnit_nm());
                        num.setText(String.format(context.getResources().getString(R.string.discount_label), gift.getProd_num()));
                    }
                    // The description width is capped at the screen width minus 140dp.
                    promotionTv.setMaxWidth(CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 140.0F));
                } else {//只显示选中的礼品
                    // Unchecked gifts reach continue below and add no row, while each checked gift
                    // gets its own label.
                    if (gift.getChecked()) {
                        labelTv.setText(bean.getBat_name());
                        if (bean.isOutText()) {
                            promotionTv.setText(bean.getInfoa_name());
                        } else {
                            promotionTv.setText(gift.getUnit_nm());
                            num.setText(String.format(context.getResources().getString(R.string.discount_label), gift.getProd_num()));
                        }

                        // The change button appears only when the caller allows it and the group
                        // holds more than one gift; with it, the description is capped at 160dp.
                        if (hasChangeView && bean.getAct_list().size() > 1) {
                            View change = item.findViewById(R.id.change_gif);
                            // Enlarges the tap area of the change button by 20 on every side, as
                            // expandTouchArea takes them.
                            CommonUtils.expandTouchArea(change, 20, 20, 20, 20);
                            change.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(change, View.VISIBLE);
                            promotionTv.setMaxWidth(CommonUtils.dp2px(context, 160.0F));
                            change.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // A new choice dialog is built on each click from the group's
                                    // full act_list.
                                    giftListDialog = new GiftChoiceDialog(context, 1, bean.getAct_list());
                                    giftListDialog.show();
                                    VdsAgent.showDialog((Dialog) giftListDialog);
                                    giftListDialog.setOnGiftConfirmListener(new GiftChoiceDialog.OnGiftConfirmListener() {
                                        @Override
                                        public void onGiftsConfirmed(ArrayList<GiftBean> selectedList) {
                                            if (bean.isOutText()) {
                                                promotionTv.setText(bean.getInfoa_name());
                                            } else {
                                                // Only the first confirmed gift is used, so
                                                // selectedList must hold at least one entry.
                                                promotionTv.setText(selectedList.get(0).getUnit_nm());
                                                num.setText(String.format(context.getResources().getString(R.string.discount_label), selectedList.get(0).getProd_num()));
                                            }
                                            // This is the callback passed into buildGiftViews, not
                                            // the one stored by setOnGiftSelectListener.
                                            if (listener != null) {
                                                listener.onGiftSelected(bean.getBat_id(), selectedList.get(0));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        continue;
                    }
                }
                // Each added row fills the width and gets an 8dp top margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, CommonUtils.dp2px(context, 8.0F), 0, 0);
                container.addView(item, params);//添加item到布局
            }
        }
    }

    public void setOnGiftSelectListener(GiftSelectCallback listener) {
        this.listener = listener;
    }

    public interface GiftSelectCallback{
        void onGiftSelected(String batId, GiftBean selectedGift);
    }
}

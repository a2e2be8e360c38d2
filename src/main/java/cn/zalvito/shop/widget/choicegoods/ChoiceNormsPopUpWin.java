/*
 * Bottom sheet for choosing product specifications and quantity, shown through a PopupWindow that
 * holds an inflated layout rather than through this FrameLayout itself. The constructor captures
 * the host activity's window attributes, wires the buttons and the count view, and seeds
 * selectedItems from every bean already marked selected. It then calls showPopup, which builds the
 * window and dims the activity to 60% alpha; any dismissal restores full alpha. show places the
 * window at the bottom of a parent view, and applyGoodsInfo fills in the price, code, image and
 * count. Count changes and confirm taps go to the listener.
 */
package cn.zalvito.shop.widget.choicegoods;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.ChoiceItemBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.widget.GoodsCountView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 选择规格
 *
 */

public class ChoiceNormsPopUpWin extends FrameLayout {
    private Context context;
    private View contentView;
    private TextView priceView;
    private Button confirmButton, closeButton;
    private ImageView goodsImage;
    private PopupWindow popupWindow;
    private TextView codeView;
    private GoodsCountView countView;
    private LinearLayout selectContainer;
    private OnNormsSelectListener selectListener;
    /**
     * Insertion-ordered, so groups keep the order they were given in; each key maps to that
     * group's options.
     */
    private LinkedHashMap<String, ArrayList<ChoiceItemBean>> groups;
    /**
     * Attributes of the host activity's window; alpha is changed on this object and written back
     * to dim or restore the screen.
     */
    private WindowManager.LayoutParams windowParams;

    public interface OnNormsSelectListener {
        void onCountChanged(int count);

        void onItemSelected(String GroupKey, ChoiceItemBean itemBean);

        void onConfirm(HashMap<String, ChoiceItemBean> selectedItems);
    }

    //选中的商品
    private HashMap<String, ChoiceItemBean> selectedItems = new HashMap<>();


    public ChoiceNormsPopUpWin(Context context, LinkedHashMap<String, ArrayList<ChoiceItemBean>> groups) {
        super(context);
        this.context = context;
        this.groups = groups;
        // The context must be an Activity, or this cast throws.
        windowParams = ((Activity) context).getWindow().getAttributes();
        initViews();
        for (String key : groups.keySet()) {
            for (ChoiceItemBean bean : groups.get(key)) {
                // put keeps one bean per group key, so when several beans in a group are selected,
                // the last one in list order wins.
                if (bean.isSelected()) {
                    selectedItems.put(key, bean);
                }
            }
        }
        //创建一个popUp window
        showPopup();
    }

    /**
     * 重新设置数据
     */
    public void updateData(LinkedHashMap<String, ArrayList<ChoiceItemBean>> updateGroups) {
        // Only replaces the group map and empties the container; selectedItems keeps what the
        // constructor put in it.
        this.groups = updateGroups;
        clearContainer();
    }

    public boolean isShowing() {
        // False until showPopup has created the window.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }


    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initViews() {
        // Inflated without a parent, because the popup window, not this FrameLayout, hosts it.
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_choice_goods, null);
        priceView = contentView.findViewById(R.id.price);
        codeView = contentView.findViewById(R.id.goods_code);
        countView = contentView.findViewById(R.id.goods_count);
        confirmButton = contentView.findViewById(R.id.confirm);
        closeButton = contentView.findViewById(R.id.close);
        goodsImage = contentView.findViewById(R.id.goods_img);
        // Caps the quantity at 99 and supplies the message to use when the limit is exceeded.
        countView.setLimit(99, "每件商品购物车不能超过99件");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectListener != null) {
                    // Full alpha is restored here and again by the dismiss listener; with no
                    // listener set, confirm only dismisses the popup.
                    selectListener.onConfirm(selectedItems);
                    //恢复透明度
                    windowParams.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(windowParams);
                }
                popupWindow.dismiss();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        countView.setCountChangeListen(new GoodsCountView.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (selectListener!=null){
                    selectListener.onCountChanged(count);
                }
            }
        });
        clearContainer();
    }


    /**
     * The activity is dimmed here, when the window is created, not later when show is called.
     */
    public void showPopup() {
        // The window spans the full screen width and is a fixed 470 dp tall.
        popupWindow = new PopupWindow(contentView,
                CommonUtils.getScreenWidth(context),
                CommonUtils.dp2px(context, 470));
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        //点击外面popUpWindows消失
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置背景透明度变化
        windowParams.alpha = 0.6f;
        ((Activity) context).getWindow().setAttributes(windowParams);
        // Every dismissal, whether from the close button, an outside touch, the back key or
        // dismiss(), restores full alpha here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                windowParams.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(windowParams);
            }
        });
    }


    public void show(View parent) {
        // A null parent leaves the popup unshown.
        if (parent != null) {
            //显示在底部
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(popupWindow, parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 展示商品
     *
     */
    public void showGoods(String code, String price, String imgUrl) {
        // Always shows the code and uses a count of 1.
        applyGoodsInfo(true, code, price, imgUrl, "1");
    }

    /**
     * 展示商品
     *
     */
    public void showGoodsWithCount(String code, String price, String imgUrl, String count) {
        applyGoodsInfo(true, code, price, imgUrl, count);
    }

    /**
     * 展示商品基本信息
     */
    public void applyGoodsInfo(boolean isShowGoodsCode, String code, String price, String imgUrl, String count) {
        // The price is formatted into the show_money string, and only its first character (index 0
        // to 1) is set to 12 dp, so the formatted string must not be empty.
        String strMoney = String.format(context.getResources().getString(R.string.show_money), price);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strMoney);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableStringBuilder);
        //隐藏
        if (!isShowGoodsCode) {
            codeView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(codeView, View.INVISIBLE);
        } else {
            codeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(codeView, View.VISIBLE);
            codeView.setText(String.format(context.getResources().getString(R.string.goods_code), code));
        }
        // Passes R.mipmap.default_s as the placeholder for the image load.
        ImageLoader.loadImageWithPlaceholder(context, goodsImage, imgUrl, R.mipmap.default_s);
        // The count arrives as a string and is passed to the count view unchanged.
        countView.setCount(count);
    }

    private void clearContainer() {
        // Removes every option row from selectContainer; a null or empty container is skipped.
        if (selectContainer != null && selectContainer.getChildCount() > 0) {
            selectContainer.removeAllViews();
        }
    }

    public void setOnSimpleClickListener(OnNormsSelectListener listener) {
        this.selectListener = listener;
    }

}

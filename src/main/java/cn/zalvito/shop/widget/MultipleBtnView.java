/*
 * Shows a vertical list of gift rows and lets the user pick up to maxSelect of them. setData
 * builds one row per gift, either with an image (populateWithImages) or with a purchase count
 * (populateWithCounts). It records each gift's index with setPostion and seeds selectedGifts from
 * gifts already marked checked. Row taps go through toggleSelection, which keeps three things in
 * step: each GiftBean's checked flag, the checkbox background and selectedGifts. getSelected and
 * getSelectedCount read the checked flags from the gift list rather than from selectedGifts.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.GiftBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultipleBtnView extends LinearLayout {

    /**
     * Shared with the caller: the GiftBean objects in it are updated in place with positions and
     * checked flags.
     */
    private ArrayList<GiftBean> gifts;

    // 最多选择数
    private int maxSelect;

    // 已选实体
    private List<GiftBean> selectedGifts;

    // layout加载器
    private LayoutInflater inflater;

    private Context context;

    public MultipleBtnView(Context context) {
        super(context);
        this.context = context;
    }

    public MultipleBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MultipleBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setData(ArrayList<GiftBean> giftList, int maxSelect, boolean showImage){

        setOrientation(VERTICAL);
        this.gifts = giftList;
        // Each call starts a new selection list. Rows from an earlier setData are not removed, so
        // a second call appends another set of rows.
        this.selectedGifts = new LinkedList<>();
        // Values of 1 or less, including 0 and negatives, become 1.
        this.maxSelect = maxSelect <= 1 ? 1 : maxSelect;
        inflater = LayoutInflater.from(context);
        if (showImage){
            populateWithImages();
        }else {
            populateWithCounts();
        }
    }


    /**
     *  填充图像列表
     */
    private void populateWithImages() {

        for(int i = 0; i < gifts.size(); i ++) {
            final GiftBean entity = gifts.get(i);
            // toggleSelection later passes this index to getChildAt to find the row's checkbox. It
            // matches the child index only while these rows are the layout's only children, added
            // in this order.
            entity.setPostion(i);
            final int position = i;
            View inflatedContainer = inflater.inflate(R.layout.item_widget_checxbox, null);
            TextView giftName = inflatedContainer.findViewById(R.id.content);
            giftName.setText(entity.getUnit_nm());

            ImageView giftImg = inflatedContainer.findViewById(R.id.content_img);
            giftImg.setVisibility(VISIBLE);
            ImageLoader.loadImageWithPlaceholder(context, giftImg,
                    entity.getImg_url(), R.mipmap.default_l);

            addView(inflatedContainer);

            final TextView checkBox = inflatedContainer.findViewById(R.id.checkbox);
            inflatedContainer.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The tap is skipped only when the tapped gift is checked and it is the single
                    // selected one. populateWithCounts has no such guard.
                    if(gifts.get(position).getChecked() && selectedGifts != null && selectedGifts.size() ==1){
                        // 至少选一个，不可取消
                    }else {
                        toggleSelection(checkBox,gifts.get(position));
                    }
                }
            });

            // The check is size < maxSelect before the add, so initial selection holds at most
            // maxSelect items: with maxSelect 1, only the first pre-checked gift stays checked.
            if (entity.getChecked() && selectedGifts.size() < maxSelect) {
                entity.setChecked(true);
                checkBox.setBackgroundResource(R.mipmap.check_positive);
                selectedGifts.add(entity);
            } else {
                entity.setChecked(false);
                checkBox.setBackgroundResource(R.mipmap.check_negative);
            }
            // Enlarges the checkbox's touch area by 40 on each side through CommonUtils.
            CommonUtils.expandTouchArea(checkBox, 40, 40, 40, 40);

        }
    }


    /**
     *  填充品名列表
     */
    private void populateWithCounts() {
        // One LayoutParams instance, 30dp high, is shared by every row.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 30));
        for(int i = 0; i < gifts.size(); i ++) {

            final GiftBean entity = gifts.get(i);

            final View inflatedContainer = inflater.inflate(R.layout.item_widget_checxbox, null);
            inflatedContainer.setLayoutParams(layoutParams);

            TextView giftName = inflatedContainer.findViewById(R.id.content);
            TextView giftNum = inflatedContainer.findViewById(R.id.content_number);

            giftName.setText(entity.getUnit_nm());
            giftNum.setText(String.format(context.getString(R.string.buy_count), entity.getProd_num()));
            final TextView checkBox = inflatedContainer.findViewById(R.id.checkbox);
            // The checkbox is disabled. Selection changes here come from the row's click listener.
            checkBox.setEnabled(false);
            final int position = i;
            entity.setPostion(i);
            if (entity.getChecked() && selectedGifts.size() < maxSelect) {
                entity.setChecked(true);
                checkBox.setBackgroundResource(R.mipmap.check_positive);
                selectedGifts.add(entity);
            } else {
                entity.setChecked(false);
                checkBox.setBackgroundResource(R.mipmap.check_negative);
            }

            // Unlike the image list, one of the four expansion amounts here is the screen width.
            CommonUtils.expandTouchArea(checkBox, 40, 40, CommonUtils.getScreenWidth(context), 40);
            inflatedContainer.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    toggleSelection(checkBox,gifts.get(position));
                }
            });

            addView(inflatedContainer);
        }
    }

    /**
     * Three cases. Below maxSelect, a tap simply flips the gift. At or above maxSelect, unchecking
     * works only while more than one gift is selected. Checking a new gift at that limit evicts
     * the oldest selection (index 0) and resets its row's checkbox. Example with maxSelect 2 and
     * selection [A, B]: tapping C unchecks A and gives [B, C]. With maxSelect 1 and [A]: tapping B
     * gives [B], and tapping A does nothing.
     */
    private synchronized void toggleSelection(TextView checkBox,GiftBean info) {
        boolean isSelected = info.getChecked();
        if (selectedGifts != null && selectedGifts.size() < maxSelect){
            if (isSelected) {
                info.setChecked(false);
                checkBox.setBackgroundResource(R.mipmap.check_negative);
                selectedGifts.remove(info);
            } else {
                info.setChecked(true);
                checkBox.setBackgroundResource(R.mipmap.check_positive);
                selectedGifts.add(info);
            }
        }else if (selectedGifts != null && selectedGifts.size() >= maxSelect){if (isSelected) {
            // 如果之前是选择了的
            if(!selectedGifts.isEmpty() && selectedGifts.size() > 1){
                // indexOf finds info itself when it is in the list, so the next line clears info's
                // own checked flag.
                int position = selectedGifts.indexOf(info);
                selectedGifts.get(position).setChecked(false);
                checkBox.setBackgroundResource(R.mipmap.check_negative);
                selectedGifts.remove(info);
            }
        } else {
            // 之前如果没选择
            info.setChecked(true);
            checkBox.setBackgroundResource(R.mipmap.check_positive);
            if(!selectedGifts.isEmpty()){
                selectedGifts.get(0).setChecked(false);

                // Finds the evicted gift's row by its stored position and resets that row's
                // checkbox image.
                TextView delCheckbox = getChildAt(selectedGifts.get(0).getPostion()).findViewById(R.id.checkbox);
                delCheckbox.setBackgroundResource(R.mipmap.check_negative);
                selectedGifts.remove(0);
            }
            selectedGifts.add(info);
        }
        }

    }

    // 获取选中值
    public ArrayList<GiftBean> getSelected(){
        // Built from the checked flags in list order, so the result follows display order rather
        // than the order in which gifts were picked.
        ArrayList<GiftBean> selectGift = new ArrayList<>();
        for (GiftBean info : gifts){
            if(info.getChecked()){
                selectGift.add(info);
            }
        }
        return selectGift;
    }


    /**
     * Counts checked flags across all gifts, not the size of selectedGifts.
     */
    public int getSelectedCount(){
        int i = 0;
        for (GiftBean info : gifts){
            if(info.getChecked()){
                i +=1;
            }
        }
        return i;
    }



}

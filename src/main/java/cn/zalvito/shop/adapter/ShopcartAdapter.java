/*
 * Binds the shopping cart's RecyclerView rows, choosing by item type among cart product rows,
 * recommended products, promotion blocks, section titles and cart group headers. Cart product rows
 * and group headers read the edit mode from the ShopcartFragment reached through the hosting
 * activity: index 3 of MainActivity's fragments, or ShopcartActivity's shopcartFragment. The
 * Context passed in therefore decides whether product rows get their full binding. User actions
 * are sent to the ShopcartPresenterImpl callback: count changes, checkbox taps, gift choices, and
 * exhibit or take-off requests. In edit mode, count and selection changes stay on the bean
 * instead.
 */
package cn.zalvito.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.ShopcartActivity;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.GiftBean;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.bean.ShopcartTitleBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.fragment.ShopcartFragment;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.ShopcartPresenterImpl;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.GoodsCountView;
import cn.zalvito.shop.widget.PromotionViewBuilder;
import cn.zalvito.shop.widget.ShareDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ShopcartAdapter extends BaseRecyclerAdapter<BaseItemBean> {
    /**
     * Besides inflating and resources, this is checked with instanceof to find the fragment and
     * cast to Activity for the share dialog.
     */
    private Context context;

    private ShopcartPresenterImpl callback;

    public ShopcartAdapter(Context context, ShopcartPresenterImpl callback) {
        // The position of each layout in this array lines up with the item type handled in
        // convert. Reordering or inserting an entry shifts every later type onto the wrong
        // layout.
        super(context, new int[]{R.layout.item_shopcart_layout,
                R.layout.item_shop_cart_recommend,
                R.layout.item_order_discount,
                R.layout.item_video_title,
                R.layout.item_shopcart_title_layout});
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void convert(final CommonViewHolder holder, BaseItemBean bean) {
        // Each bean is cast to the class its type implies, so a type number paired with another
        // bean class throws ClassCastException. A type outside 0 to 4 binds nothing.
        switch (bean.getItemType()) {
            case 0:
                // The bottom-rounded background goes on the last row and on any type-0 row whose
                // next row has another view type. Example: with five rows where positions 2 and 3
                // are type 0 and position 4 is type 1, position 2 stays plain white and position 3
                // gets the rounded drawable.
                if (holder.getPosition() < getItemCount() - 1 && getItemViewType(holder.getPosition() + 1)!= 0||holder.getPosition() == getItemCount() - 1) {
                    LogUtils.debug(null, "更改图片", holder.getPosition()) ;
                    holder.getView(R.id. shopcart_item).setBackgroundResource(R.drawable. shape_ffffff_bottom_10r) ;
                } else {
                    LogUtils.debug(null, "还原图片", holder.getPosition()) ;
                    holder.getView(R.id. shopcart_item).setBackgroundColor(Color. WHITE) ;
                }
                ShopcartProductBean productBean = (ShopcartProductBean) bean;

                // An absent flag passes an empty tag string in that tag's slot.
                holder.setText(R.id.product_desc, TagSpanUtils.buildTaggedText(context,
                        productBean.getName(),
                        productBean.isSale() ? "特卖" : "",
                        productBean.getBsType() ? "保税" : "",
                        productBean.isZy() ? "直邮" : ""));

                ImageLoader.loadImageWithTransform(context,
                        ((ImageView)holder.getView(R.id.product_img)),
                        productBean.getImage_url(),
                        new RoundedCornersTransform(context, 2),
                        R.mipmap.default_s);
                // Outside these two activities, or when the fragment at index 3 is null, only the
                // name and image are bound. The state, count and listeners of a reused view are
                // left untouched.
                if (this.context instanceof MainActivity) {
                    ShopcartFragment fragment = (ShopcartFragment) ((MainActivity) this.context).fragments.get(3);
                    if (fragment != null) {
                        bindProductRow(holder, productBean, fragment);
                    }
                } else if (this.context instanceof ShopcartActivity) {
                    bindProductRow(holder, productBean, ((ShopcartActivity) this.context).shopcartFragment);
                }
                break;
            case 1:
                final RecommendProductBean product = (RecommendProductBean) bean;
                holder.setText(R.id.desc_left, TagSpanUtils.buildTaggedText(context, product.getName(), product.isSpecial() ? "特卖" : "", product.isBs() ? "保税" : "", product.isZy() ? "直邮" : ""));
                final LinearLayout llProduct = (LinearLayout) holder.getView(R.id.ll_product);
                final TextView tvShelves = (TextView) holder.getView(R.id.tv_shelves);
                final TextView tvSellOut = (TextView) holder.getView(R.id.sold_out);
                final TextView tvOut = (TextView) holder.getView(R.id.tv_out);
                TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
                TextView tvSpecial = (TextView) holder.getView(R.id.tv_special);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);

                // New params are built on each bind. Even data positions get a 5dp left margin and
                // 0 right; odd ones get 0 left and 5dp right; both get a 5dp top margin. Example:
                // data position 4 sits with a left margin, position 5 with a right one.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (holder.getDataPosition() % 2 == 0) {
                    layoutParams.setMargins(CommonUtils.dp2px(getContext(),5.0F),CommonUtils.dp2px(getContext(),5.0F), CommonUtils.dp2px(getContext(),0.0F), 0);
                } else {
                    layoutParams.setMargins(CommonUtils.dp2px(getContext(),0.0F),CommonUtils.dp2px(getContext(),5.0F), CommonUtils.dp2px(getContext(),5.0F), 0);
                }
                llProduct.setLayoutParams(layoutParams);

                // Seller users see the share button, tv_font and tv_special, and the main price
                // shows getFc_price.
                if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                    //如果是分销放显示分销的的ui样式
                    tvOut.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvOut, View.VISIBLE);
                    final View tvFont = holder.getView(R.id.tv_font);
                    tvFont.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvFont, View.VISIBLE);
                    View tvSpecial1 = holder.getView(R.id.tv_special);
                    tvSpecial1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvSpecial1, View.VISIBLE);
                    tvPrice.setText(product.getFc_price());
                    // A goodsflag of "1" shows sprice, otherwise price, both formatted at size 12.
                    // The non-seller branch uses the same rule.
                    if ("1".equals(product.getGoodsflag())) {
                        tvSpecial.setText(StringUtils.formatYuanPrice(product.getSprice(), 12));
                    } else {
                        tvSpecial.setText(StringUtils.formatYuanPrice(product.getPrice(), 12));
                    }
                    // When If_ysj is "Y", only the sold_out button shows, and it calls
                    // requestTakeOff. Otherwise only tv_shelves shows, and it calls
                    // requestExhibit.
                    if ("Y".equals(product.getIf_ysj())) {
                        //分销上架或者下架
                        tvShelves.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvShelves, View.GONE);
                        tvSellOut.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvSellOut, View.VISIBLE);
                    } else {
                        tvShelves.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvShelves, View.VISIBLE);
                        tvSellOut.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvSellOut, View.GONE);
                    }
                    // Listeners are replaced on each bind so they capture this row's product
                    // rather than a product bound earlier to the same view.
                    tvOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ShareDialog.createProduct((Activity) context, product.getGoods_id(), product.getProduct_id()).show();
                        }
                    });
                    tvShelves.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The holder position is read when the click happens, not when the row
                            // is bound.
                            callback.requestExhibit(holder.getPosition(), product.getGoods_id());
                        }
                    });

                    tvSellOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            callback.requestTakeOff(holder.getPosition(), product.getGoods_id());
                        }
                    });
                } else {
                    //非分销
                    tvSellOut.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvSellOut, View.GONE);
                    tvShelves.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvShelves, View.GONE);
                    tvOut.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvOut, View.GONE);
                    View tvFont = holder.getView(R.id.tv_font);
                    tvFont.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvFont, View.GONE);
                    if ("1".equals(product.getGoodsflag())) {
                        tvSpecial.setText(StringUtils.formatYuanPrice(product.getSprice(), 12));
                    } else {
                        tvSpecial.setText(StringUtils.formatYuanPrice(product.getPrice(), 12));
                    }
                }
                ImageView imgView = (ImageView) holder.getView(R.id.img_left);
                ImageLoader.loadImageWithPlaceholder(context, imgView, product.getL_url(), R.mipmap.default_s);
                break;
            case 2:
                // Promotion rows reuse ShopcartProductBean and build their content from its
                // act_list.
                ShopcartProductBean productBean2 = (ShopcartProductBean) bean;
                LinearLayout llPromotion = (LinearLayout) holder.getView(R.id.promotion_container);
                // A new builder fills the container on each bind. Before updateGiftSelect is
                // called with false, the chosen gift gets its bat_id set to the shop id.
                new PromotionViewBuilder(context)
                        .buildGiftViews(llPromotion, productBean2.getAct_list(), true, new PromotionViewBuilder.GiftSelectCallback() {
                            @Override
                            public void onGiftSelected(String shopId, GiftBean giftBean) {
                                giftBean.setBat_id(shopId);
                                callback.updateGiftSelect(false, giftBean);
                            }
                        });
                break;
            case 3:
                holder.setText(R.id.classify_tv, ((TitleItemBean)bean).getTitle());
                break;
            case 4:
                ShopcartTitleBean titleBean = (ShopcartTitleBean) bean;
                holder.setText(R.id.shopcart_text, titleBean.getItemTypeDes());
                holder.setVisible(R.id.shopcart_bs, titleBean.getBsType() ? View.VISIBLE : View.GONE);
                View titleView = holder.getView(R.id.shopcart_title);
                // The fragment lookup matches case 0, but here a missing fragment just leads to
                // the non-edit backgrounds.
                ShopcartFragment fragment = null;
                if (this.context instanceof MainActivity) {
                    fragment = (ShopcartFragment) ((MainActivity) this.context).fragments.get(3);
                } else if (this.context instanceof ShopcartActivity) {
                    fragment = ((ShopcartActivity) this.context).shopcartFragment;
                }
                // Edit mode follows isSelectEditAll and ignores the bs type. Outside edit mode,
                // select_all decides, and bs groups get their own pressed image.
                if (fragment != null && fragment.editMode) {
                    if (((ShopcartTitleBean) bean).isSelectEditAll()) {
                        titleView.setBackgroundResource(R.mipmap.icon_cart_title_pressed);
                    } else {
                        titleView.setBackgroundResource(R.mipmap.icon_cart_title_normal);
                    }
                } else if (titleBean.isSelect_all()) {
                    if (titleBean.getBsType()) {
                        titleView.setBackgroundResource(R.mipmap.icon_cart_title_bs_pressed);
                    } else {
                        titleView.setBackgroundResource(R.mipmap.icon_cart_title_pressed);
                    }
                } else {
                    titleView.setBackgroundResource(R.mipmap.icon_cart_title_normal);
                }
                break;
        }
    }

    /**
     * Called only with a non-null fragment, whose editMode is read both now and later inside the
     * listeners.
     */
    private void bindProductRow(final CommonViewHolder holder, final ShopcartProductBean bean, final ShopcartFragment fragment) {
        // The state is applied first, so the checkbox's setChecked there runs while the previously
        // attached listener is still in place.
        bindProductState(holder, bean, fragment);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.getView(R.id.product_shadow).getLayoutParams();
        // The shadow's left margin is 0.46 of Enums.dp100, in the same pixel units as the other
        // margins here.
        layoutParams1.setMargins((int)(Enums.dp100*0.46),0,0,0);
        final CheckBox cbSelect = (CheckBox)holder.getView(R.id.checkbox);
        CommonUtils.expandTouchArea(cbSelect,100,20,20,100);

        // Rows without zz_act skip the label container entirely.
        if (bean.getZz_act() != null) {
            LinearLayout llPrivilegeLabel = (LinearLayout) holder.getView(R.id.privilege_label_container);
            new PromotionViewBuilder(context)
                    .buildGiftViews(llPrivilegeLabel, bean.getZz_act(), true, new PromotionViewBuilder.GiftSelectCallback() {
                        @Override
                        public void onGiftSelected(String shopId, GiftBean giftBean) {
                            giftBean.setBat_id(shopId);
                            callback.updateGiftSelect(false, giftBean);
                        }
                    });
        }

        holder.setVisible(R.id.select_count, bean.isPutaway() ? View.VISIBLE : View.GONE);
        GoodsCountView goodsCountView = (GoodsCountView) holder.getView(R.id.select_count);
        // The counter caps at 99 and shows the given message past that.
        goodsCountView.setLimit(99, "每件商品购物车不能超过99件")
                .setCount(bean.getQuantity())
                .setCountChangeListen(new GoodsCountView.CountChangeListener() {
                        @Override
                        public void onCountChanged(int count) {
                            // In edit mode the new count is only stored on the bean. Otherwise it
                            // goes straight to changeProductCount.
                            if (fragment.editMode) {
                                bean.setEditAfterCount(count);
                            } else {
                                callback.changeProductCount(bean, count);
                            }
                        }
                    });

        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        // Only user presses count. This stops the setChecked in bindProductState
                        // from firing the previous row's listener and its stale bean.
                        if (buttonView.isPressed()) {
                            if (fragment.editMode) {
                                bean.setSelectedEdit(isChecked);
                                // changeProductCount also takes markers in place of a count: 0
                                // after an edit-mode selection, -1 for checked and -2 for
                                // unchecked outside edit mode.
                                callback.changeProductCount(bean, 0);
                            } else {
                                callback.changeProductCount(bean, isChecked ? -1 : -2);
                            }
                        }
                    }
                });
    }

    private void bindProductState(final CommonViewHolder holder, final ShopcartProductBean bean, final ShopcartFragment fragment) {
        // getStatus must be non-null, since a switch on a null String throws NullPointerException.
        // Status "2" shows stock_small, "4" and "5" show stock_verylittle, and any other value
        // hides both.
        switch (bean.getStatus()) {
            case "2":
                holder.setVisible(R.id.stock_verylittle, View.GONE);
                holder.setVisible(R.id.stock_small, View.VISIBLE);
                holder.setText(R.id.stock_small, bean.getStatus_desc());
                break;
            case "4":
            case "5":
                holder.setVisible(R.id.stock_verylittle, View.VISIBLE);
                holder.setVisible(R.id.stock_small, View.GONE);
                holder.setText(R.id.stock_verylittle, bean.getStatus_desc());
                break;
            default:
                holder.setVisible(R.id.stock_verylittle, View.GONE);
                holder.setVisible(R.id.stock_small, View.GONE);
                break;
        }
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        if (bean.isPutaway()) {
            // Edit mode or a goodsAttr of "10" uses checkbox_selector5; all other available rows
            // use checkbox_selector6.
            if (fragment.editMode || "10".equals(bean.getGoodsAttr())) {
                checkBox.setBackgroundResource(R.drawable.checkbox_selector5);
            } else {
                checkBox.setBackgroundResource(R.drawable.checkbox_selector6);
            }
            checkBox.setText("");
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
            // The checked state comes from the edit-mode selection while editing and from
            // is_selected otherwise.
            checkBox.setChecked(fragment.editMode ? bean.isSelectedEdit() : bean.getIs_selected());

            TextView tvDesc = (TextView) holder.getView(R.id.product_desc);
            TextView tvPrice = (TextView) holder.getView(R.id.product_price);
            tvDesc.setTextColor(Color.parseColor("#292929"));
            tvPrice.setTextColor(Color.parseColor("#FB4545"));

            View selectCount = holder.getView(R.id.select_count);
            selectCount.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectCount, View.VISIBLE);

            holder.setVisible(R.id.product_standard, View.VISIBLE);
            holder.setTextWithColor(R.id.product_standard, bean.getStandard(context), R.color._98979F);

            SpannableStringBuilder builder = new SpannableStringBuilder(String.format(context.getString(R.string.show_money), StringUtils.isBlank(bean.getS_price())
                    ? bean.getPrice() : bean.getS_price()));
            builder.setSpan(new AbsoluteSizeSpan(12,true), 0 ,1 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setVisible(R.id.product_price, View.VISIBLE);
            // The shown price is s_price unless it is blank, in which case price is used,
            // formatted through the show_money string.
            holder.setText(R.id.product_price, String.format(context.getString(R.string.show_money), StringUtils.isBlank(bean.getS_price())
                    ? bean.getPrice() : bean.getS_price()));

        } else {
            // Unavailable rows stay selectable in edit mode. Outside it they get the invalid icon,
            // a disabled checkbox, grey text and a hidden counter.
            if (fragment.editMode) {
                checkBox.setBackgroundResource(R.drawable.checkbox_selector5);
                if (fragment.editMode) {
                    checkBox.setChecked(bean.isSelectedEdit());
                } else {
                    checkBox.setChecked(bean.getIs_selected());
                }
                checkBox.setText("");
                checkBox.setClickable(true);
                checkBox.setEnabled(true);
            } else {
                checkBox.setBackgroundResource(R.mipmap.icon_shopcart_invalid);
                checkBox.setEnabled(false);
                checkBox.setClickable(false);
                TextView tvDesc = (TextView) holder.getView(R.id.product_desc);
                TextView tvPrice = (TextView) holder.getView(R.id.product_price);
                tvDesc.setTextColor(Color.parseColor("#AEAEAE"));
                tvPrice.setTextColor(Color.parseColor("#AEAEAE"));
                View selectCount = holder.getView(R.id.select_count);
                selectCount.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(selectCount, View.GONE);
                // The padding is a fixed fraction of Enums.dp100: 0.03 horizontally and 0.05
                // vertically.
                checkBox.setPadding(((int) (Enums.dp100*0.03)),((int) (Enums.dp100*0.05)), ((int) (Enums.dp100*0.03)),((int) (Enums.dp100*0.05)));
            }
            // In either mode an unavailable row hides its counter and price and replaces the
            // standard text with a fixed message in _CCCCCC.
            holder.setVisible(R.id.select_count, View.GONE);
            holder.setVisible(R.id.product_price, View.GONE);
            holder.setTextWithColor(R.id.product_standard, "商品失效不支持购买", R.color._CCCCCC);
        }
    }

}

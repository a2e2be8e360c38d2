/*
 * Binds a mixed list of items into recycler rows according to each item's type: full-width images
 * that open an image browser, title rows, and product cards. Product cards show the product name
 * with tags and a price, and open a product detail screen when tapped. For users with seller
 * status, cards also show share, shelve and take-off controls, and the shelve and take-off
 * controls call ShopInfoApi with the hosting context as its RequestCallback. The row position and
 * goods id of the last shelve or take-off click are kept in public fields that code outside the
 * adapter can read.
 */
package cn.zalvito.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ImageBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.RoundedCornersTransformation;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 商品列表适配器
 */

public class ProductListAdapter extends BaseRecyclerAdapter<BaseItemBean> {
    /**
     * Used by click handlers and image loading. Product rows cast it to FragmentActivity, Activity
     * and RequestCallback, so the screen hosting this adapter must be all three.
     */
    private Context context;
    /**
     * Written only by the shelve click: the row's adapter position, its goods id, and an extra
     * that is always set to null.
     */
    public int selectedPosition;
    public String selectedGoodsId;
    public String selectedExtra;
    /**
     * Written only by the take-off click, in the same way as the selected* fields are written by
     * the shelve click.
     */
    public int soldOutPosition;
    public String soldOutGoodsId;
    public String soldOutExtra;

    /**
     * The layout ids are passed unchanged to the base adapter, which does the inflating.
     */
    public ProductListAdapter(Context context, int... itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }


    /**
     * Chooses the binding by getItemType and casts the bean to the class expected for that type.
     * Types 0, 2, 3 and 4 are handled, and any other type leaves the row as it was inflated.
     */
    @Override
    public void convert(final CommonViewHolder holder, BaseItemBean rawItemBean) {
        switch (rawItemBean.getItemType()) {
            case 0:
                final ImageBean item1 = (ImageBean) rawItemBean;
                final ImageView imageView = (ImageView) holder.findView(R.id.img);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        new BrowseImgActivity.Builder(context).addUrl(item1.getUrl(), 3).start();
                    }
                });
                // Tags the view with the bean it is bound to, so the asynchronous callback below
                // can tell whether the view has since been recycled for another item.
                imageView.setTag(R.id.img, item1);
                ImageLoader.loadBitmap(context, item1.getUrl(), new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // If the view was rebound while the bitmap was loading, the result is
                        // dropped so the row does not show another item's image.
                        if (imageView.getTag(R.id.img) != item1) {
                            return;
                        }
                        // Scales the height so the image fills the screen width at its own aspect
                        // ratio. For example, a screen width of 1080 and a 600x400 bitmap give
                        // 1080*400/600 = 720. Multiplying before dividing keeps the integer result
                        // exact.
                        int h = Enums.screenWidth * bitmap.getHeight() / bitmap.getWidth();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Enums.screenWidth, h);
                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
            // Types 2 and 3 bind the title into the same classify_tv view in the same way.
            case 2:
                TitleItemBean item = (TitleItemBean) rawItemBean;
                TextView mClassifyName = (TextView) holder.findView(R.id.classify_tv);
                mClassifyName.setText(item.getTitle());
                break;
            case 3:
                TitleItemBean leftItem = (TitleItemBean) rawItemBean;
                TextView mTvCategory = (TextView) holder.findView(R.id.classify_tv);
                mTvCategory.setText(leftItem.getTitle());
                break;
            case 4:
                final RecommendProductBean product = (RecommendProductBean) rawItemBean;
                LinearLayout mllProduct = (LinearLayout) holder.findView(R.id.ll_product);
                TextView mTvShelves = (TextView) holder.findView(R.id.tv_shelves);
                TextView mTvSoldOut = (TextView) holder.findView(R.id.sold_out);
                TextView mTvOut = (TextView) holder.findView(R.id.tv_out);
                TextView mTvDesc = (TextView) holder.findView(R.id.tv_desc);
                TextView mTvSpecial = (TextView) holder.findView(R.id.tv_special);
                TextView  mTVprice = (TextView) holder.findView(R.id.tv_price);
                ImageView imageGoods = (ImageView) holder.findView(R.id.image_goods);
                imageGoods.setDrawingCacheEnabled(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.
                        LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rows at even and odd data positions get the same margins: 5dp left and right,
                // 10dp at the bottom, none at the top.
                if (holder.getDataPosition() % 2 == 0) {
                    lp.setMargins(CommonUtils.dp2px(getContext(), 5), 0, CommonUtils.dp2px(getContext(), 5), CommonUtils.dp2px(getContext(), 10));
                } else {
                    lp.setMargins(CommonUtils.dp2px(getContext(), 5), 0, CommonUtils.dp2px(getContext(), 5), CommonUtils.dp2px(getContext(), 10));
                }
                mllProduct.setLayoutParams(lp);
                // Opens the detail screen and passes it a ProductDetailData built from the
                // product's bn under the "detaildata" extra.
                mllProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("detaildata", new ProductDetailData(product.getBn()));
                        context.startActivity(intent);
                    }
                });

                // Uses a 4dp radius and sets only the third and fourth corner flags, so only those
                // corners are rounded. R.mipmap.default_m is the placeholder image.
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                        CommonUtils.dp2px(context, 4));
                transformation.setCorners(false, false, true, true);
                ImageLoader.loadActivityImageWithTransform((FragmentActivity) context, imageGoods, product.getUrl(), transformation, R.mipmap.default_m);

                // Adds 特卖 when goodsflag is "1", 保税 when goodsAttr is "20" and 直邮 when it is "30".
                // Any other value passes an empty string. For example, goodsflag "1" with
                // goodsAttr "30" yields the 特卖 and 直邮 tags.
                mTvDesc.setText(TagSpanUtils.buildTaggedText(context, product.getName(),
                        "1".equals(product.getGoodsflag()) ? "特卖" : "",
                        "20".equals(product.getGoodsAttr()) ? "保税" : "",
                        "30".equals(product.getGoodsAttr()) ? "直邮" : ""));
                // Seller branch: shows the share, font and special views and puts fc_price in the
                // price view. Every visibility is set explicitly because the row views are
                // recycled.
                if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                    mTvOut.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mTvOut, View.VISIBLE);
                    View tvFont = holder.findView(R.id.tv_font);
                    tvFont.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvFont, View.VISIBLE);
                    View tvSpecial = holder.findView(R.id.tv_special);
                    tvSpecial.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvSpecial, View.VISIBLE);
                    mTVprice.setText(product.getFc_price());
                    // Shows sprice when goodsflag is "1", otherwise price, both formatted with a
                    // size argument of 12.
                    if ("1".equals(product.getGoodsflag())) {
                        mTvSpecial.setText(StringUtils.formatYuanPrice(product.getSprice(), 12));
                    } else {
                        mTvSpecial.setText(StringUtils.formatYuanPrice(product.getPrice(), 12));
                    }
                    // When if_ysj is "Y" only take-off is shown, and when it is "N" only shelve is
                    // shown. Any other value leaves both controls as the previous binding of this
                    // recycled view left them.
                    if ("Y".equals(product.getIf_ysj())) {
                        mTvShelves.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mTvShelves, View.GONE);
                        mTvSoldOut.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mTvSoldOut, View.VISIBLE);
                    } else if ("N".equals(product.getIf_ysj())) {
                        mTvShelves.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mTvShelves, View.VISIBLE);
                        mTvSoldOut.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mTvSoldOut, View.GONE);
                    }

                    // Opens the share dialog for this product's goods id and product id, and needs
                    // the context to be an Activity.
                    mTvOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ShareDialog.createProduct(((Activity) context), product.getGoods_id(), product.getProduct_id()).show();
                        }
                    });
                    mTvShelves.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The position is read when the click happens, not when the row is
                            // bound, so it reflects the row's current place. The fields are set
                            // before the request starts.
                            selectedPosition = holder.getPosition();
                            selectedGoodsId = product.getGoods_id();
                            selectedExtra = null;
                            new ShopInfoApi((RequestCallback) context)
                                    .setGoodsExhibit(selectedGoodsId, selectedExtra);
                        }
                    });
                    // Mirrors the shelve handler but fills the soldOut* fields and calls
                    // setGoodsTakenOff.
                    mTvSoldOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            soldOutPosition = holder.getPosition();
                            soldOutGoodsId = product.getGoods_id();
                            soldOutExtra = null;
                            new ShopInfoApi((RequestCallback) context)
                                    .setGoodsTakenOff(soldOutGoodsId, soldOutExtra);
                        }
                    });
                } else {
                    // Non-seller branch: hides every seller control. tv_special is not touched
                    // here, so it keeps its earlier visibility while still receiving the price
                    // text below.
                    mTvSoldOut.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mTvSoldOut, View.GONE);
                    mTvShelves.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mTvShelves, View.GONE);
                    mTvOut.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mTvOut, View.GONE);
                    View tvFont = holder.findView(R.id.tv_font);
                    tvFont.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvFont, View.GONE);

                    // Same price choice as the seller branch: sprice for goodsflag "1", otherwise
                    // price.
                    if ("1".equals(product.getGoodsflag())) {
                        mTvSpecial.setText(StringUtils.formatYuanPrice(product.getSprice(), 12));
                    } else {
                        mTvSpecial.setText(StringUtils.formatYuanPrice(product.getPrice(), 12));
                    }
                }
                break;
        }
    }


}

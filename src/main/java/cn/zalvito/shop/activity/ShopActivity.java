/*
 * Shows a shop page as one RecyclerView whose first row is a zoomable shop header (logo, name,
 * sign image), followed by the shop's products and then recommended goods. A ShopDetailContract
 * presenter receives each network result through responseCallback and drives the screen by calling
 * back showInfo, showItems, showRecommends, showError, showState and one of two layout methods.
 * showContent builds a seller list with sold-out, share, preview and sort actions. showEmpty
 * builds a plainer list whose product and recommendation parts get drawn section titles. Both
 * layouts share displayItems, the header view and the two item decorations, so each switch moves
 * the header to the other adapter and re-adds the decorations.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.bean.ShopProductDetailBean;
import cn.zalvito.shop.bean.ShopRecommendDetailBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.contract.ShopDetailContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.ShopDetailPresenterImpl;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.RoundedCornersTransformation;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ZoomRecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View2 of the shop detail contract; the show* methods below are called by the
 * presenter, and all of them rely on initViews and initData having set up the views, lists and
 * decorations.
 */
public class ShopActivity extends CompereBaseActivity implements View.OnClickListener, ShopDetailContract.View2 {
    private ZoomRecyclerView recyclerView;
    /**
     * Taken out of the root layout in initViews and attached as the adapter's header row, so it
     * scrolls as list position 0 and is also the view the ZoomRecyclerView zooms.
     */
    private View headerView;
    private ImageView shopLogo;
    private TextView shopNameView;
    private ImageView shopSignView;
    private TextView shareButton;
    /**
     * Read from the name view before showEmpty clears its drawables; showContent reuses it as the
     * compound drawable padding when it puts the end icon back.
     */
    private int originalPaddingRight;
    /**
     * End-side compound drawable of the name view, captured once at start-up so showContent can
     * restore it after showEmpty removes all compound drawables.
     */
    private Drawable rightDrawable;

    private ShopDetailContract.Presenter presenter;
    /**
     * Whichever of productAdapter or sellerAdapter is attached now; the decorations, showItems,
     * showRecommends and showError all read it, so showEmpty or showContent must run before any of
     * those.
     */
    private BaseRecyclerAdapter<BaseItemBean> currentAdapter;
    /**
     * Built lazily on the first showEmpty and kept across layout switches.
     */
    private BaseRecyclerAdapter<BaseItemBean> productAdapter;
    /**
     * Built lazily on the first showContent and kept across layout switches.
     */
    private BaseRecyclerAdapter<BaseItemBean> sellerAdapter;
    private RecyclerView.ItemDecoration footerDecoration;
    private RecyclerView.ItemDecoration sectionDecoration;

    private ShopInfoBean shopInfo;
    /**
     * Backing list handed to both adapters through setItems: the current products first, then the
     * recommendations; showItems and showRecommends each replace only their own part.
     */
    private List<BaseItemBean> displayItems;
    /**
     * Kept as an ArrayList because it is put into Intent extras for the preview and sort screens.
     */
    private ArrayList<ShopProductDetailBean> productList;
    private List<ShopRecommendDetailBean> recommendList;
    /**
     * Number of loading requests still open; the base loading indicator stays on while this is
     * above zero.
     */
    private int loadingCount = 0;
    /**
     * Index in displayItems of the row whose sold-out button was last tapped, -1 when none;
     * showError uses it and resets it.
     */
    private int selectedPosition = -1;
    /**
     * True only in the showEmpty layout; sectionDecoration reserves space and draws titles only
     * while it is true.
     */
    private boolean isProductMode;
    /**
     * Ids of the row behind selectedPosition, compared with the ids passed to showError before
     * that row is removed.
     */
    private String selectedGoodsId;
    private String selectedProductId;

    @Override
    public void responseCallback(BaseResult data) throws ClassCastException {
        // Every result goes to the presenter, which in turn calls this activity's show* methods.
        presenter.onResult(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The lists exist before the presenter is created because its callbacks read and replace
        // them.
        displayItems = new ArrayList<>();
        productList = new ArrayList<>();
        recommendList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header view is given to the list as its zoom target even though it is not yet
        // attached as a row; showEmpty or showContent attaches it later.
        recyclerView.setZoomView(headerView);

        // Adds room below the list's last row so it can scroll clear of the share button that sits
        // over the list.
        footerDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last adapter position gets the extra bottom space; with 6 rows
                // including the header, position 5 gets shareButton's current height added.
                if (parent.getChildAdapterPosition(view) == currentAdapter.getItemCount() - 1) {
                    outRect.bottom += shareButton.getHeight();
                }
            }
        };

        // Reserves a band above the first product row and the first recommendation row in the
        // showEmpty layout, then paints an icon and a bold title into that band.
        sectionDecoration = new RecyclerView.ItemDecoration() {
            private static final int SECTION_NONE = 0;
            private static final int SECTION_SHOP = 1;
            private static final int SECTION_RECOMMEND = 2;

            // Sizes are converted to pixels once when the decoration is built; each titled row
            // gets sectionHeight plus sectionSpacing of extra space above it.
            private final int sectionHeight = CommonUtils.dp2px(ShopActivity.this, 40.0F);
            private final int textPadding = CommonUtils.dp2px(ShopActivity.this, 18.0F);
            private final int iconHeight = CommonUtils.dp2px(ShopActivity.this, 25.0F);
            // Zero dp, so it adds nothing now, but it still takes part in the width and
            // text-position sums below.
            private final int iconLeftPadding = CommonUtils.dp2px(ShopActivity.this, 0.0F);
            private final int sectionSpacing = CommonUtils.dp2px(ShopActivity.this, 10.0F);
            private final int textSize = CommonUtils.sp2px(ShopActivity.this, 16.0F);
            private final int sectionColor = 0xFF292929;
            private final Paint sectionPaint = new TextPaint();

            // Maps a child to the title above it, assuming position 0 is the single header row.
            // Products fill positions 1 to productList.size(), so with 3 products the shop title
            // sits above position 1 and the recommendation title above position 4; with no
            // products, position 1 gets the recommendation title.
            private int getSectionType(View view, RecyclerView parent) {
                // In the seller layout no title is reserved or drawn.
                if (!isProductMode) {
                    return SECTION_NONE;
                }

                int pos = parent.getChildAdapterPosition(view);
                if (!productList.isEmpty() && pos == 1) {
                    return SECTION_SHOP;
                } else if (!recommendList.isEmpty() && pos == productList.size() + 1) {
                    return SECTION_RECOMMEND;
                } else {
                    return SECTION_NONE;
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int type = getSectionType(view, parent);
                // Rows without a title keep their normal offsets; titled rows get the band that
                // onDrawOver paints into.
                if (type != SECTION_NONE) {
                    outRect.top += (sectionHeight + sectionSpacing);
                }
            }

            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                // Color, size and bold face are set before measuring, because measureText depends
                // on them.
                sectionPaint.setColor(sectionColor);
                sectionPaint.setTextSize(textSize);
                sectionPaint.setTypeface(Typeface.DEFAULT_BOLD);

                // Only attached children are checked, so a title scrolls with the row below it and
                // disappears once that row leaves the screen.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    Bitmap icon;
                    Bitmap iconScaled;
                    String text;
                    int type = getSectionType(view, parent);
                    switch (type) {
                        case SECTION_SHOP:
                            // The icon is decoded again for every titled row on every draw pass
                            // and recycled at the end of the same iteration.
                            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yezi);
                            text = "店铺精选";
                            break;
                        case SECTION_RECOMMEND:
                            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yezi);
                            text = "专属推荐";
                            break;
                        default:
                            // Rows without a title draw nothing.
                            continue;
                    }

                    // view.getTop() excludes the decoration offset, so the reserved band runs from
                    // top minus (sectionHeight + sectionSpacing) down to top.
                    float top = view.getTop();
                    float textWidth = sectionPaint.measureText(text);
                    float totalWidth = textPadding + iconLeftPadding + textWidth;
                    // The icon, drawn textPadding wide, plus the text width is centred across the
                    // row's width.
                    float iconLeft = (view.getWidth() - totalWidth) / 2;
                    // The int terms use integer division. With sectionHeight 80, iconHeight 50 and
                    // sectionSpacing 20 px, iconTop = top - 80 + 15 + 10 = top - 55, so the 50 px
                    // icon ends 5 px above the row.
                    float iconTop = top - sectionHeight + (sectionHeight - iconHeight) / 2 + sectionSpacing / 2;
                    // Text starts right after the icon; with the sizes above and textSize 32 px,
                    // the baseline below works out to top - 80 + 24 + 32 - 2 + 10 = top - 16.
                    float textLeft = iconLeft + textPadding + iconLeftPadding;
                    // baseline of the title, vertically centred within the section header
                    float textTop = top - sectionHeight + (sectionHeight - textSize) / 2 + textSize - 2 + sectionSpacing / 2;
                    Matrix matrix = new Matrix();
                    // Scales the icon to exactly textPadding by iconHeight pixels, whatever its
                    // source size; a 40x50 source becomes 36x50 when textPadding is 36 and
                    // iconHeight is 50.
                    float scaleX = (float) textPadding / icon.getWidth();
                    float scaleY = (float) iconHeight / icon.getHeight();
                    matrix.postScale(scaleX, scaleY);
                    iconScaled = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
                    canvas.drawBitmap(iconScaled, iconLeft, iconTop, null);
                    canvas.drawText(text, textLeft, textTop, sectionPaint);
                    // Both the decoded and the scaled bitmap are freed once drawn, since they are
                    // rebuilt on the next pass anyway.
                    icon.recycle();
                    iconScaled.recycle();
                }
            }
        };

        // Created last so the lists and both decorations exist before the presenter can call back
        // into showEmpty or showContent, which remove and add those decorations.
        presenter = new ShopDetailPresenterImpl(this, this, this);
        // Starts loading from the launch extras; onActivityResult reuses this same entry point to
        // reload.
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These views must be bound here before initData runs, since initData hands recyclerView
        // and headerView to the list.
        recyclerView = (ZoomRecyclerView) findViewById(R.id.list);
        headerView = findViewById(R.id.header);
        shopLogo = (ImageView) findViewById(R.id.shop_logo);
        shopNameView = (TextView) findViewById(R.id.shop_name);
        shopSignView = ((ImageView) findViewById(R.id.shop_sign));
        shareButton = (TextView) findViewById(R.id.share_shop);
        shareButton.setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.root)).removeView(headerView);
        originalPaddingRight = shopNameView.getCompoundPaddingRight();
        // Index 2 of the relative drawables is the end-side icon.
        rightDrawable = shopNameView.getCompoundDrawablesRelative()[2];
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it; every click handler in this
        // class starts the same way.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Header clicks only arrive in the seller layout: showContent sets this listener and
            // showEmpty clears it.
            case R.id.header:
                // Uses request code 0, the same code as the sort screen, so onActivityResult
                // treats both results alike.
                startActivityForResult(new Intent(this, ShopInfoActivity.class), 0);
                break;
            case R.id.share_shop:
                ShareDialog.createShop(this).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the info or sort screens reloads the whole screen; a null Intent is
        // swapped for an empty Bundle so onCreate always gets one.
        if (resultCode == RESULT_OK) {
            presenter.onCreate(data != null ? data.getExtras() : new Bundle());
        }
    }

    @Override
    public void onNetworkChanged(boolean connect) {
        // Connectivity changes are passed straight to the presenter, which decides whether to
        // request again.
        presenter.onRequest(connect);
    }

    @Override
    public void setLoading(boolean showDialog) {
        // Nested calls are counted: show, show, hide leaves 1 and the indicator stays on; only the
        // matching last hide brings the count to 0.
        loadingCount = showDialog ? loadingCount + 1 : loadingCount - 1;
        super.setLoading(loadingCount > 0);
    }

    @Override
    public void showEmpty() {
        // Sets up the plainer product layout: empty title, no end icon on the shop name, section
        // titles on, and no share button.
        titleView.setTitle("");
        // Set before the decorations are re-added so sectionDecoration measures titled rows from
        // the first layout pass.
        isProductMode = true;
        shopNameView.setCompoundDrawablePadding(0);
        shopNameView.setCompoundDrawables(null, null, null, null);
        if (productAdapter == null) {
            // Built once with two item layouts; convert binds product and recommendation beans the
            // same way.
            productAdapter = new BaseRecyclerAdapter<BaseItemBean>(this,
                    new int[]{R.layout.activity_videolist, R.layout.view_recommend}) {
                @Override
                public void convert(CommonViewHolder holder, BaseItemBean item) {
                    if (item instanceof ShopProductDetailBean) {
                        final ShopProductDetailBean data = (ShopProductDetailBean) item;
                        ImageView image_goods = (ImageView) holder.findView(R.id.image_goods);
                        TextView tv_desc = (TextView) holder.findView(R.id.tv_desc);
                        TextView tv_special = (TextView) holder.findView(R.id.tv_special);
                        View share = holder.findView(R.id.share);
                        // The seller-only controls are set to GONE on every bind, so a reused
                        // holder never shows them; each visibility change is also echoed to the
                        // GrowingIO agent.
                        share.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(share, View.GONE);
                        View sold_out = holder.findView(R.id.sold_out);
                        sold_out.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(sold_out, View.GONE);
                        View tv_shelves = holder.findView(R.id.tv_shelves);
                        tv_shelves.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_shelves, View.GONE);
                        View tv_font = holder.findView(R.id.tv_font);
                        tv_font.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_font, View.GONE);
                        View tv_price = holder.findView(R.id.tv_price);
                        tv_price.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_price, View.GONE);
                        // A new transformation per bind rounds corners with an 8 dp radius; only
                        // the last two of its four corner flags are on.
                        RoundedCornersTransformation transformator = new RoundedCornersTransformation(
                                ShopActivity.this,
                                CommonUtils.dp2px(ShopActivity.this, 8.0F));
                        transformator.setCorners(false, false, true, true);
                        ImageLoader.loadImageWithTransform(ShopActivity.this, image_goods, data.getImage_long_url(),
                                transformator, R.mipmap.default_l);
                        // Each tag is added only when its code matches: goodsflag "1" adds 特卖,
                        // goodsAttr "20" adds 保税, goodsAttr "30" adds 直邮; otherwise an empty
                        // string is passed for that tag.
                        tv_desc.setText(TagSpanUtils.buildTaggedText(ShopActivity.this, data.getName(),
                                "1".equals(data.getGoodsflag()) ? "特卖" : "",
                                "20".equals(data.getGoodsAttr()) ? "保税" : "",
                                "30".equals(data.getGoodsAttr()) ? "直邮" : ""));
                        tv_special.setTextColor(0xFFFB4545);
                        // Rows flagged "1" show sprice, all others show price, both with the same
                        // size argument.
                        if ("1".equals(data.getGoodsflag())) {
                            tv_special.setText(StringUtils.formatYuanPrice(data.getSprice(), 12));
                        } else {
                            tv_special.setText(StringUtils.formatYuanPrice(data.getPrice(), 12));
                        }

                        // Tapping the card opens product detail with a ProductDetailData built
                        // from the bean's bn, flags, attrs, fc_price, ywhflag, goods id and name.
                        holder.findView(R.id.cv_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                ProductDetailData proDetails = new ProductDetailData(data.getBn());
                                proDetails.setGoodsflag(data.getGoodsflag());
                                proDetails.setGoodsAttrs(data.getGoodsAttr());
                                proDetails.setFc_prices(data.getFc_price());
                                proDetails.setYwhFlag(data.getYwhflag());
                                proDetails.setGoodsId(data.getGoods_id());
                                proDetails.setProductName(data.getName());
                                startActivity(new Intent(ShopActivity.this, ProductDetailActivity.class).
                                        putExtra("detaildata", proDetails));
                            }
                        });

                    } else if (item instanceof ShopRecommendDetailBean) {
                        // Recommendation beans are bound the same way as products, through the
                        // same getters.
                        final ShopRecommendDetailBean data = (ShopRecommendDetailBean) item;
                        ImageView image_goods = (ImageView) holder.findView(R.id.image_goods);
                        TextView tv_desc = (TextView) holder.findView(R.id.tv_desc);
                        TextView tv_special = (TextView) holder.findView(R.id.tv_special);
                        View share = holder.findView(R.id.share);
                        share.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(share, View.GONE);
                        View sold_out = holder.findView(R.id.sold_out);
                        sold_out.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(sold_out, View.GONE);
                        View tv_shelves = holder.findView(R.id.tv_shelves);
                        tv_shelves.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_shelves, View.GONE);
                        View tv_font = holder.findView(R.id.tv_font);
                        tv_font.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_font, View.GONE);
                        View tv_price = holder.findView(R.id.tv_price);
                        tv_price.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tv_price, View.GONE);
                        RoundedCornersTransformation transformator = new RoundedCornersTransformation(
                                ShopActivity.this,
                                CommonUtils.dp2px(ShopActivity.this, 8.0F));
                        transformator.setCorners(false, false, true, true);
                        ImageLoader.loadImageWithTransform(ShopActivity.this, image_goods, data.getImage_long_url(),
                                transformator, R.mipmap.default_l);
                        tv_desc.setText(TagSpanUtils.buildTaggedText(ShopActivity.this, data.getName(),
                                "1".equals(data.getGoodsflag()) ? "特卖" : "",
                                "20".equals(data.getGoodsAttr()) ? "保税" : "",
                                "30".equals(data.getGoodsAttr()) ? "直邮" : ""));
                        tv_special.setTextColor(0xFFFB4545);
                        if ("1".equals(data.getGoodsflag())) {
                            tv_special.setText(StringUtils.formatYuanPrice(data.getSprice(), 12));
                        } else {
                            tv_special.setText(StringUtils.formatYuanPrice(data.getPrice(), 12));
                        }

                        holder.findView(R.id.cv_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                ProductDetailData proDetails = new ProductDetailData(data.getBn());

                                proDetails.setGoodsflag(data.getGoodsflag());
                                proDetails.setGoodsAttrs(data.getGoodsAttr());
                                proDetails.setFc_prices(data.getFc_price());
                                proDetails.setYwhFlag(data.getYwhflag());
                                proDetails.setGoodsId(data.getGoods_id());
                                proDetails.setProductName(data.getName());
                                startActivity(new Intent(ShopActivity.this, ProductDetailActivity.class).
                                        putExtra("detaildata", proDetails));
                            }
                        });
                    }
                }
            };
        }
        // In this layout the header opens nothing.
        headerView.setOnClickListener(null);
        // The header can be attached to only one adapter at a time, so it is first detached from
        // the seller adapter if that one exists.
        if (sellerAdapter != null) {
            sellerAdapter.removeHeaderView(headerView);
        }
        headerView.setTag(null);
        productAdapter.addHeaderView(headerView); 
        // Both adapters share displayItems, so data loaded in one layout is shown in the other
        // without reloading.
        productAdapter.setItems(displayItems);
        recyclerView.setAdapter(currentAdapter = productAdapter);
        shareButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(shareButton, View.GONE);
        // Removing before adding keeps each decoration on the list exactly once, however often the
        // two layouts are switched.
        recyclerView.removeItemDecoration(footerDecoration);
        recyclerView.removeItemDecoration(sectionDecoration);
        recyclerView.addItemDecoration(footerDecoration);
        recyclerView.addItemDecoration(sectionDecoration);
    }

    @Override
    public void showContent() {
        // Sets up the seller layout: title, end icon on the shop name with its padding, clickable
        // header, preview and sort buttons, and the share button.
        titleView.setTitle("商品");
        isProductMode = false;
        shopNameView.setCompoundDrawablePadding(originalPaddingRight);
        shopNameView.setCompoundDrawables(null, null, rightDrawable, null);
        if (sellerAdapter == null) {
            // Built once with a single item layout; products and recommendations share the same
            // binding.
            sellerAdapter = new BaseRecyclerAdapter<BaseItemBean>(this, new int[]{R.layout.item_shop_product_seller}) {
                @Override
                @SuppressLint("SetTextI18n")
                public void convert(CommonViewHolder holder, BaseItemBean item) {
                    if (item instanceof ShopProductDetailBean) {
                        final ShopProductDetailBean data = (ShopProductDetailBean) item;
                        ImageView image = (ImageView) holder.findView(R.id.image);
                        TextView name = (TextView) holder.findView(R.id.name);
                        TextView earn = (TextView) holder.findView(R.id.earn);
                        TextView s_price = (TextView) holder.findView(R.id.s_price);
                        TextView price = (TextView) holder.findView(R.id.price);
                        View lpro1 = holder.findView(R.id.gift_1);
                        View lpro2 = holder.findView(R.id.gift_2);
                        TextView tvGiftTag1 = (TextView) holder.findView(R.id.gift_tag_1);
                        TextView tvGiftTag2 = (TextView) holder.findView(R.id.gift_tag_2);
                        TextView tvGiftName1 = (TextView) holder.findView(R.id.gift_name_1);
                        TextView tvGiftName2 = (TextView) holder.findView(R.id.gift_name_2);
                        View soldOut = holder.findView(R.id.sold_out);
                        View share = holder.findView(R.id.share);
                        // Product rows load m_url, recommendation rows load l_url, each with the
                        // same rounded transform and default_s placeholder.
                        ImageLoader.loadImageWithTransform(ShopActivity.this, image, data.getM_url(),
                                new RoundedCornersTransform(ShopActivity.this, 2), R.mipmap.default_s);
                        name.setText(TagSpanUtils.buildTaggedText(ShopActivity.this, data.getName(),
                                "1".equals(data.getGoodsflag()) ? "特卖" : "",
                                "20".equals(data.getGoodsAttr()) ? "保税" : "",
                                "30".equals(data.getGoodsAttr()) ? "直邮" : ""));
                        // A missing fc_price shows as "0".
                        earn.setText(data.getFc_price() == null ? "0" : data.getFc_price());
                        // Rows flagged "1" show sprice as the main price and the original price
                        // struck through; other rows show price as the main price and clear the
                        // second field.
                        if ("1".equals(data.getGoodsflag())) {
                            s_price.setText(StringUtils.formatYuanPrice(data.getSprice(), 12));
                            price.setText(StringUtils.formatYuanPrice(data.getPrice(), 0));
                            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            s_price.setText(StringUtils.formatYuanPrice(data.getPrice(), 12));
                            price.setText("");
                        }
                        // Both gift rows start INVISIBLE on every bind, so a reused holder never
                        // keeps stale gift text while the row still takes its space.
                        lpro1.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(lpro1, View.INVISIBLE);
                        lpro2.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(lpro2, View.INVISIBLE);
                        List<ShopProductDetailBean.ProActinfo> listProActinfo = data.getListProActinfo();
                        if (listProActinfo != null && !listProActinfo.isEmpty()) {
                            // One entry shows only gift row 1; two or more show rows 1 and 2 from
                            // entries 0 and 1, so with 3 entries the third is not shown.
                            switch (listProActinfo.size()) {
                                case 1:
                                    break;
                                default:
                                    lpro2.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(lpro2, View.VISIBLE);
                                    tvGiftTag2.setText(listProActinfo.get(1).getBat_name());
                                    tvGiftName2.setText(listProActinfo.get(1).getInfoa_name());
                                    break;
                            }
                            lpro1.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(lpro1, View.VISIBLE);
                            tvGiftTag1.setText(listProActinfo.get(0).getBat_name());
                            tvGiftName1.setText(listProActinfo.get(0).getInfoa_name());
                        }
                        // The sold-out tap remembers which row and ids it was for, so the
                        // presenter's later answer through showError can remove that row.
                        soldOut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Adapter position minus header rows gives the displayItems index;
                                // with one header, the row at position 3 is stored as 2.
                                selectedPosition = holder.getPosition() - currentAdapter.getHeaderCount();
                                selectedGoodsId = data.getGoods_id();
                                selectedProductId = data.getProduct_id();
                                presenter.onSecondAction(selectedGoodsId, selectedProductId);
                            }
                        });
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Sharing a single product goes through the presenter with that
                                // row's goods and product ids.
                                presenter.onThirdAction(data.getGoods_id(), data.getProduct_id());
                            }
                        });
                        // Tapping anywhere else on the row opens product detail with the same
                        // fields as the other layout.
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                ProductDetailData proDetails = new ProductDetailData(data.getBn());
                                proDetails.setGoodsflag(data.getGoodsflag());
                                proDetails.setGoodsAttrs(data.getGoodsAttr());
                                proDetails.setFc_prices(data.getFc_price());
                                proDetails.setYwhFlag(data.getYwhflag());
                                proDetails.setGoodsId(data.getGoods_id());
                                proDetails.setProductName(data.getName());
                                startActivity(new Intent(ShopActivity.this, ProductDetailActivity.class).
                                        putExtra("detaildata", proDetails));
                            }
                        });

                    } else if (item instanceof ShopRecommendDetailBean) {
                        // Recommendation beans are bound like products here too, except that the
                        // image comes from l_url.
                        final ShopRecommendDetailBean data = (ShopRecommendDetailBean) item;
                        ImageView image = (ImageView) holder.findView(R.id.image);
                        TextView name = (TextView) holder.findView(R.id.name);
                        TextView earn = (TextView) holder.findView(R.id.earn);
                        TextView s_price = (TextView) holder.findView(R.id.s_price);
                        TextView price = (TextView) holder.findView(R.id.price);
                        View lpro1 = holder.findView(R.id.gift_1);
                        View lpro2 = holder.findView(R.id.gift_2);
                        TextView tvGiftTag1 = (TextView) holder.findView(R.id.gift_tag_1);
                        TextView tvGiftTag2 = (TextView) holder.findView(R.id.gift_tag_2);
                        TextView tvGiftName1 = (TextView) holder.findView(R.id.gift_name_1);
                        TextView tvGiftName2 = (TextView) holder.findView(R.id.gift_name_2);
                        View soldOut = holder.findView(R.id.sold_out);
                        View share = holder.findView(R.id.share);
                        ImageLoader.loadImageWithTransform(ShopActivity.this, image, data.getL_url(),
                                new RoundedCornersTransform(ShopActivity.this, 2), R.mipmap.default_s);
                        name.setText(TagSpanUtils.buildTaggedText(ShopActivity.this, data.getName(),
                                "1".equals(data.getGoodsflag()) ? "特卖" : "",
                                "20".equals(data.getGoodsAttr()) ? "保税" : "",
                                "30".equals(data.getGoodsAttr()) ? "直邮" : ""));
                        earn.setText(data.getFc_price() == null ? "0" : data.getFc_price());
                        if ("1".equals(data.getGoodsflag())) {
                            s_price.setText(StringUtils.formatYuanPrice(data.getSprice(), 12));
                            price.setText(StringUtils.formatYuanPrice(data.getPrice(), 0));
                            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            s_price.setText(StringUtils.formatYuanPrice(data.getPrice(), 12));
                            price.setText("");
                        }
                        lpro1.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(lpro1, View.INVISIBLE);
                        lpro2.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(lpro2, View.INVISIBLE);
                        List<ShopProductDetailBean.ProActinfo> listProActinfo = data.getListProActinfo();
                        if (listProActinfo != null && !listProActinfo.isEmpty()) {
                            switch (listProActinfo.size()) {
                                case 1:
                                    break;
                                default:
                                    lpro2.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(lpro2, View.VISIBLE);
                                    tvGiftTag2.setText(listProActinfo.get(1).getBat_name());
                                    tvGiftName2.setText(listProActinfo.get(1).getInfoa_name());
                                    break;
                            }
                            lpro1.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(lpro1, View.VISIBLE);
                            tvGiftTag1.setText(listProActinfo.get(0).getBat_name());
                            tvGiftName1.setText(listProActinfo.get(0).getInfoa_name());
                        }
                        soldOut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                selectedPosition = holder.getPosition() - currentAdapter.getHeaderCount();
                                selectedGoodsId = data.getGoods_id();
                                selectedProductId = data.getProduct_id();
                                presenter.onSecondAction(selectedGoodsId, selectedProductId);
                            }
                        });
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                presenter.onThirdAction(data.getGoods_id(), data.getProduct_id());
                            }
                        });
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                ProductDetailData proDetails = new ProductDetailData(data.getBn());
                                proDetails.setGoodsflag(data.getGoodsflag());
                                proDetails.setGoodsAttrs(data.getGoodsAttr());
                                proDetails.setFc_prices(data.getFc_price());
                                proDetails.setYwhFlag(data.getYwhflag());
                                proDetails.setGoodsId(data.getGoods_id());
                                proDetails.setProductName(data.getName());
                                startActivity(new Intent(ShopActivity.this, ProductDetailActivity.class).
                                        putExtra("detaildata", proDetails));
                            }
                        });
                    }
                }
            };
        }
        // The header opens the shop info screen only in this layout.
        headerView.setOnClickListener(this);
        // Detaches the header from the product adapter before adding it here, since it can have
        // only one parent.
        if (productAdapter != null) {
            productAdapter.removeHeaderView(headerView);
        }
        headerView.setTag(null);
        sellerAdapter.addHeaderView(headerView);
        sellerAdapter.setItems(displayItems);
        recyclerView.setAdapter(currentAdapter = sellerAdapter);
        // Preview opens a buyer-status copy of this screen with the current shopInfo and
        // productList; shopInfo is still null if showInfo has not run yet.
        titleView.setRightBtnText("预览", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivity(new Intent(ShopActivity.this, ShopActivity.class).
                        putExtra("user_status", Enums.UserStatus.BUYER)
                        .putExtra("shop_info", shopInfo)
                        .putExtra("product_list", productList
                        ));
            }
        });
        // Sort passes the same shop and product data and waits for a result, which reloads the
        // screen through onActivityResult.
        titleView.setRightTxtListener("排序", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivityForResult(new Intent(ShopActivity.this, ProductSortActivity.class).
                        putExtra("shop_info", shopInfo).
                        putExtra("product_list", productList), 0);
            }
        });
        // With the share button visible, footerDecoration's extra bottom space keeps the last row
        // from ending up under it.
        shareButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shareButton, View.VISIBLE);
        recyclerView.removeItemDecoration(footerDecoration);
        recyclerView.removeItemDecoration(sectionDecoration);
        recyclerView.addItemDecoration(footerDecoration);
        recyclerView.addItemDecoration(sectionDecoration);
    }

    @Override
    public void showInfo(ShopInfoBean shop) {
        // Stored for the preview and sort extras built in showContent.
        shopInfo = shop;
        ImageLoader.loadImageWithTransform(this, shopLogo, shop.getDp_log_url(),
                new CircleBorderTransform(this), R.mipmap.default_l_circle);
        // The sign image is delivered through a callback, so it may appear after the name and
        // logo.
        ImageLoader.loadActivityBitmapPlaceholder(this, shop.getDp_zp_url(), R.mipmap.default_l, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                shopSignView.setImageBitmap(bitmap);
            }
        });
        shopNameView.setText(shop.getDp_name());
    }

    @Override
    public void showMessage(String goodsId, String productId) {
    }

    @Override
    public void showError(String goodsId, String productId) {
        // Acts only on the row picked by the last sold-out tap: at least one id must be given,
        // each given id must equal the remembered one, and a null id matches anything; goodsId "A"
        // with productId null matches a pick with goods id "A".
        if ((goodsId != null || productId != null)
                && (goodsId == null || goodsId.equals(selectedGoodsId))
                && (productId == null || productId.equals(selectedProductId))
                && selectedPosition != -1) {
            // selectedPosition is a displayItems index, not an adapter position.
            currentAdapter.remove(selectedPosition);
            // Only indexes inside the product part also remove from productList; a picked
            // recommendation leaves productList unchanged.
            if (selectedPosition < productList.size()) {
                productList.remove(selectedPosition);
            }
            // If the removed row was the last product, the row before it, now the last product, is
            // bound again; with 3 products and index 2 removed, adapter position 1 + 2 - 1 = 2 is
            // refreshed. With index 0 of a single product this points at the header position.
            if (selectedPosition == productList.size()) {
                currentAdapter.notifyItemChanged(currentAdapter.getHeaderCount() + selectedPosition - 1);
            }
            // An empty list switches to the empty-shop state with code 1003.
            if (displayItems.isEmpty()) {
                showState(new SwitchBean(1003).setErrorMsg("～您还没有上架商品～").setImageId(R.mipmap.shop_empty));
            }
            // Cleared so that later error calls with the same ids do nothing.
            selectedGoodsId = null;
            selectedProductId = null;
            selectedPosition = -1;
        }
    }

    @Override
    public void showItems(boolean isCache, List<ShopProductDetailBean> items) {
        // removeAll drops the old products from displayItems by equals, leaving the recommendation
        // part in place.
        if (productList != null) {
            displayItems.removeAll(productList); //先移除旧数据，然后添加新数据到0的位置
        }
        // A null result becomes an empty list; an ArrayList is kept by reference, and any other
        // List is copied so the field stays an ArrayList.
        if (items == null) {
            productList = new ArrayList<>();
        } else if (items instanceof ArrayList) {
            productList = (ArrayList<ShopProductDetailBean>) items;
        } else {
            productList = new ArrayList<>(items);
        }
        // New products go in front of the recommendations, keeping the products-first order that
        // sectionDecoration's positions assume.
        displayItems.addAll(0, productList);
        // Shows the 1003 empty-shop state only when neither products nor recommendations remain.
        if (displayItems.isEmpty()) {
            showState(new SwitchBean(1003).setErrorMsg("～您还没有上架商品～").setImageId(R.mipmap.shop_empty));
        }
        // Needs currentAdapter already set by showEmpty or showContent.
        currentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecommends(List<ShopRecommendDetailBean> items) {
        if (recommendList != null) {
            // Old recommendations are matched by equals, so the product part is left untouched.
            displayItems.removeAll(recommendList); //先移除旧数据，然后添加新数据到末尾
        }
        // A null result becomes an empty list; a non-null list is kept by reference.
        recommendList = items == null ? new ArrayList<ShopRecommendDetailBean>() : items;
        displayItems.addAll(recommendList);
        if (displayItems.isEmpty()) {
            showState(new SwitchBean(1003).setErrorMsg("～您还没有上架商品～").setImageId(R.mipmap.shop_empty));
        }
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the base class switch between the error area and the list for the given state.
     */
    @Override
    public void showState(SwitchBean state) {
        super.applyState(state, findViewById(R.id.error_root), recyclerView);
        // The empty-shop states built in this class use 1003, and for that state the list stays
        // visible so the shop header is still shown.
        if (state.getLayout() == 1003) {
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }
    }
}

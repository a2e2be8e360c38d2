/*
 * Builds a QR-code share view around a three-column grid RecyclerView filled from a ShareBean. The
 * grid holds a full-width header with date, user name and shop logo, up to nine product cells, one
 * blank cell when the product count leaves a partial row, and a full-width footer with a QR image
 * for the share URL. bindData creates the adapter and the span lookup together, and both follow
 * the same getItemViewType rules. A loading overlay from a ViewStub is shown at the start of
 * bindData. It is hidden by a countdown in the adapter and by a check at the end of bindData.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.QRCodeUrlBuilder;
import cn.zalvito.shop.bean.GetNewGoodsBean;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 专题页生成的二维码
 */
@SuppressLint("ViewConstructor")
public class SpecialQrCodeView extends QrCodeView {

    // 背景图片的设计长宽
    private static final float DESIGN_WIDTH = 570;
    private static final float DESIGN_HEIGHT = 960;

    /**
     * View types: header and footer span all three columns, product and empty cells span one.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_FOOTER = 3;
    public RecyclerView recyclerView;
    LayoutInflater inflater;
    View loadingView;
    LoopBackgroundView loopView;


    /**
     * Every constructor needs a ShareBean and binds it at once, so the XML inflater has no
     * constructor it can call; lint's ViewConstructor check is suppressed for that.
     */
    public SpecialQrCodeView(@NonNull Context context, ShareBean bean) {
        this(context, null, bean);
    }

    public SpecialQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, ShareBean bean) {
        this(context, attrs, 0, bean);
    }

    public SpecialQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ShareBean bean) {
        super(context, attrs, defStyleAttr);
        setContentView(R.layout.widget_special_qr_code);
        inflater = LayoutInflater.from(getContext());

        // The stub is inflated once here; loopView is the animated image inside the overlay and is
        // started and stopped with it.
        loadingView = ((ViewStub) findViewById(R.id.loading_layout)).inflate();
        loopView = (LoopBackgroundView) loadingView.findViewById(R.id.loop_image);
        recyclerView = (RecyclerView) findViewById(R.id.main);

        // With nested scrolling off, the list does not send its scrolls to nested-scrolling
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        bindData(bean);
    }

    private RecyclerView.Adapter adapter;

    public void bindData(final ShareBean bean) {
        loadingView.setVisibility(VISIBLE);
        loopView.start();
        adapter = new RecyclerView.Adapter() {
            // Countdown for hiding the overlay. It starts at the full product list size, with no
            // cap of nine. Each finished or failed image load subtracts 1, and each bind of the
            // empty cell subtracts 2.
            int pendingCount = bean.getProductShows() == null ? 0 : bean.getProductShows().size();

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An unknown view type leaves holder null.
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case TYPE_HEADER:
                        holder = new HeaderHolder(inflater.inflate(R.layout.item_special_codeview_header, parent, false));
                        break;
                    case TYPE_EMPTY:
                        holder = new EmptyHolder(inflater.inflate(R.layout.item_special_qrcodeview_no, parent, false));
                        break;
                    case TYPE_FOOTER:
                        holder = new FooterHolder(inflater.inflate(R.layout.item_special_codeview_footer, parent, false));
                        break;
                    case TYPE_PRODUCT:
                        holder = new ProductHolder(inflater.inflate(R.layout.item_specia_qrcodeview, parent, false));
                        break;
                }
                return holder;
            }


            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                switch (holder.getItemViewType()) {
                    case TYPE_EMPTY:
                        pendingCount -= 2;
                        break;
                    case TYPE_PRODUCT:
                        if (bean.getProductShows() != null) {
                            // The first product is at adapter position 1 because the header takes
                            // 0.
                            GetNewGoodsBean goodsBean = bean.getProductShows().get(position - 1);// 要减去header
                            if (goodsBean.getUrl() != null) {
                                // Both the failure and the success callback count down. Returning
                                // false lets Glide finish its normal handling, so the image or
                                // placeholder is still shown.
                                ImageLoader.loadImageWithListener(getContext(), ((ProductHolder) holder).shopImage, goodsBean.getUrl(), new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        onItemLoaded();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        onItemLoaded();
                                        return false;
                                    }
                                }, R.mipmap.default_s);
                            }
                            if (goodsBean.getName() != null) {
                                ((ProductHolder) holder).descrView.setText(goodsBean.getName());
                            }
                            // With goodsflag "1" the sprice field is shown, otherwise price; a
                            // null value leaves the cell's previous text.
                            if ("1".equals(goodsBean.getGoodsflag())) {//折扣
                                if (goodsBean.getSprice() != null) {
                                    ((ProductHolder) holder).priceView.setText(goodsBean.getSprice());

                                }
                            } else {
                                if (goodsBean.getPrice() != null) {
                                    ((ProductHolder) holder).priceView.setText(goodsBean.getPrice());
                                }
                            }
                        }
                        break;
                    case TYPE_FOOTER:
                        // The footer image is fetched from the URL that QRCodeUrlBuilder builds
                        // from the share URL.
                        ImageLoader.loadImage(getContext(), ((FooterHolder) holder).qrImage, QRCodeUrlBuilder.buildQRCodeUrl(bean.getShareUrl()));
                        break;
                    case TYPE_HEADER:
                        ((HeaderHolder) holder).monthView.setText(bean.getDateStr());
                        ((HeaderHolder) holder).nameView.setText(bean.getUser_name());
                        // The shop logo is loaded round through CircleBorderTransform, with a
                        // round placeholder.
                        ImageLoader.loadImageWithTransform(getContext(),
                                ((HeaderHolder) holder).avatarView,
                                bean.getShopInfo().getDz_log_url(),
                                new CircleBorderTransform(getContext()),
                                R.mipmap.default_l_circle);
                        break;
                }
            }

            // The overlay is hidden only when the count lands exactly on zero.
            void onItemLoaded() {
                pendingCount--;
                if (pendingCount == 0) {
                    loadingView.setVisibility(GONE);
                    loopView.stop();
                }
            }

            @Override
            public int getItemCount() {
                // Items are the header, products capped at nine, a blank cell when the count
                // leaves a partial row, and the footer. Four products give 4 + 3 = 7 items, six
                // give 6 + 2 = 8, twelve are capped to nine and give 11, an empty list gives 2 and
                // a null list 3.
                int size = 3; //  无商品时共3条
                if (bean.getProductShows() != null) {
                    int productCount = bean.getProductShows().size();
                    if (productCount > 9) {
                        productCount = 9;
                    }
                    size = productCount % 3 == 0 ? productCount + 2 : productCount + 3;
                }
                return size;
            }


            @Override
            public int getItemViewType(int position) {
                // Position 0 is always the header and the last position always the footer.
                if (position == 0) {
                    return TYPE_HEADER;
                } else if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                } else {
                    // The blank cell sits right after the last product, at dataSize + 1: with four
                    // products that is position 5, between the last product at 4 and the footer at
                    // 6. dataSize is not capped here, so with more than nine products this test
                    // never matches.
                    int dataSize = bean.getProductShows() == null ? 0 : bean.getProductShows().size();
                    if (dataSize % 3 != 0 && position == dataSize + 1) {
                        return TYPE_EMPTY;
                    }
                }
                // With a null list the middle one of the three items lands here, and
                // onBindViewHolder leaves it unfilled because it checks the list for null.
                return TYPE_PRODUCT;
            }
        };
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        // Spans come from the same getItemViewType, so header and footer fill whole rows while
        // products and the blank cell share rows three at a time.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case TYPE_FOOTER:
                    case TYPE_HEADER:
                        return 3;
                    case TYPE_PRODUCT:
                    case TYPE_EMPTY:
                        return 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // A cache as large as the item count lets every off-screen item view stay cached.
        // RecyclerView reuses a cached view at the same position without binding it again, so the
        // countdown does not run a second time.
        recyclerView.setItemViewCacheSize(adapter.getItemCount());
        recyclerView.setAdapter(adapter);
        // Hides the overlay and stops its animation if the countdown has not already done so.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(GONE);
            loopView.stop();
        }
    }


    @Override
    protected float getTargetWidth() {
        return DESIGN_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return DESIGN_HEIGHT;
    }

    /**
     * Header row: date text, user name and round shop logo.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        final TextView monthView;
        final TextView nameView;
        final ImageView avatarView;

        HeaderHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.tv_month);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ImageView) itemView.findViewById(R.id.im_head_portrait);
        }
    }

    /**
     * One product cell: image, price and name.
     */
    class ProductHolder extends RecyclerView.ViewHolder {

        final ImageView shopImage;

        final TextView priceView;
        final TextView descrView;

        ProductHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            descrView = (TextView) itemView.findViewById(R.id.tv_descr);
            shopImage = (ImageView) itemView.findViewById(R.id.im_shop);
        }
    }

    /**
     * Footer row holding the QR image.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        final ImageView qrImage;
        FooterHolder(View itemView) {
            super(itemView);
            qrImage = (ImageView) itemView.findViewById(R.id.im_erwei);
        }
    }

    /**
     * The blank filler cell has no views to bind.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}

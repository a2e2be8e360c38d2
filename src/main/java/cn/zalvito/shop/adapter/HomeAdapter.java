/*
 * Drives a RecyclerView that shows the home page: a banner carousel at position 0, a grid of
 * category icons at position 1, a header at position 2, and one special-goods card for every
 * position from 3 on. getItemViewType returns the position itself, so onCreateViewHolder picks a
 * fixed layout for positions 0 to 2 and the goods layout for every later position. The three data
 * lists and a cached BackgroundBean skin are shared by all rows. Skin values override banner and
 * icon image URLs and text colours while binding. Callers supply data through the setters and then
 * refresh; reloadBackground re-reads the skin and rebinds everything. Seller clicks on the shelf
 * controls record the row and goods id in fields, which the public getters expose after the
 * request is sent.
 */
package cn.zalvito.shop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.bean.GetSpecialGoodsBean;
import cn.zalvito.shop.bean.GetVideoBannerBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.RoundedCornersTransformation;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.js.JsBridge;
import cn.zalvito.shop.widget.FlowLayout;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.rollpager.OnBannerClickListener;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.hintview.ColorDotHintView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页全部适配器
 */

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity for the binding code, which casts it to Activity or FragmentActivity for
     * banners, the JS bridge, sharing and image loading.
     */
    private final Context context;
    /**
     * Passed to every ShopInfoApi created for the shelf controls, so request results for those
     * requests are delivered to it.
     */
    private final RequestCallback basePresenter;
    /**
     * Skin read from DataCache under "background_skin"; null means no skin is applied and default
     * colours, margins and images are used instead.
     */
    private BackgroundBean backgroundBean;
    /**
     * Rows 3 and later map one-to-one onto this list; its size drives getItemCount.
     */
    private List<GetSpecialGoodsBean> specialGoodsList;
    private ArrayList<GetIconBean> iconList;
    private List<GetVideoBannerBean> bannerList;
    /**
     * Set only when the header row at position 2 is bound, so getHeaderView returns null until
     * then.
     */
    private LinearLayout headerView;
    /**
     * Rebuilt on each bind of the banner row; the banner click listener reads banners from
     * whichever instance was assigned last.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Goods ids recorded by the seller controls: "selected" for the put-on-shelf tap, "pending"
     * for the take-off tap.
     */
    private String selectedGoodsId, pendingGoodsId;
    /**
     * Both are reset to null before each request, so the getters return null for the extra
     * argument after any tap.
     */
    private String selectedExtra, pendingExtra;
    /**
     * Adapter positions read from the holder at click time, not at bind time, so they follow the
     * row if items shifted after binding.
     */
    private int selectedPosition, pendingPosition;

    /**
     * The fields are still null when the constructor runs, so each check creates an empty list;
     * with empty lists getItemCount is 3 and only the three fixed rows appear.
     */
    public HomeAdapter(Context context, RequestCallback basePresenter) {
        this.context = context;
        this.basePresenter = basePresenter;
        if (specialGoodsList == null) {
            specialGoodsList = new ArrayList<>();
        }
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        //获取背景颜色
        backgroundBean = (BackgroundBean) DataCache.get(context).getObject("background_skin");
    }

    /**
     * The switch maps positions 0, 1 and 2 to the banner, icon grid and header layouts. Any other
     * value, meaning every goods position, falls to the default goods card. Because view types
     * equal positions, no holder is ever shared between the fixed rows and goods rows, but each
     * goods position gets its own view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0: //Banner
                //头部添加广告视图
                view = LayoutInflater.from(context).inflate(R.layout.banner, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case 1: // Follow
                view = LayoutInflater.from(context).inflate(R.layout.follow, parent, false);
                holder = new FollowViewHolder(view);
                break;
            case 2: // GradientView
                view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            // Positions 3, 4, 5 and so on each reach this branch, e.g. position 7 inflates
            // activity_home_goodslist just like position 3.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.activity_home_goodslist, parent, false);
                holder = new GoodsViewHolder(view);
                break;
        }
        return holder;
    }


    /**
     * Branches on the holder class rather than the position. Banner and icon rows read the shared
     * lists and the skin, the header row only records its layout, and goods rows index
     * specialGoodsList with position minus 3. Every listener captures holder and goods as finals,
     * so a tap acts on the data bound last to that view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            //banner最底部点点视图选中的颜色
            ColorDotHintView colorPointHintView = new ColorDotHintView(context,
                    Color.WHITE, Color.parseColor("#80FFFFFF"));
            ((BannerViewHolder) holder).rollPager.setHintView(colorPointHintView);
            ((BannerViewHolder) holder).rollPager.setHintPadding(0, 0, 0, 20);
            // A single banner cannot scroll or autoplay, so the pager is paused and released; two
            // or more banners autoplay every 3000 ms with a 500 ms page animation.
            if (bannerList != null && bannerList.size() == 1) {
                ((BannerViewHolder) holder).rollPager.setHorizontalScro(false);
                //释放资源
                ((BannerViewHolder) holder).rollPager.pause();
                ((BannerViewHolder) holder).rollPager.release();
            } else {
                ((BannerViewHolder) holder).rollPager.setHorizontalScro(true);
                ((BannerViewHolder) holder).rollPager.setPlayDelay(3000);
                ((BannerViewHolder) holder).rollPager.setAnimationDurtion(500);
            }
            // With an empty banner list no adapter is set, and the pager keeps whatever adapter it
            // had before.
            if (bannerList != null && bannerList.size() > 0) {
                if (backgroundBean != null) {
                    String banner_img = backgroundBean.getBanner_bottom();
                    if (banner_img != null) {
                        // The skin's banner_bottom image replaces the URL of the first banner
                        // object in place, so the change persists in the caller's list across
                        // rebinds.
                        bannerList.get(0).setUrl(banner_img);
                    }
                }
                bannerAdapter = new BannerAdapter(((BannerViewHolder) holder).rollPager, bannerList, (FragmentActivity) context);
                ((BannerViewHolder) holder).rollPager.setAdapter(bannerAdapter);
            }
            ((BannerViewHolder) holder).rollPager.setOnItemClickListener(new OnBannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Banner type_id picks the destination. "1" opens the web page at banner_url.
                    // "2" treats banner_url as the product key for the detail page. "3" treats it
                    // as a class id for the category page. Any other value, or a null type_id,
                    // leaves intent null, so the tap does nothing.
                    GetVideoBannerBean banner = bannerAdapter.getBanner(position);
                    Intent intent = null;
                    if (banner.getType_id() != null) {
                        switch (banner.getType_id()) {
                            case "1":
                                intent = new Intent(context, WebExplainActivity.class);
                                intent.putExtra("aim_url", banner.getBanner_url());
                                break;
                            case "2":
                                intent = new Intent(context, ProductDetailActivity.class);
                                intent.putExtra("detaildata", new ProductDetailData(banner.getBanner_url()));
                                break;
                            case "3":
                                intent = new Intent(context, ChoiceSecondActivity.class);
                                intent.putExtra("name", banner.getTitle());
                                intent.putExtra("classid", banner.getBanner_url());
                                break;
                        }
                    }
                    // Only a matched type produced an intent; unmatched banners are intentionally
                    // inert.
                    if (null != intent) {
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof FollowViewHolder) {
            ((FollowViewHolder) holder).flowLayout.removeAllViews();
            // Each icon cell gets a quarter of Enums.screenWidth as its width, so four icons fill
            // one line of the FlowLayout, e.g. 1080 px gives 270 px cells.
            int mWindowpixW = Enums.screenWidth / 4;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWindowpixW,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The flow layout was cleared first, so an empty icon list leaves the row blank, and
            // the skin web view and background image below are also skipped.
            if (iconList != null && iconList.size() > 0) {
                if (backgroundBean != null) {
                    String icon1_img = backgroundBean.getIcon1_url();
                    String icon2_img = backgroundBean.getIcon2_url();
                    String icon3_img = backgroundBean.getIcon3_url();
                    String icon4_img = backgroundBean.getIcon4_url();
                    // Skin icons 1 to 4 overwrite the URLs of the first four icons, each guarded
                    // by the list size. With two icons, only icon1 and icon2 are applied, and
                    // icon3 and icon4 are ignored.
                    if (icon1_img != null && iconList.size() > 0) {
                        iconList.get(0).setIcon_url(icon1_img);
                    }
                    if (icon2_img != null && 1 < iconList.size()) {
                        iconList.get(1).setIcon_url(icon2_img);
                    }
                    if (icon3_img != null && 2 < iconList.size()) {
                        iconList.get(2).setIcon_url(icon3_img);
                    }
                    if (icon4_img != null && 3 < iconList.size()) {
                        iconList.get(3).setIcon_url(icon4_img);
                    }
                }
                for (int i = 0; i < iconList.size(); i++) {
                    View view = View.inflate(context, R.layout.item_chosice, null);
                    RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rl_second);
                    TextView text = (TextView) view.findViewById(R.id.tv_second_chosie);
                    // With a skin present but no icon_txt value the text colour is left as
                    // inflated; only the no-skin case sets the 595959 colour resource.
                    if (backgroundBean != null) {
                        String txt_color = backgroundBean.getIcon_txt();
                        if (txt_color != null) {
                            // The skin colour is trimmed and must be a string Color.parseColor
                            // accepts, such as "#333333"; otherwise parseColor throws
                            // IllegalArgumentException during binding.
                            text.setTextColor(Color.parseColor(txt_color.trim()));
                        }
                    } else {
                        text.setTextColor(context.getResources().getColor(R.color._595959));
                    }
                    text.setText(iconList.get(i).getName());
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_second_choise);
                    ImageLoader.loadImageWithPlaceholder(context, imageView,
                            iconList.get(i).getIcon_url(), R.mipmap.default_s);
                    // Values are copied into finals per iteration so each cell's listener keeps
                    // its own icon's data; classID and sc are both the icon's sc_id.
                    final String name = iconList.get(i).getName();
                    final String url = iconList.get(i).getUrl();
                    final String classID = iconList.get(i).getSc_id();
                    final String fianllyFlag = iconList.get(i).getPromo_ident();
                    final String sc = iconList.get(i).getSc_id();
                    final String isDaLiBao = iconList.get(i).getIf_dl();
                    final String isBs = iconList.get(i).getIf_bs();
                    rlSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = null;
                            // Icons with if_dl "Y" require login. A logged-in user opens the web
                            // page with the icon's sc, plus type "da_li_bao" only when if_bs is
                            // "N". A logged-out user is sent to the login screen instead.
                            if ("Y".equals(isDaLiBao)) {
                                if (UserCookies.isLogin()) {
                                    intent = new Intent(context, WebExplainActivity.class);
                                    intent.putExtra("aim_url", url);
                                    if ("N".equals(isBs)) {
                                        intent.putExtra("type", "da_li_bao");
                                    }
                                    intent.putExtra("sc", sc);
                                } else {
                                    intent = new Intent(context, LoginWayActivity.class);
                                }
                            } else {
                                // An empty URL or the literal text "null" means the icon targets a
                                // category, opened with type "1" and the sc_id as class id.
                                if (url.equals("") || url.equals("null")) {
                                    intent = new Intent(context, ChoiceSecondActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("classid", classID);
                                } else {
                                    // A URL is opened only when promo_ident is "2" and if_bs is
                                    // "N"; for other combinations intent stays null and the tap is
                                    // ignored.
                                    if ("2".equals(fianllyFlag) && "N".equals(isBs)) {
                                        intent = new Intent(context, WebExplainActivity.class);
                                        intent.putExtra("aim_url", url);
                                    }
                                }
                            }
                            if (null != intent) {
                                context.startActivity(intent);
                            }
                        }
                    });
                    ((FollowViewHolder) holder).flowLayout.addView(view, params);
                }

                // The skin supplies two extras: icon2_bottom is a page loaded into a web view
                // above the flash-sale block, and icon1_bottom is a background image behind the
                // icons.
                if(backgroundBean != null){
                    final String  link_img = backgroundBean.getIcon2_bottom();
                    if(link_img != null){
                        // A rebind of the same holder first detaches and destroys the web view it
                        // created earlier, so only one web view per holder exists at a time.
                        releaseWebView((FollowViewHolder) holder);
                        final WebView webView = new WebView(context);
                        ((FollowViewHolder) holder).webView = webView;
                        webView.getSettings().setJavaScriptEnabled(true);
                        // Page script gets a JsBridge under the name "mobile", which needs context
                        // to be an Activity.
                        webView.addJavascriptInterface(new JsBridge((Activity) context), "mobile");
                        webView.loadUrl(link_img);
                        VdsAgent.loadUrl(webView, link_img);
                        // The web view is not added to the layout here; it is attached only after
                        // the page finishes loading without an error.
                        webView.setWebViewClient(new WebViewClient() {

                            // One flag per web view client, so an error from an earlier web view
                            // never blocks a later one.
                            private boolean pageError = false;

                            @Override
                            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                                super.onPageStarted(webView, url, favicon);
                            }

                            // This four-argument overload marks the page as failed and empties the
                            // container, so a failed page is never shown.
                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                super.onReceivedError(view, errorCode, description, failingUrl);
                                pageError = true;
                                ((FollowViewHolder) holder).webContainer.removeAllViews();
                            }

                            // The request-based overload only calls super and leaves pageError
                            // unchanged.
                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);
                            }

                            // The view is attached only if no error was flagged, it is still the
                            // holder's current web view (not one replaced by a later bind), and it
                            // has no parent yet, so a second finish event cannot add it twice. The
                            // flash-sale block then gets a 15 dp top margin.
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                if (!pageError && view == ((FollowViewHolder) holder).webView && view.getParent() == null) {
                                    ((FollowViewHolder) holder).webContainer.addView(view);
                                }
                                ((LinearLayout.LayoutParams) ((FollowViewHolder) holder).flashSaleLayout.getLayoutParams()).topMargin = CommonUtils.dp2px(context, 15);
                            }
                        });
                    }
                    // Applied independently of the web view: a skin with icon1_bottom shows and
                    // loads the background image.
                    final String  link_image = backgroundBean.getIcon1_bottom();
                    if(link_image != null){
                        ((FollowViewHolder) holder).backgroundImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(context, ((FollowViewHolder) holder).backgroundImage, link_image);
                    }
                } else {
                    ((LinearLayout.LayoutParams) ((FollowViewHolder) holder).flashSaleLayout.getLayoutParams()).topMargin = CommonUtils.dp2px(context, 27);
                    ((FollowViewHolder) holder).backgroundImage.setVisibility(View.GONE);
                    // Without a skin, the flash-sale margin becomes 27 dp, the background image is
                    // hidden, and any web content left from an earlier skinned bind is removed.
                    if(((FollowViewHolder) holder).webContainer!=null){
                        ((FollowViewHolder) holder).webContainer.removeAllViews();
                    }
                }

            }
        } else if (holder instanceof HeaderViewHolder) {
            // Only records the header layout for getHeaderView; this row binds no data.
            headerView = ((HeaderViewHolder) holder).headerLayout;
        } else if (holder instanceof GoodsViewHolder) {
            // Position 3 is the first goods item, so position 3 reads index 0 and position 10
            // reads index 7. Below this point the card's name, media, price block, shelf controls
            // and tagged description are filled in from this one bean.
            final GetSpecialGoodsBean goods = specialGoodsList.get(position - 3);
            // Only the first goods card gets the gradient background.
            if (position == 3) {
                //第一个商品加背景
                ((GoodsViewHolder) holder).backgroundLayout.setBackgroundResource(R.drawable.background_gradient);
            }
            final String video_isShow = goods.getVideo_isShow();
            // Only the exact string "true" switches the card to video mode; null or any other
            // value shows the rounded still image.
            if ("true".equals(video_isShow)) {
                ((GoodsViewHolder) holder).topImageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).topImageView, View.VISIBLE);
                ((GoodsViewHolder) holder).videoPlayer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).videoPlayer, View.VISIBLE);
                ((GoodsViewHolder) holder).goodsImage.setVisibility(View.GONE);
                ((GoodsViewHolder) holder).videoPlayer.setTag(R.id.exo_play_context_id, goods);
                // The bitmap loads asynchronously; the goods object stored as the player's tag
                // before the request is compared by identity in the callback.
                ImageLoader.loadBitmap(context, goods.getVideo_image_url(), new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // A late bitmap for a row that was rebound to other goods is dropped.
                        if (((GoodsViewHolder) holder).videoPlayer.getTag(R.id.exo_play_context_id) != goods) {
                            return;
                        }
                        ((GoodsViewHolder) holder).videoPlayer.getPreviewImage().
                                setScaleType(ImageView.ScaleType.FIT_XY);
                        ((GoodsViewHolder) holder).videoPlayer.setPreviewImage(bitmap);
                        ((GoodsViewHolder) holder).videoPlayer.getPreviewImage().
                                setVisibility(View.VISIBLE);
                    }
                });
                // The player's loading layout is hidden for the preview state, leaving only the
                // preview image visible.
                View loadLayout = ((GoodsViewHolder) holder).videoPlayer.getLoadLayout();
                loadLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadLayout, View.GONE);
                ((GoodsViewHolder) holder).topImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // This overlay above the video opens the same detail page as tapping the
                        // card, built from the same goods fields.
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        ProductDetailData productDetailData = new ProductDetailData(goods.getBn());
                        productDetailData.setFc_prices(goods.getFc_price());
                        productDetailData.setGoodsAttrs(goods.getGoodsAttr());
                        productDetailData.setGoodsflag(goods.getGoodsflag());
                        productDetailData.setGoodsId(goods.getGoods_id());
                        productDetailData.setYwhFlag(goods.getYwhflag());
                        productDetailData.setProductName(goods.getName());
                        intent.putExtra("detaildata",productDetailData);
                        context.startActivity(intent);
                    }
                });
            } else {
                ((GoodsViewHolder) holder).topImageView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).topImageView, View.GONE);
                ((GoodsViewHolder) holder).goodsImage.setVisibility(View.VISIBLE);
                ((GoodsViewHolder) holder).videoPlayer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).videoPlayer, View.GONE);
                // The still image gets 8 dp corners, and setCorners with two false and two true
                // flags rounds only the two corners that flag pattern selects.
                RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(context,
                        CommonUtils.dp2px(context,8));
                roundedCornersTransformation.setCorners(false, false, true, true);
                ImageLoader.loadActivityImageWithTransform((FragmentActivity) context,
                        ((GoodsViewHolder) holder).goodsImage,
                        goods.getImage_long_url(), roundedCornersTransformation,
                        R.mipmap.default_long_image);
            }
            // 卖家角色展示分享、上下架视图，其他角色展示下面的视图
            if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                ((GoodsViewHolder) holder).priceText.setText(goods.getFc_price());
                ((GoodsViewHolder) holder).rushBuyText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).rushBuyText, View.GONE);
                ((GoodsViewHolder) holder).choiceText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).choiceText, View.GONE);
                ((GoodsViewHolder) holder).shareText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).shareText, View.VISIBLE);
                ((GoodsViewHolder) holder).fontText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).fontText, View.VISIBLE);
                ((GoodsViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).priceText, View.VISIBLE);
                ((GoodsViewHolder) holder).delimiterText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).delimiterText, View.VISIBLE);
                ((GoodsViewHolder) holder).companyText.setTextColor(Color.parseColor("#333333"));
                // Sellers see fc_price as the main price and, beside it, sprice when goodsflag is
                // "1", otherwise the regular price.
                if ("1".equals(goods.getGoodsflag())) {
                    ((GoodsViewHolder) holder).specialText.setText(goods.getSprice());
                } else {
                    ((GoodsViewHolder) holder).specialText.setText(goods.getPrice());
                }
                // if_ysj "Y" shows only the take-off control; any other value shows only the
                // put-on-shelf control, so exactly one of the two is visible.
                if ("Y".equals(goods.getIf_ysj())) {
                    ((GoodsViewHolder) holder).shelvesText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).shelvesText, View.GONE);
                    ((GoodsViewHolder) holder).soldOutText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).soldOutText, View.VISIBLE);
                } else {
                    ((GoodsViewHolder) holder).soldOutText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).soldOutText, View.GONE);
                    ((GoodsViewHolder) holder).shelvesText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).shelvesText, View.VISIBLE);
                }
                ((GoodsViewHolder) holder).shelvesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The row position, goods id and a null extra are stored before the
                        // request so the getters report which goods the last put-on-shelf tap
                        // concerned.
                        selectedPosition = holder.getPosition();
                        selectedGoodsId = goods.getGoods_id();
                        selectedExtra = null;
                        new ShopInfoApi(basePresenter).setGoodsExhibit(selectedGoodsId, selectedExtra);
                    }
                });
                ((GoodsViewHolder) holder).soldOutText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Same bookkeeping as the shelf control, but in the pending fields and
                        // through setGoodsTakenOff.
                        pendingPosition = holder.getPosition();
                        pendingGoodsId = goods.getGoods_id();
                        pendingExtra = null;
                        new ShopInfoApi(basePresenter).setGoodsTakenOff(pendingGoodsId, pendingExtra);
                    }
                });
                ((GoodsViewHolder) holder).shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Builds the share dialog for this goods and product id; context must be
                        // an Activity.
                        ShareDialog.createProduct((Activity) context, goods.getGoods_id(), goods.getProduct_id()).show();
                    }
                });
            } else {
                ((GoodsViewHolder) holder).companyText.setTextColor(Color.parseColor("#EE2429"));
                // Non-sellers with goodsflag "1" see sprice as the price and a second line with
                // the regular price formatted by StringUtils.formatYuanPrice at size 12; otherwise
                // only the regular price shows.
                if ("1".equals(goods.getGoodsflag())) {
                    ((GoodsViewHolder) holder).choiceText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).choiceText, View.VISIBLE);
                    ((GoodsViewHolder) holder).priceText.setText(goods.getSprice());
                    ((GoodsViewHolder) holder).choiceText.setText(StringUtils.formatYuanPrice(goods.getPrice(),
                            12));
                } else {
                    ((GoodsViewHolder) holder).choiceText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).choiceText, View.GONE);
                    ((GoodsViewHolder) holder).priceText.setText(goods.getPrice());
                }
                ((GoodsViewHolder) holder).shareText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).shareText, View.GONE);
                ((GoodsViewHolder) holder).fontText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).fontText, View.GONE);
                ((GoodsViewHolder) holder).soldOutText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).soldOutText, View.GONE);
                ((GoodsViewHolder) holder).shelvesText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).shelvesText, View.GONE);
                ((GoodsViewHolder) holder).delimiterText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).delimiterText, View.GONE);
                ((GoodsViewHolder) holder).rushBuyText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((GoodsViewHolder) holder).rushBuyText, View.VISIBLE);
            }
            ((GoodsViewHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The detail page receives a ProductDetailData keyed by the goods bn, carrying
                    // fc_price, attribute, flag, goods id, ywh flag and name.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    ProductDetailData productDetailData = new ProductDetailData(goods.getBn());
                    productDetailData.setFc_prices(goods.getFc_price());
                    productDetailData.setGoodsAttrs(goods.getGoodsAttr());
                    productDetailData.setGoodsflag(goods.getGoodsflag());
                    productDetailData.setGoodsId(goods.getGoods_id());
                    productDetailData.setYwhFlag(goods.getYwhflag());
                    productDetailData.setProductName(goods.getName());
                    intent.putExtra("detaildata",productDetailData);
                    context.startActivity(intent);
                }
            });
            ((GoodsViewHolder) holder).descText.setText(goods.getName());
            ((GoodsViewHolder) holder).commoditiesText.setText(TagSpanUtils.buildTaggedText(context, goods.getIntro_des(),
                    "1".equals(goods.getGoodsflag()) ? "特卖" : "",
                    "20".equals(goods.getGoodsAttr()) ? "保税" : "",
                    "30".equals(goods.getGoodsAttr()) ? "直邮" : ""));
        }
    }

    /**
     * Ids equal positions, so an id names a slot in the list, not a particular goods item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three fixed rows plus one per goods item, e.g. 10 goods give 13 rows; specialGoodsList must
     * not be null here.
     */
    @Override
    public int getItemCount() {
        return specialGoodsList.size() + 3;
    }

    /**
     * Returning the position gives every row its own view type, which onCreateViewHolder relies on
     * to choose layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * 刷新数据
     */
    public void reloadBackground(){
        // Re-reading the cache picks up a new or removed skin; the full notify then rebinds the
        // banner, icon and goods rows with it.
        backgroundBean = (BackgroundBean) DataCache.get(context).getObject("background_skin");
        //更新所有数据
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without notifying the view; the caller must trigger a refresh
     * for the new goods to appear.
     */
    public void setSpecialGoods(List<GetSpecialGoodsBean> specialGoods) {
        this.specialGoodsList = specialGoods;
    }

    /**
     * Replaced without notification; the next banner bind reads it, and a skin banner image then
     * rewrites its first element's URL.
     */
    public void setBanners(List<GetVideoBannerBean> banners) {
        this.bannerList = banners;
    }

    /**
     * Replaced without notification; skin icon URLs are written into the first four elements on
     * the next bind.
     */
    public void setIcons(ArrayList<GetIconBean> icons) {
        this.iconList = icons;
    }

    /**
     * Null until the header row has been bound at least once.
     */
    public LinearLayout getHeaderView() {
        return headerView;
    }

    /**
     * Detaches the holder's web view from whatever parent it has before destroy(), then clears the
     * field so the next bind creates a fresh one.
     */
    private void releaseWebView(FollowViewHolder followHolder) {
        if (followHolder.webView != null) {
            // The parent may be null when the page never finished or reported an error, because
            // the view is attached only on a clean finish.
            ViewGroup parent = (ViewGroup) followHolder.webView.getParent();
            if (parent != null) {
                parent.removeView(followHolder.webView);
            }
            followHolder.webView.destroy();
            followHolder.webView = null;
        }
    }

    /**
     * banner
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found by id in the banner layout; every configuration and click listener is set on it
         * during binding.
         */
        private RollPagerView rollPager;

        BannerViewHolder(View view) {
            super(view);
            rollPager = (RollPagerView) view.findViewById(R.id.rollpager);
        }
    }

    /**
     * follow
     */
    private class FollowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Icon cells are added here at bind time; it is cleared first on each bind.
         */
        private FlowLayout flowLayout;
        private ImageView backgroundImage;
        private LinearLayout webContainer;
        private LinearLayout flashSaleLayout;
        /**
         * Created only when the skin has icon2_bottom; owned by this holder and released through
         * releaseWebView.
         */
        private WebView webView;

        FollowViewHolder(View view) {
            super(view);
            flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
            backgroundImage = (ImageView) view.findViewById(R.id.followBackground);
            webContainer = (LinearLayout) view.findViewById(R.id.webLiner);
            flashSaleLayout = (LinearLayout) view.findViewById(R.id.flashSale);
        }
    }

    /**
     * gradient
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The header layout recorded in headerView when this row is bound.
         */
        private LinearLayout headerLayout;

        HeaderViewHolder(View view) {
            super(view);
            headerLayout = (LinearLayout) view.findViewById(R.id.header);

        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Seller-only controls (share, font, delimiter, shelf and take-off) and buyer-only ones
         * (rush buy, choice price) share this holder; binding toggles their visibility per user
         * role.
         */
        private TextView companyText, commoditiesText, priceText, specialText,
                shelvesText, rushBuyText, choiceText, descText, soldOutText;
        private TextView shareText, fontText, delimiterText;
        private View contentView, topImageView,downloadView,magnifyView,muteView;
        private ImageView goodsImage;
        private RelativeLayout backgroundLayout;
        private VideoPlayerView videoPlayer;
        private LinearLayout bottomLayout;

        /**
         * Looks up every child once; binding then only changes text, visibility and listeners.
         */
        GoodsViewHolder(View view) {
            super(view);
            companyText = (TextView) view.findViewById(R.id.tvCompany);
            choiceText = (TextView) view.findViewById(R.id.tv_choice);
            commoditiesText = (TextView) view.findViewById(R.id.tv_commodities);
            delimiterText = (TextView) view.findViewById(R.id.tvDelimiter);
            contentView = view.findViewById(R.id.cv_content);
            goodsImage = (ImageView) view.findViewById(R.id.image_goods);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            fontText = (TextView) view.findViewById(R.id.tv_font);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            specialText = (TextView) view.findViewById(R.id.tv_special);
            shareText = (TextView) view.findViewById(R.id.share);
            soldOutText = (TextView) view.findViewById(R.id.sold_out);
            shelvesText = (TextView) view.findViewById(R.id.tv_shelves);
            rushBuyText = (TextView) view.findViewById(R.id.rushBuy);
            backgroundLayout = (RelativeLayout) view.findViewById(R.id.goods_background);
            topImageView = view.findViewById(R.id.ImageTopView);
            videoPlayer = (VideoPlayerView)view.findViewById(R.id.exo_play_context_id);
            // Attaches a VideoPlayerManager to this card's player view at holder creation, before
            // any goods is bound.
            new VideoPlayerManager.Builder(0, videoPlayer).
                    create();
            // The bottom area and the player's mute, magnify, download and bottom bar are hidden
            // once here, and binding never shows them again.
            RelativeLayout relativeBottom = (RelativeLayout) view.findViewById(R.id.relativeBottom);
            relativeBottom.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(relativeBottom, View.GONE);
            muteView = videoPlayer.findViewById(R.id.mute);
            muteView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(muteView, View.GONE);
            magnifyView = videoPlayer.findViewById(R.id.magnify_view);
            magnifyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(magnifyView, View.GONE);
            downloadView = videoPlayer.findViewById(R.id.download);
            downloadView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadView, View.GONE);
            bottomLayout = (LinearLayout) videoPlayer.findViewById(R.id.bottom_layout);
            bottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
        }
    }

    /**
     * Goods id from the last put-on-shelf tap; null until such a tap happens.
     */
    public String getSelectedGoodsId() {
        return selectedGoodsId;
    }

    public String getSelectedExtra() {
        return selectedExtra;
    }

    /**
     * Goods id from the last take-off tap; null until such a tap happens.
     */
    public String getPendingGoodsId() {
        return pendingGoodsId;
    }

    public String getPendingExtra() {
        return pendingExtra;
    }

    /**
     * Defaults to 0 before any put-on-shelf tap, which is the banner row's position.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Defaults to 0 before any take-off tap, like getSelectedPosition.
     */
    public int getPendingPosition() {
        return pendingPosition;
    }
}

/*
 * Shows one product: a header with a swipeable video and image carousel, prices with a flash
 * countdown, and spec, address and promotion rows, followed by a two-column RecyclerView of detail
 * images and recommended products. A ProductContract presenter loads the data and calls back
 * showProduct, showNorms, setSelectedNorms and showItems, and most taps are forwarded to it. The
 * shared itemList, productBean and norms fields feed the adapter and updateBottomButtons, which
 * picks the bottom buttons from seller, new-user, shelf and payment flags. A tab bar follows the
 * scroll position, and its third tab slides a MaterialForumFragment over the list. Title-bar
 * alpha, tab choice and video pausing all come from scrollDistance.
 */
package cn.zalvito.shop.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareInfoApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.adapter.ProductListAdapter;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ImageBean;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ProductNorms;
import cn.zalvito.shop.bean.ProductPromotionBean;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.contract.ProductContract;
import cn.zalvito.shop.fragment.MaterialForumFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.presenter.ProductDetailPresenter;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.DateFormatter;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.BaseRecyclerView;
import cn.zalvito.shop.widget.CustomerDescPopup;
import cn.zalvito.shop.widget.FixedLayoutDialog;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;
import cn.zalvito.shop.widget.loopview.LoopView;
import cn.zalvito.shop.widget.loopview.LoopViewBean;

import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends BaseListActivity implements View.OnClickListener, ProductContract.View2 {
    /**
     * 是否显示物料圈
     */
    public static final String SHOW_MATERIAL_EXTRA = "show_material";
    /**
     * Request code for BrowseVideoDialog. onActivityResult matches it to hand the returned
     * playback state back to the carousel.
     */
    private static final int REQUEST_CODE_VIDEO = 1001;

    /**
     * Inflated in initViews and attached as a header of the adapter in initData. Its height
     * decides when onRecyclerScrolled switches from tab 0 to tab 1.
     */
    private View headerView;
    private View conditionLayout;
    private View attentionButton;
    private TextView listText;
    private TextView paramsText;
    private TextView lowerFrameText;
    private TextView choiceConditionText;
    private TextView productNameText;
    private TextView goodsNumText;
    private TextView freightText;
    private TextView marketPriceText;
    private TextView productPriceText;
    private TextView sellerPriceText;
    private TextView productAbstractText;

    private TextView discountHour, discountMinute, discountSecond;
    private TextView sendAddressText;
    private TextView stockStatusText;
    private TextView attentionText;
    private TextView shopcartCountText;
    private TextView materialTitle;
    private TextView shareButton, shareButtonCopy;
    private TabLayout tabLayout;
    private LinearLayout discountBox;
    private LinearLayout discountLayout, discountLabelContainer;
    private LinearLayout doubleButtonBox, oneButtonBox;
    private LoopView loopView;
    private Button backButton, backButtonCopy, homeButton, homeButtonCopy;
    private TextView doubleButtonLeft, doubleButtonRight;
    private TextView oneButton;
    private ProductContract.Presenter presenter;
    private View sendAddressMoveImg;
    private View paramsImg;
    private View listImg;
    private View colorImg;
    private View tabLayoutLine;
    /**
     * titleBar shows at the top of the page over the carousel, and titleBarCopy takes over once
     * the list has scrolled past it. onRecyclerScrolled, the tab listener and setFragmentVisible
     * switch and cross-fade the two.
     */
    private View titleBar, titleBarCopy;
    private LinearLayout pricesSetLayout;  //下架价格删除


    /**
     * Set by setSelectedNorms to sprice while a timed discount runs and to the normal price
     * otherwise. It is passed to the material fragment as goods_price.
     */
    private String goodsPrice; //商品的价格

    private LinearLayout customerDescLayout;
    private RelativeLayout customerDescCase;
    private View colorTopLine;
    private TextView discountTitle;
    private TextView remindingText;

    private LinearLayout customerServiceLayout;

    /**
     * 标记规格选择栏是否隐藏
     */
    private boolean collapsed;
    /**
     * 物料圈的平移动画
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private FixedLayoutDialog listDialog;
    private TextView listDialogText;

    /**
     * 记录上一个Tab的索引，关闭物料圈界面时需要用到
     */
    private int lastTabIndex;
    /**
     * 记录物料圈是否在显示
     */
    private boolean fragmentShown;
    /**
     * 标记是否延迟刷新页面Tab
     */
    private boolean needsSourceTab;
    /**
     * 物料圈容器
     */
    private FrameLayout fragmentLayout;

    /**
     * 物料圈界面
     */
    private MaterialForumFragment materialFragment;
    private BrowseImgActivity browseActivity;

    private String[] tabTitles;
    private int[] layoutIds;
    /**
     * Measured in a post() after the first layout in initViews. It stays 0 until then, so a tab
     * tapped before layout scrolls with an offset of only -50.
     */
    private int tabHeight;

    /**
     * 商品信息
     */
    private ProductBean productBean;
    /**
     * 暂停时传给播放器的参数，进入视频全屏页前设为false
     */
    private boolean keepPlayerOnPause = true;
    /**
     * Set when the full-screen video dialog returns RESULT_OK. onResume then resumes the shared
     * player once and clears the flag.
     */
    private boolean playerNeedsResume;
    /**
     * 适配器
     */
    private ProductListAdapter adapter;
    private ProductDetailData detailData;
    private CountDownTimer countDownTimer;
    /**
     * 轮播图数据，包括视频数据
     */
    private ArrayList<LoopViewBean> loopItems;
    /**
     * Video URLs keyed by quality label, and showProduct only ever adds the "高清" entry. The map
     * goes to the carousel and to BrowseVideoDialog, and its emptiness becomes the fragment's
     * isRelease flag.
     */
    private LinkedHashMap<String, String> highQualityUrls = new LinkedHashMap<>();
    private SpannableString spannableText;
    /**
     * 记录商品规格实体，选择品质后会改变
     */
    private ProductNorms norms;
    /**
     * 用于修改完成价格后重新请求详情的控制
     */
    private boolean timerCancelled;
    private ClipboardManager clipboardManager; //复制粘贴

    private boolean showMaterial;
    /**
     * onResume reruns showNorms whenever UserCookies.getDzStatus() does not equal this value.
     */
    private String lastDzStatus = "";
    /**
     * Backing list for the adapter. showProduct adds a "详情" title and type-0 detail images, and
     * showItems adds a "近日热销" title and type-4 recommendations. Each callback replaces only its
     * own part.
     */
    private List<BaseItemBean> itemList = new ArrayList<>();
    /**
     * Both titles have item type 2, so removeItems drops them by reference rather than by type.
     * Keeping these references is what lets a reload remove the old title without removing the
     * other one.
     */
    private TitleItemBean detailTitle;
    private TitleItemBean recommendTitle;
    /**
     * The description view currently inside customerDescCase, kept so inflateCustomerDesc can
     * remove it before adding the next one.
     */
    private View customerDescView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_detail_new;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Inflated with a null parent because the adapter, not this activity's layout, hosts it as
        // a list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.product_detail_top, null);
        discountTitle = (TextView) headerView.findViewById(R.id.discount_title);
        productNameText = (TextView) headerView.findViewById(R.id.product_name);
        listText = (TextView) headerView.findViewById(R.id.list_tv);
        paramsImg = headerView.findViewById(R.id.params_img);
        listImg = headerView.findViewById(R.id.list_img);
        paramsText = (TextView) headerView.findViewById(R.id.params_tv);
        choiceConditionText = (TextView) headerView.findViewById(R.id.choice_condition);
        sendAddressText = (TextView) headerView.findViewById(R.id.send_address);
        sendAddressMoveImg = headerView.findViewById(R.id.send_address_move_img);
        stockStatusText = (TextView) headerView.findViewById(R.id.stock_status);
        colorImg = headerView.findViewById(R.id.color_img);
        customerDescCase = (RelativeLayout) headerView.findViewById(R.id.customer_desc_case);
        discountBox = (LinearLayout) headerView.findViewById(R.id.product_detail_discount);
        marketPriceText = (TextView) headerView.findViewById(R.id.market_price);
        productPriceText = (TextView) headerView.findViewById(R.id.product_price);
        sellerPriceText = (TextView) headerView.findViewById(R.id.product_price_seller);
        productAbstractText = (TextView) headerView.findViewById(R.id.product_abstract);
        conditionLayout = headerView.findViewById(R.id.condition_layout);
        discountHour = (TextView) headerView.findViewById(R.id.discount_hour);
        discountMinute = (TextView) headerView.findViewById(R.id.discount_minute);
        discountSecond = (TextView) headerView.findViewById(R.id.discount_second);
        remindingText = (TextView) headerView.findViewById(R.id.reminding);
        colorTopLine = headerView.findViewById(R.id.color_top_line);
        goodsNumText = (TextView) headerView.findViewById(R.id.tv_goods_num);
        lowerFrameText = (TextView) headerView.findViewById(R.id.tv_lower_frame);
        pricesSetLayout = (LinearLayout) headerView.findViewById(R.id.prices_set_layout);
        backButton = (Button) findViewById(R.id.top_back);
        backButtonCopy = (Button) findViewById(R.id.top_back_copy);
        materialTitle = (TextView) findViewById(R.id.material_title);

        shareButton = (TextView) findViewById(R.id.top_share);
        shareButtonCopy = (TextView) findViewById(R.id.top_share_copy);
        homeButton = (Button) findViewById(R.id.top_home);
        homeButtonCopy = (Button) findViewById(R.id.top_home_copy);
        loopView = (LoopView) headerView.findViewById(R.id.loop_view);
        tabLayoutLine = findViewById(R.id.tablayout_line);


        // Makes the carousel square, one screen width tall. onRecyclerScrolled measures its
        // cross-fade and its video pause point against the same width.
        loopView.getLayoutParams().height = Enums.screenWidth;
        loopView.setExoPlayerListener(new LoopView.ExoPlayerListener() {
            @Override
            public void onPageSelected2(int position, boolean isVideo) {
                // loopItems only ever holds the video at index 0, so position 0 with isVideo
                // selects the white icons. Only the buttons over the carousel change; the copies
                // on titleBarCopy keep their icons.
                if (isVideo && position == 0) {
                    backButton.setBackgroundResource(R.mipmap.icon_back_deep_white);
                    homeButton.setBackgroundResource(R.mipmap.icon_home_deep_white);
                } else {
                    backButton.setBackgroundResource(R.mipmap.icon_back_deep);
                    homeButton.setBackgroundResource(R.mipmap.icon_home_deep);
                }
            }

            @Override
            public void onItemClick(LoopViewBean bean, int position) {
                // Opens the full-screen viewer on the whole carousel list, starting at the tapped
                // position.
                new BrowseImgActivity.Builder(ProductDetailActivity.this)
                        .setSource(loopItems, 2, position)
                        .start();
            }

            @Override
            public void onItemLongClick(LoopViewBean item, int position) {
                ExoUserPlayer player = VideoPlayerManager.getInstance().getVideoPlayer();
                // Cleared before leaving, so the next onPause passes false to the player manager
                // while the dialog takes over playback.
                keepPlayerOnPause = false;
                // Hands the dialog the current playback position, or 0 when no player exists, plus
                // the preview image from getCurl. The dialog's result comes back through
                // onActivityResult under REQUEST_CODE_VIDEO.
                BrowseVideoDialog.start(
                        ProductDetailActivity.this, highQualityUrls,
                        player == null ? 0L : player.getCurrentPosition(),
                        "", productBean.getCurl(), false, REQUEST_CODE_VIDEO);
            }
        });

        discountLayout = (LinearLayout) headerView.findViewById(R.id.discount_layout);
        freightText = (TextView) headerView.findViewById(R.id.product_freight);
        discountLabelContainer = (LinearLayout) headerView.findViewById(R.id.discount_label_container);

        tabLayout = (TabLayout) findViewById(R.id.classify_view);
        // The tab bar's height is only known after layout, hence the post(). Tab taps subtract it
        // from the scroll offset.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 获取Tab的高度
                tabHeight = tabLayout.getHeight();
            }
        });

        titleBar = findViewById(R.id.view_title);
        titleBarCopy = findViewById(R.id.view_title_copy);
        shopcartCountText = (TextView) findViewById(R.id.shopcart_count);

        customerServiceLayout = (LinearLayout) findViewById(R.id.customer_service);
        attentionButton = findViewById(R.id.attention_btn);
        attentionText = (TextView) findViewById(R.id.tv_attention);

        // All of these taps go to onClick below. The bottom buttons get their own listeners in
        // updateBottomButtons instead.
        headerView.findViewById(R.id.send_address_layout).setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        customerDescCase.setOnClickListener(this);
        materialTitle.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareButtonCopy.setOnClickListener(this);
        headerView.findViewById(R.id.List_layout).setOnClickListener(this);
        headerView.findViewById(R.id.parameters_layout).setOnClickListener(this);
        headerView.findViewById(R.id.copy_goodsnum_layout).setOnClickListener(this);
        findViewById(R.id.shop_cart).setOnClickListener(this);
        findViewById(R.id.add_attention).setOnClickListener(this);
        findViewById(R.id.customer_service).setOnClickListener(this);

        doubleButtonBox = (LinearLayout) findViewById(R.id.double_button_box);
        doubleButtonLeft = (TextView) findViewById(R.id.double_button_left);
        doubleButtonRight = (TextView) findViewById(R.id.double_button_right);

        oneButtonBox = (LinearLayout) findViewById(R.id.one_button_box);
        oneButton = (TextView) findViewById(R.id.one_button);


        fragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);


        // 物料圈的显示/隐藏动画
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        hideAnimation.setDuration(300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only set after the video dialog returned a result. onActivityResult runs before
        // onResume, so the player is resumed here once the activity is in the foreground again.
        if (playerNeedsResume) {
            if (VideoPlayerManager.getInstance().getVideoPlayer() != null) {
                VideoPlayerManager.getInstance().getVideoPlayer().onResume();
            }
            playerNeedsResume = false;
        }
        if (shopcartCountText != null) {
            // The cart count is re-read on every resume.
            CommonUtils.setBadgeText(shopcartCountText, UserCookies.getCartTotalNumber());
        }
        // Deferred from the login_broad event. The tab is added here, unselected and at index 2,
        // only when the user turned out to be a seller, and tabTitles is rebuilt to match.
        if (needsSourceTab) {
            if (UserCookies.isSeller()) {
                tabLayout.addTab(tabLayout.newTab().setText("素材"), 2, false);
            }
            refreshTabLayout(tabLayout);
            initTabTitles();
            customerServiceLayout.setVisibility(View.VISIBLE);
            needsSourceTab = false;
        }
        // Redraws spec, promotions and buttons when the stored status no longer matches
        // UserCookies. norms must already exist, because showNorms reads from it.
        if (!lastDzStatus.equals(UserCookies.getDzStatus()) && norms != null) {
            showNorms(norms);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // keepPlayerOnPause is true unless a long press has just opened the video dialog.
        VideoPlayerManager.getInstance().onPause(keepPlayerOnPause);

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance for another product. The presenter reads the new intent and the
        // same request as initData is sent. Then the list, the tab bar and the material fragment
        // are reset to the top state.
        presenter.onIntent(intent);
        sendAddressText.setText(HMApp.getInstance().getAddress().getFullAddress());
        recyclerView.scrollToPosition(0);
        presenter.onCollect();
        presenter.onRequest(true, true, false);

        // Until the new product arrives, the name comes from the intent's EXTRA_TEXT. The tag is
        // still chosen from the previous productBean's goods attribute.
        if (productBean != null && productBean.getGoodsAttr() != null) {
            productNameText.setText(TagSpanUtils.buildTaggedText(this, intent.getStringExtra(Intent.EXTRA_TEXT),
                    "20".equals(productBean.getGoodsAttr()) ? "保税" : "",
                    "30".equals(productBean.getGoodsAttr()) ? "直邮" : ""));
        } else {
            productNameText.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }

        // Closing with index 0 restores the top title bar, selectTab(0) marks the first tab, and
        // the zero-distance scroll call resets the alphas as if the list were at the top.
        setFragmentVisible(false, 0);
        selectTab(0);
        onRecyclerScrolled(recyclerView, 0, 0);
        // Read after the request is sent. setSelectedNorms consumes it when the norms arrive.
        showMaterial = intent.getBooleanExtra(SHOW_MATERIAL_EXTRA, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Optional preview data from the launching page. It fills bn and name before the network
        // result arrives.
        detailData = ((ProductDetailData) getIntent().getSerializableExtra("detaildata"));
        if (detailData != null) {
           applyDetailData();
        }
        // With no product or norms yet, this installs the default on-shelf buttons. The lambdas
        // read the presenter field only when tapped, so creating the presenter on the next line is
        // in time.
        updateBottomButtons();
        presenter = new ProductDetailPresenter(this, this, this);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        refreshView.setMoveForHorizontal(true);
        presenter.onIntent(getIntent());
        sendAddressText.setText(HMApp.getInstance().getAddress().getFullAddress());
        // Both bars take the height stored under "status bar", or 44 dp when nothing is stored,
        // converted to pixels.
        titleBar.getLayoutParams().height = CommonUtils.dp2px(this, SpUtils.getInt(this, "status bar", 44));//标题栏高度
        titleBarCopy.getLayoutParams().height = CommonUtils.dp2px(this, SpUtils.getInt(this, "status bar", 44));//标题栏高度


        showGoTopButton();

        // Must run before the adapter is built and before setupTabs, which read layoutIds and
        // tabTitles.
        initTabTitles();

        presenter.onRequest(true, true, false);

        // Two-column grid. getSpanSize returns 1 for type-4 recommendation rows, so they pair up
        // side by side; every other view type returns 2 and fills the full width.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return viewType == 4 ? 1 : 2;
            }
        });

        recyclerView.setLayoutManager(manager);

        // showProduct and showItems call adapter.setItems, so those callbacks must not run before
        // this point.
        adapter = new ProductListAdapter(this, layoutIds);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Bottom padding is 0.44 × SIZE_BASE, for example 440 px when SIZE_BASE is 1000.
        recyclerView.setPadding(0, 0, 0, (int)(Enums.SIZE_BASE * 0.44));
        recyclerView.setBackgroundColor(Color.parseColor("#F3F4F5"));

        setupTabs();

        // setSelectedNorms reads this once to open the material tab.
        showMaterial = getIntent().getBooleanExtra(SHOW_MATERIAL_EXTRA, false);
    }

    /**
     * Fills bn and name from the intent's detaildata. After login it is called again, and nothing
     * changes when detailData is null.
     */
    private void applyDetailData() {
        if (detailData != null) {
            if (detailData.getBn() != null) {
                goodsNumText.setText(detailData.getBn());
            }
            // "20" adds the 保税 tag and "30" the 直邮 tag. Any other value passes empty tag text to
            // TagSpanUtils.
            if (detailData.getGoodsAttrs() != null && detailData.getProductName() != null) {
                productNameText.setText(TagSpanUtils.buildTaggedText(this, detailData.getProductName(),
                        "20".equals(detailData.getGoodsAttrs()) ? "保税" : "",
                        "30".equals(detailData.getGoodsAttrs()) ? "直邮" : ""));
            } else if (detailData.getProductName() != null) {
                productNameText.setText(detailData.getProductName());
            }
        }
    }

    private void initTabTitles() {
        // Three titles for a logged-in seller, two otherwise. setupTabs adds one tab per title.
        if (UserCookies.isLogin() && UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
            tabTitles = new String[]{"宝贝", "详情", "素材"};
        } else {
            tabTitles = new String[]{"宝贝", "详情"};
        }
        // Five layouts are passed to ProductListAdapter in this order. The shown code gives items
        // the types 0, 2 and 4.
        layoutIds = new int[]{R.layout.item_img, R.layout.item_video_title, R.layout.item_video_title,
                R.layout.item_product_list, R.layout.item_product_list};
    }

    @Override
    public void showNorms(ProductNorms productNorms) {
        // Kept for updateBottomButtons (canSale and seller price), the customer-service tap and
        // the onResume recheck.
        norms = productNorms;
        choiceConditionText.setText(productNorms.getStandard(this));
        showPromotions(productNorms.getProduct().getListProActinfo());
        sendAddressText.setText(HMApp.getInstance().getAddress().getFullAddress());
        updateBottomButtons();

        // Only the literal "false" marks the product as off shelf here, and then the off-shelf
        // text replaces the price block. null or any other value shows the prices.
        if (productBean != null && "false".equals(productBean.getMarketable())) {
            lowerFrameText.setVisibility(View.VISIBLE);
            pricesSetLayout.setVisibility(View.GONE);
        } else {
            lowerFrameText.setVisibility(View.GONE);
            pricesSetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelectedNorms(final ProductNorms productNorms) {
        // A true goodsflag means a timed discount. The market price, the discounted sprice and a
        // countdown are shown, and goodsPrice becomes sprice.
        if (productNorms.getProduct().getGoodsflag()) {
            discountBox.setVisibility(View.VISIBLE);
            marketPriceText.setVisibility(View.VISIBLE);
            marketPriceText.setText(String.format(getString(R.string.show_money), productNorms.getProduct().getPrice()));
            productPriceText.setText(StringUtils.formatYuanPrice(productNorms.getProduct().getSprice(), 15));
            goodsPrice = productNorms.getProduct().getSprice();
            // The flag is raised around cancel so the old timer's onFinish skips the reload. It is
            // then lowered for the new timer.
            if (countDownTimer != null) {
                timerCancelled = true;
                countDownTimer.cancel();
            }
            timerCancelled = false;
            // Runs for To_time seconds and ticks each second, and 1000L keeps the product in long
            // arithmetic. For example, To_time 90 gives 90 000 ms.
            countDownTimer = new CountDownTimer(productNorms.getProduct().getTo_time() * 1000L, 1000) {
                @RequiresApi(api = 21)
                @Override
                public void onTick(long millisUntilFinished) {
                    // Only the first three parts are used, in hour, minute, second order. Extra
                    // parts are ignored, and fewer parts leave the remaining views unchanged.
                    String[] time = DateFormatter.splitCountDown(millisUntilFinished);
                    for (int i = 0; i < time.length; i++) {
                        switch (i) {
                            case 0:
                                discountHour.setText(time[i]);
                                break;
                            case 1:
                                discountMinute.setText(time[i]);
                                break;
                            case 2:
                                discountSecond.setText(time[i]);
                                break;
                            default:
                        }
                    }

                    // Each tick also calls cutSecondDiscount on the same product object that the
                    // timer was built for.
                    productNorms.getProduct().cutSecondDiscount();
                }

                @Override
                public void onFinish() {
                    // When the countdown ends by itself, the discount flag is set to "0" and the
                    // full detail request is sent again.
                    if (!timerCancelled) {
                        productNorms.getProduct().setGoodsflag("0");
                        presenter.onRequest(true, true, false);
                    }
                }
            }.start();
        } else {
            discountBox.setVisibility(View.GONE);
            marketPriceText.setVisibility(View.GONE);
            // Without a discount, the normal price is shown and stored in goodsPrice.
            productPriceText.setText(StringUtils.formatYuanPrice(productNorms.getProduct().getPrice(), 15));
            goodsPrice = productNorms.getProduct().getPrice();
        }

        // Opens the material tab once, after the norms first arrive, then clears the flag so later
        // norm changes leave the tab alone. tab.select() goes through the tab listener, which
        // opens the fragment.
        if (showMaterial) {
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            if (tab != null) {
                tab.select();
            }
            showMaterial = false;
        }
    }

    @Override
    @RequiresApi(api = 21)
    public void showProduct(ProductBean product) {
        productBean = product;
        // Rebuilt on each call: an optional video first, then every original image in order.
        loopItems = new ArrayList<>();
        if (!StringUtils.isBlank(product.getVideo_url())) {
            // put replaces any URL already stored under the same label.
            highQualityUrls.put("高清", product.getVideo_url());
            LoopViewBean bean = new LoopViewBean(highQualityUrls).setPreviewUrl(product.getCurl());
            loopItems.add(bean);
        }

        for (int i = 0; i < product.getOriPaths().size(); i++) {
            // Each image bean gets its index through setWidth and the image count through
            // setHeight. For example, 3 images give (0,3), (1,3) and (2,3).
            loopItems.add(new LoopViewBean(product.getOriPaths().get(i)).setWidth(i).setHeight(product.getOriPaths().size()));
        }

        loopView.setData(loopItems);

        if (product.islike()) {
            attentionText.setText("已关注");
            attentionButton.setBackgroundResource(R.mipmap.icon_attention_selected);
        } else {
            attentionText.setText("关注");
            attentionButton.setBackgroundResource(R.mipmap.icon_attention_default);
        }
        // Same tag rule as applyDetailData. goodsNumText is only set when a goods attribute
        // exists.
        if (product != null && product.getGoodsAttr() != null) {
            goodsNumText.setText(product.getBn());
            productNameText.setText(TagSpanUtils.buildTaggedText(this, product.getGoods_name(),
                    "20".equals(product.getGoodsAttr()) ? "保税" : "",
                    "30".equals(product.getGoodsAttr()) ? "直邮" : ""));
        } else {
            productNameText.setText(product.getGoods_name());
        }

        freightText.setText(product.getUnmail());
        productAbstractText.setText(product.getIntro_des());

        // formatLines turns the "<>" separators into line breaks.
        listText.setText(formatLines(product.getBzqd()));
        paramsText.setText(formatLines(product.getGk()));


        // Images are appended to itemList after the previous "详情" title and image set are
        // removed, so each showProduct shows a single set.
        removeItems(0, detailTitle);
        for (int i = 0; i < product.getListProductImage().size(); i++) {
            // The title is inserted once at the front of itemList, while each image is appended at
            // the end.
            if (i == 0) {
                detailTitle = new TitleItemBean(2, "详情");
                itemList.add(0, detailTitle);
            }
            ((ImageBean) product.getListProductImage().get(i)).setItemType(0);
            itemList.add(product.getListProductImage().get(i));
        }
        adapter.setItems(itemList);
        if (product != null && product.getGoodsAttr() != null) {
            // Restyles the header for the goods attribute. It is skipped for null, because a
            // switch on a null String throws.
            applyGoodsAttr(product.getGoodsAttr());
        }
        // Recomputed now that productBean decides the shelf, new-user, If_dlb, cash-on-delivery
        // and sku states.
        updateBottomButtons();

    }

    private void inflateCustomerDesc(int layoutId) {
        // Removing the previous view keeps a single description inside the case. Inflating with
        // attachToRoot false and then calling addView applies the case's layout params.
        if (customerDescView != null) {
            customerDescCase.removeView(customerDescView);
        }
        customerDescView = LayoutInflater.from(this).inflate(layoutId, customerDescCase, false);
        customerDescCase.addView(customerDescView);
    }

    /**
     * Only "10", "20" and "30" restyle the header; any other value leaves the default look. Each
     * call replaces the description view in customerDescCase.
     */
    private void applyGoodsAttr(String attr) {
        switch (attr) {
            case "10":
                inflateCustomerDesc(R.layout.customer_desc_item_max);
                sendAddressMoveImg.setBackgroundResource(R.mipmap.item_icon);
                colorImg.setBackgroundResource(R.mipmap.item_icon);
                discountTitle.setBackgroundResource(R.mipmap.product_detail_discount);
                discountHour.setBackground(getResources().getDrawable(R.drawable.bg_corners_black3));
                discountMinute.setBackground(getResources().getDrawable(R.drawable.bg_corners_black3));
                discountSecond.setBackground(getResources().getDrawable(R.drawable.bg_corners_black3));
                remindingText.setTextColor(Color.parseColor("#FB4545"));
                paramsImg.setBackgroundResource(R.mipmap.item_icon);
                listImg.setBackgroundResource(R.mipmap.item_icon);
                break;
            case "20":
                // "20" and "30" share this layout. They differ only in description text, title
                // text and discount background.
                inflateCustomerDesc(R.layout.customer_desc_item_bs);
                // Looked up again after inflation, because the view is replaced on each call.
                customerDescLayout = (LinearLayout) customerDescCase.findViewById(R.id.bs_customer_desc_item);
                ((TextView) customerDescLayout.findViewById(R.id.custom_desc_text))
                        .setText(getResources().getString(R.string.customer_desc_text));
                sendAddressMoveImg.setBackgroundResource(R.mipmap.icon_bs_more);
                colorImg.setBackgroundResource(R.mipmap.icon_bs_more);
                discountTitle.setBackgroundResource(R.mipmap.product_detail_discount_bs);
                discountTitle.setText(getResources().getString(R.string.bs_title));
                discountHour.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                discountMinute.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                discountSecond.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                remindingText.setTextColor(Color.parseColor("#7957F9"));
                paramsImg.setBackgroundResource(R.mipmap.icon_bs_more);
                listImg.setBackgroundResource(R.mipmap.icon_bs_more);
                break;
            case "30":
                inflateCustomerDesc(R.layout.customer_desc_item_bs);
                customerDescLayout = (LinearLayout) customerDescCase.findViewById(R.id.bs_customer_desc_item);
                ((TextView) customerDescLayout.findViewById(R.id.custom_desc_text))
                        .setText(getResources().getString(R.string.zy_desc_text));
                sendAddressMoveImg.setBackgroundResource(R.mipmap.icon_bs_more);
                colorImg.setBackgroundResource(R.mipmap.icon_bs_more);
                discountTitle.setBackgroundResource(R.mipmap.product_detail_discount_zy);
                discountTitle.setText(getResources().getString(R.string.zy_title));
                discountHour.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                discountMinute.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                discountSecond.setBackground(getResources().getDrawable(R.drawable.bg_corner_bs3));
                remindingText.setTextColor(Color.parseColor("#7957F9"));
                paramsImg.setBackgroundResource(R.mipmap.icon_bs_more);
                listImg.setBackgroundResource(R.mipmap.icon_bs_more);
                break;
            default:
        }
    }

    @Override
    public void setCollected(boolean isCollected) {
        // A true value hides the spec row and sets collapsed. The buy and cart buttons read
        // collapsed to act directly instead of calling onViewState to open the selector.
        conditionLayout.setVisibility(isCollected ? View.GONE : View.VISIBLE);
        colorTopLine.setVisibility(isCollected ? View.GONE : View.VISIBLE);
        collapsed = isCollected;
    }

    @Override
    public void showAddress(AddressBean address) {
        sendAddressText.setText(address.getFullAddress());
    }


    @Override
    public void showEmpty() {
        // A cart count of "0" hides the badge. Any other value shows it and posts
        // SHOPCART_COUNT_SYNC, which onEventMainThread turns into a badge update.
        if ("0".equals(UserCookies.getCartTotalNumber())) {
            shopcartCountText.setVisibility(View.GONE);
        } else {
            shopcartCountText.setVisibility(View.VISIBLE);
            BaseResult<Object> result = new BaseResult<Object>("SHOPCART_COUNT_SYNC");
            eventBus.post(result);
        }
    }

    @Override
    public void showError(String seller_phone) {
        Intent intent = new Intent(this, WebExplainActivity.class);
        // Builds productContentUrl?shopId=<seller_phone>&bn=<bn>. productBean must be set for
        // getBn.
        String s = AppConfig.productContentUrl + "?shopId=" + seller_phone + "&bn=" + productBean.getBn();
        intent.putExtra("aim_url", s);
        startActivity(intent);
    }

    @Override
    public void showResult(Object data) {
        // Runs only while the adapter holds a pending selection. Adapter positions count the
        // header and itemList indices do not, so with one header and selectedPosition 7, item 6 is
        // marked "Y" and row 7 is refreshed.
        if (adapter.selectedGoodsId != null || adapter.selectedExtra != null) {
            ((RecommendProductBean) adapter.getItems().get(adapter.selectedPosition - adapter.getHeaderCount())).setIf_ysj("Y");
            adapter.notifyItemChanged(adapter.selectedPosition);
            // Reset to null and -1 so a later result cannot mark the same row again.
            adapter.selectedGoodsId = null;
            adapter.selectedExtra = null;
            adapter.selectedPosition = -1;
            // data must be a String for setNumberText, or the cast fails.
            new ShelfStatusPopup(this, 100)
                    .setNumberText((String) data)
                    .showAnimated();
        }
    }

    @Override
    public void showPrice(Object data) {
        // Mirror of showResult for the soldOut fields. It marks the row "N" and shows
        // ShelfStatusPopup with 200 instead of 100.
        if (adapter.soldOutGoodsId != null || adapter.soldOutExtra != null) {
            ((RecommendProductBean) adapter.getItems().get(adapter.soldOutPosition - adapter.getHeaderCount())).setIf_ysj("N");
            adapter.notifyItemChanged(adapter.soldOutPosition);
            adapter.soldOutGoodsId = null;
            adapter.soldOutExtra = null;
            adapter.soldOutPosition = -1;
            new ShelfStatusPopup(this, 200)
                    .setNumberText((String) data)
                    .showAnimated();
        }
    }

    /**
     * 显示活动标签
     */
    public void showPromotions(List<ProductPromotionBean> promotions) {
        // null or an empty list hides the whole promotion row.
        if (promotions != null && promotions.size() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            // Old labels are cleared first so that repeated showNorms calls do not stack labels.
            if (discountLabelContainer.getChildCount() > 0) {
                discountLabelContainer.removeAllViews();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object with an 8 dp top margin serves every label after the first. The
            // first label keeps its inflated params and sits flush at the top.
            params.setMargins(0, CommonUtils.dp2px(this, 8f), 0, 0);
            for (int i = 0; i < promotions.size(); i++) {
                View promotionView = View.inflate(this, R.layout.item_promotion, null);
                TextView textView = (TextView) promotionView.findViewById(R.id.promotion_label);
                TextView descView = (TextView) promotionView.findViewById(R.id.promotion_desc);
                textView.setText(promotions.get(i).getBat_name());
                descView.setText(promotions.get(i).getInfoa_name());
                if (i != 0) {
                    promotionView.setLayoutParams(params);
                }
                discountLabelContainer.addView(promotionView);
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Every network result is forwarded unchanged to the presenter.
        presenter.onResult(result);
    }

    @Override
    public void onEventMainThread(BaseResult result) {
        super.onEventMainThread(result);
        switch (result.getTag()) {
            case "refresh_product_detail":
                // 刷新详情会重走onRequest()方法
                presenter.onRequest(true, false, false);
                break;
            case "SHOPCART_COUNT_SYNC":
                CommonUtils.setBadgeText(shopcartCountText, UserCookies.getCartTotalNumber());
                break;
            case "login_broad":
                // The tab change waits for onResume through needsSourceTab. The name, bn and
                // buttons are refreshed right away.
                needsSourceTab = true;
                applyDetailData();
                updateBottomButtons();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isFirstLoad) {

    }


    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView, float scrollDistance, int firstVisibleItem) {
        super.onRecyclerScrolled(recyclerView, scrollDistance, firstVisibleItem);

        // Runs only while the material fragment is closed. Otherwise scroll events leave the bars
        // and tabs alone.
        if (fragmentLayout.getVisibility() != View.VISIBLE && !fragmentShown) {
            if (scrollDistance <= 0) {
                titleBar.setVisibility(View.VISIBLE);
                titleBarCopy.setVisibility(View.INVISIBLE);
                titleBar.setAlpha(1);
                tabLayoutLine.setAlpha(0);
            } else {
                if (scrollDistance <= Enums.screenWidth) {
                    // Linear cross-fade over the carousel height. With screenWidth 1080 and
                    // distance 270, alpha is 0.25, so titleBarCopy is at 0.25 and titleBar at
                    // 0.75.
                    float alpha = scrollDistance / Enums.screenWidth;
                    titleBarCopy.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    titleBarCopy.setAlpha(alpha);
                    titleBar.setAlpha(1 - alpha);
                    tabLayoutLine.setAlpha(alpha);
                    ExoUserPlayer player = VideoPlayerManager.getInstance().getVideoPlayer();
                    // At 75% of the banner height the video is paused, since the banner (sized to
                    // screen width) is mostly off screen.
                    if (scrollDistance >= Enums.screenWidth * 0.75 && player != null && player.isPlaying()) {
                        player.setStartOrPause(false);
                    }
                } else {
                    // Past the carousel, only the copy bar shows, fully opaque.
                    titleBar.setVisibility(View.INVISIBLE);
                    titleBarCopy.setVisibility(View.VISIBLE);
                    titleBarCopy.setAlpha(1);
                    tabLayoutLine.setAlpha(1);
                }

                // The tab choice below needs items. The title bars have already been updated
                // before this return.
                if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
                    return;
                }
                int currentIndex;
                // Tab 0 stays chosen until the scroll is within 0.68 × SIZE_BASE of the header's
                // bottom. For example, a 2000 px header and SIZE_BASE 1000 give a threshold of
                // 1320.
                if (scrollDistance < (headerView.getHeight() - Enums.SIZE_BASE * 0.68)) {
                    currentIndex = 0;
                } else {
                    BaseItemBean currentItem = null;
                    // firstVisibleItem is used directly as an itemList index. When it equals the
                    // list size, the last item is taken instead.
                    if (adapter.getItems().size() == firstVisibleItem) {
                        currentItem = adapter.getItems().get(adapter.getItems().size() - 1);
                    } else {
                        currentItem = adapter.getItems().get(firstVisibleItem);
                    }
                    // Types 0, 1 and 2 map to tab 1. Any other type, such as a type-4
                    // recommendation, returns and keeps the current tab.
                    switch (currentItem.getItemType()) {
                        case 0:
                        case 1:
                        case 2:
                            currentIndex = 1;
                            break;
                        default:
                            return;
                    }
                }
                // Remembered so onBackPressed can return to this tab after the material fragment
                // closes.
                lastTabIndex = currentIndex;
                selectTab(currentIndex);
            }
        }
    }

    /**
     * 程序自动选中标签时会触发Tab选中事件，忽略点击逻辑
     *
     * @param tagIndex 要选中的标签
     */
    private void selectTab(int tagIndex) {
        try {
            // 在物料圈显示时不刷新
            if (fragmentLayout.getVisibility() == View.GONE && tabLayout.getSelectedTabPosition() != tagIndex) {
                // The flag makes the tab listener skip its scroll and fragment handling, because
                // this selection comes from scrolling, not a tap.
                ignoreTabSelect = true;
                // TabLayout's selectTab(Tab) is not public, so it is reached by reflection. Any
                // exception is printed and the flag is reset in the catch.
                Method m = tabLayout.getClass().getDeclaredMethod("selectTab", TabLayout.Tab.class);
                m.setAccessible(true);
                m.invoke(tabLayout, new Object[]{tabLayout.getTabAt(tagIndex)});
                ignoreTabSelect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ignoreTabSelect = false;
        }
    }

    /**
     * Read by the tab listener in setupTabs. It is true only during the reflective call in
     * selectTab.
     */
    private boolean ignoreTabSelect = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
            case R.id.top_back_copy:
                onBackPressed();
                break;
            case R.id.material_title: //素材圈
                // Marks tab 2 while the container is still hidden, then slides the fragment in.
                selectTab(2);
                setFragmentVisible(true, 2);
                break;
            case R.id.top_share:
                if (productBean != null) {
                    // If_dlb "Y" opens the share dialog, and the break leaves the switch so onBuy
                    // is skipped. Any other value calls presenter.onBuy.
                    if ("Y".equals(productBean.getIf_dlb())) {
                        ShareDialog.createProductTime(this, productBean.getGoods_id(), productBean.getProduct_id()).show();
                        break;
                    }
                    presenter.onBuy();
                }
                break;
            case R.id.top_share_copy:
                if (productBean != null) {
                    if ("Y".equals(productBean.getIf_dlb())) {
                        ShareDialog.createProductTime(this, productBean.getGoods_id(), productBean.getProduct_id()).show();
                        break;
                    }
                    presenter.onBuy();
                }

                break;
            case R.id.top_home:
            case R.id.top_home_copy:
                Intent intent=new Intent(ProductDetailActivity.this,MainActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE,0);
                startActivity(intent);
                break;
            case R.id.list_dialog_button:
                // The dialog's own button lands here because showDetailDialog registers this
                // activity as its listener.
                listDialog.dismiss();
                break;
            case R.id.customer_service:
                // Needs norms with a product; otherwise the tap does nothing.
                if (norms != null && norms.getProduct() != null) {
                    CustomerServiceHelper.requestCustomerService(
                            ProductDetailActivity.this, "1", norms.getProduct().getProduct_id());
                }
                break;
            case R.id.customer_desc_case:
                // Goods attributes "10", "20" and "30" open popup types 1, 2 and 3. Other values
                // and null do nothing.
                if (productBean != null && productBean != null && productBean.getGoodsAttr() != null
                        && productBean.getGoodsAttr() != null) {
                    switch (productBean.getGoodsAttr()) {
                        case "10":
                            new CustomerDescPopup(this).showForType(1);
                            break;
                        case "20":
                            new CustomerDescPopup(this).showForType(2);
                            break;
                        case "30":
                            new CustomerDescPopup(this).showForType(3);
                            break;
                        default:
                            break;
                    }
                }

                break;
            case R.id.add_attention:
                presenter.onLoad();
                break;
            case R.id.send_address_layout:
                presenter.onShare();
                break;
            case R.id.condition_layout:
                // Opens the selector with the flags false, true. The bottom buttons call the same
                // method with true, false for buying and false, false for the cart.
                presenter.onViewState(productNameText, false, true);
                break;
            case R.id.List_layout:  //商品清单
                if (productBean != null) {
                    showDetailDialog("商品清单", formatLines(productBean.getBzqd()));
                }
                break;
            case R.id.parameters_layout:  //规格参数
                if (productBean != null) {
                    showDetailDialog("规格参数", formatLines(productBean.getGk()));
                }
                break;
            case R.id.shop_cart:
                Intent cartIntent = new Intent(ProductDetailActivity.this, ShopcartActivity.class);
                startActivity(cartIntent);
                break;
            case R.id.copy_goodsnum_layout:
                // The clipboard service is fetched on the first copy and reused afterwards.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                }
                clipboardManager.setText(goodsNumText.getText());
                MessageUtils.showToast("货号已经复制到粘贴板");
                break;
            default:
                break;
        }
    }

    private void showDetailDialog(String dialogTitle, String marqueeText) {
        // Built once and reused. Each call only swaps the title and the text.
        if (listDialog == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.detail_list_layout, null);
            dialogView.findViewById(R.id.list_dialog_button).setOnClickListener(this);
            listDialog = new FixedLayoutDialog(this) {
            };
            listDialog.setView(dialogView);
            listDialogText = (TextView) dialogView.findViewById(R.id.list_dialog_text);
        }
        listDialog.setTitle(dialogTitle);
        listDialogText.setText(marqueeText);

        listDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the RESULT_OK check, so the share SDK also sees cancelled results.
        UMShareAPI.get(ProductDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_VIDEO:
                // The dialog returns isPlaying and currPosition, and both go to the carousel. The
                // player itself resumes in onResume.
                if (data != null) {
                    playerNeedsResume = true;
                    boolean isPlayNow = data.getBooleanExtra("isPlaying", false);
                    long progress = data.getLongExtra("currPosition", 0);
                    loopView.toggleMute(progress, isPlayNow);
                }
                break;
            default:
                break;
        }
    }

    @Override // 关注状态变化
    public void showFollowed(boolean followed) {
        // Following also writes islike "true" into productBean.
        if (followed) {
            productBean.setIslike("true");
            attentionText.setText("已关注");
            attentionButton.setBackgroundResource(R.mipmap.icon_attention_selected);
        } else {
            attentionText.setText("关注");
            attentionButton.setBackgroundResource(R.mipmap.icon_attention_default);
        }
    }

    @Override
    public void showItems(List<BaseItemBean> items) {
        // Drops the old recommendation title and type-4 rows, then appends the new ones. An empty
        // list leaves no title.
        removeItems(4, recommendTitle);
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                recommendTitle = new TitleItemBean(2, "近日热销");
                itemList.add(recommendTitle);
            }
            // Type 4 gives these rows one grid span each, so they show two per row.
            items.get(i).setItemType(4);
            itemList.add(items.get(i));
        }
        adapter.setItems(itemList);
    }

    /**
     * Removes the given title by reference, then walks backwards removing every item of the type,
     * so removals never shift indices still to be visited. A null title removes nothing unless the
     * list holds a null.
     */
    private void removeItems(int itemType, TitleItemBean title) {
        itemList.remove(title);
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i).getItemType() == itemType) {
                itemList.remove(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 隐藏物料圈
        if (fragmentLayout.getVisibility() == View.VISIBLE) {
            fragmentShown = false;
            setFragmentVisible(false, 0);
            // Returns the tab bar to the tab that was active before the fragment opened. It uses
            // the same non-public selectTab as selectTab(), but without setting ignoreTabSelect.
            Class c = tabLayout.getClass();
            Method m = null;
            try {
                m = c.getDeclaredMethod("selectTab", TabLayout.Tab.class);
                m.setAccessible(true);
                m.invoke(tabLayout, new Object[]{tabLayout.getTabAt(lastTabIndex)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (VideoPlayerManager.getInstance().onBackPressed()) {
            // 来自闪购
            if (getIntent().getBooleanExtra("form_flash", false)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * 初始化标签
     */
    private void setupTabs() {
        String title;
        // Indices 0 to 2 map to their titles, and a further index would get a null title.
        // tabTitles never holds more than three.
        for (int i = 0; i < tabTitles.length; i++) {
            title = null;
            switch (i) {
                case 0:
                    title = tabTitles[i];
                    break;
                case 1:
                    title = tabTitles[i];
                    break;
                case 2:
                    title = tabTitles[i];
                    break;
                default:
                    break;
            }
            // Only the first tab starts selected.
            tabLayout.addTab(tabLayout.newTab().setText(title), i, i == 0);
        }
        refreshTabLayout(tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = 0;
                // Selections made through selectTab are ignored here.
                if (!ignoreTabSelect) {
                    switch (tab.getPosition()) {
                        case 0:
                            // Tab 0 shows the top bar and closes the fragment. position stays 0,
                            // so the list scrolls back to the header.
                            titleBar.setVisibility(View.VISIBLE);
                            titleBarCopy.setVisibility(View.INVISIBLE);
                            tabLayoutLine.setAlpha(0);
                            fragmentShown = true;
                            fragmentShown = false;
                            setFragmentVisible(false, 0);
                            lastTabIndex = 0;
                            break;
                        case 1:
                            fragmentShown = false;
                            setFragmentVisible(false, 1);
                            lastTabIndex = 1;
                            // With the single header added in initData, adapter position 1 is the
                            // first itemList entry, normally the "详情" title.
                            position = 1;
                            break;
                        case 2:
                            // Without a product the fragment cannot be built, so the list returns
                            // to the top and a retry toast shows.
                            if (productBean == null) {
                                recyclerView.scrollToPosition(0);
                                MessageUtils.showToast("请求失败，请重试");
                                return;
                            }
                            setFragmentVisible(true, 2);
                            return;
                        default:
                            break;

                    }
                    ((BaseRecyclerView) recyclerView).scrollToItemWithOffset(position, -(tabHeight + 50));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Recomputed from scratch on each call, and every bottom-button listener is replaced. It is
     * called again whenever productBean, norms or the login state changes.
     */
    private void updateBottomButtons() {
        // Seller-only top actions are not re-shown while the material fragment is open.
        if (UserCookies.isSeller()) {
            if (fragmentLayout.getVisibility() != View.VISIBLE) {
                materialTitle.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shareButtonCopy.setVisibility(View.VISIBLE);
            }
        } else {
            materialTitle.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            shareButtonCopy.setVisibility(View.INVISIBLE);
        }

        boolean canSale = true;
        boolean isSeller = UserCookies.isSeller();
        boolean cashOnDelivery;
        boolean isOnShelf;
        boolean isNewUser;
        boolean isNewbenefit;
        boolean noSku;
        // Before the product arrives, the page counts as on shelf, not a new user, without If_dlb,
        // without cash on delivery and with noSku false.
        if (productBean != null) {
            isOnShelf = "true".equals(productBean.getMarketable());
            isNewUser = productBean.isNewUser();
            isNewbenefit = "Y".equals(productBean.getIf_dlb());
            // noSku is true for any goods attribute other than "10" and selects the blue
            // background; "10" selects green.
            noSku = !"10".equals(productBean.getGoodsAttr());
            cashOnDelivery = productBean.isCashOnDelivery();
        } else {
            isOnShelf = true;
            isNewUser = false;
            isNewbenefit = false;
            noSku = false;
            cashOnDelivery = false;
        }
        // canSale stays true until norms arrive.
        if (norms != null) {
            canSale = norms.isYwhflag();
        }

        // The earn line under the price appears for sellers once norms exist.
        if (norms != null && isSeller) {
            sellerPriceText.setVisibility(View.VISIBLE);
            sellerPriceText.setText(String.format(getResources().getString(R.string.earn_price),
                    norms.getProduct().getFc_price()));
        }
        // Being off shelf or not saleable overrides every other flag and shows the disabled 已抢光
        // button with no listener.
        if (isOnShelf && canSale) {
            // New users get one button: buy when isDzLocal is true, share otherwise.
            if (isNewUser) {
                doubleButtonBox.setVisibility(View.GONE);
                oneButtonBox.setVisibility(View.VISIBLE);
                if (UserCookies.isDzLocal()) {
                    if (noSku) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setText("立即购买");
                    oneButton.setTextColor(Color.WHITE);
                    // collapsed means the spec row is hidden, so the purchase goes straight to
                    // presenter.onRefresh. Otherwise onViewState opens the selector first.
                    oneButton.setOnClickListener(v -> {
                        if (collapsed) {
                            presenter.onRefresh();
                        } else {
                            presenter.onViewState(productNameText, true, false);
                        }
                    });
                } else {
                    oneButton.setText("立即分享");
                    oneButton.setTextColor(Color.WHITE);
                    if (noSku) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setOnClickListener(v -> presenter.onBuy());
                }
            } else if (isSeller) {
                // Sellers with an isNewbenefit product can only share. Other sellers see two
                // buttons that carry the fc_price amounts.
                if (isNewbenefit) {
                    doubleButtonBox.setVisibility(View.GONE);
                    oneButtonBox.setVisibility(View.VISIBLE);
                    oneButton.setText("立即分享");
                    oneButton.setTextColor(Color.WHITE);
                    if (noSku) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setOnClickListener(v -> {
                        if (productBean != null) {
                            ShareDialog.createProductTime(this, productBean.getGoods_id(), productBean.getProduct_id()).show();
                        }
                    });
                } else {
                    doubleButtonBox.setVisibility(View.VISIBLE);
                    oneButtonBox.setVisibility(View.GONE);

                    // Both labels embed fc_price, which is empty before norms exist. The span from
                    // index 2 to the end sets that part to 0.10 × SIZE_BASE px (100 px for
                    // SIZE_BASE 1000), so the formatted text needs at least two characters.
                    SpannableString doubleString = new SpannableString(String.format(
                            getResources().getString(R.string.earn_price_save),
                            norms == null ? "" : norms.getProduct().getFc_price()));
                    doubleString.setSpan(new AbsoluteSizeSpan((int) (Enums.SIZE_BASE * 0.10)),
                            2, doubleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    doubleButtonLeft.setText(doubleString);
                    doubleButtonLeft.setTextColor(0xFF292929);
                    doubleButtonLeft.setBackgroundResource(R.drawable.bg_detail_white);
                    doubleButtonLeft.setOnClickListener(v -> presenter.onClick(productNameText));

                    doubleString = new SpannableString(String.format(
                            getResources().getString(R.string.earn_price_make),
                            norms == null ? "" : norms.getProduct().getFc_price()));
                    doubleString.setSpan(new AbsoluteSizeSpan((int) (Enums.SIZE_BASE * 0.10)),
                            2, doubleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    doubleButtonRight.setText(doubleString);
                    doubleButtonRight.setTextColor(Color.WHITE);
                    doubleButtonRight.setOnClickListener(v -> presenter.onBuy());

                    if (noSku) {
                        doubleButtonRight.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        doubleButtonRight.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                }
            } else {
                // Ordinary buyers get add-to-cart and buy buttons when neither cash on delivery
                // nor isNewbenefit applies; otherwise they get one buy button.
                if (!cashOnDelivery && !isNewbenefit) {
                    doubleButtonBox.setVisibility(View.VISIBLE);
                    oneButtonBox.setVisibility(View.GONE);

                    doubleButtonLeft.setText("加入购物车");
                    doubleButtonLeft.setBackgroundResource(R.drawable.bg_detail_white);
                    doubleButtonLeft.setTextColor(0xFF292929);

                    doubleButtonLeft.setOnClickListener(v -> {
                        if (collapsed) {
                            presenter.onAddCart();
                        } else {
                            presenter.onViewState(productNameText, false, false);
                        }
                    });
                    doubleButtonRight.setText("立即购买");
                    doubleButtonRight.setTextColor(Color.WHITE);
                    doubleButtonRight.setOnClickListener(v -> {
                        if (collapsed) {
                            presenter.onRefresh();
                        } else {
                            presenter.onViewState(productNameText, true, false);
                        }
                    });

                    if (noSku) {
                        doubleButtonRight.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        doubleButtonRight.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                } else {
                    doubleButtonBox.setVisibility(View.GONE);
                    oneButtonBox.setVisibility(View.VISIBLE);
                    if (noSku) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setText("立即购买");
                    oneButton.setTextColor(Color.WHITE);
                    // Cash on delivery follows the normal buy flow. An isNewbenefit-only product
                    // loads share info instead.
                    if (cashOnDelivery) {
                        oneButton.setOnClickListener(v -> {
                            if (collapsed) {
                                presenter.onRefresh();
                            } else {
                                presenter.onViewState(productNameText, true, false);
                            }
                        });
                    } else {
                        oneButton.setOnClickListener(v -> new ShareInfoApi(this).loadShareInfo());
                    }

                }
            }
        } else {
            doubleButtonBox.setVisibility(View.GONE);
            oneButtonBox.setVisibility(View.VISIBLE);
            oneButton.setBackgroundResource(R.drawable.bg_detail_gray);
            oneButton.setText("已抢光");
            oneButton.setTextColor(Color.WHITE);
            oneButton.setOnClickListener(null);
        }
    }


    /**
     * fromMaterial true slides the material fragment in. false closes it and picks the title bar
     * by index: the top bar for 0, the copy bar otherwise. Does nothing before the product loads.
     */
    private void setFragmentVisible(boolean fromMaterial, int index) {
        if (productBean == null) {
            return;
        }
        if (fromMaterial) {
            titleBar.setVisibility(View.INVISIBLE);
            titleBarCopy.setVisibility(View.VISIBLE);
            titleBarCopy.setAlpha(1);
            // Created once per activity and kept. Later opens only animate and show the container.
            if (materialFragment == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", productBean.getGoods_id());
                bundle.putString("product_id", productBean.getProduct_id());
                // goods_bn comes from the launching intent's detaildata extra, not from
                // productBean, so that extra must be present the first time the fragment opens.
                bundle.putString("goods_bn", ((ProductDetailData) getIntent().getSerializableExtra("detaildata")).getBn());
                bundle.putString("goods_name", productBean.getGoods_name());
                bundle.putString("goods_price", goodsPrice);
                // isRelease is true when showProduct has stored a video URL.
                bundle.putBoolean("isRelease", !highQualityUrls.isEmpty());
                // goods_url is the first list image's S_url, or empty when the list, the image or
                // the URL is absent.
                if (productBean.getListImage() != null && productBean.getListImage().size() > 0 && productBean.getListImage().get(0) != null && ((ImageBean) productBean.getListImage().get(0)).getS_url() != null) {
                    bundle.putString("goods_url", ((ImageBean) productBean.getListImage().get(0)).getS_url());
                } else {
                    bundle.putString("goods_url", "");
                }
                materialFragment = MaterialForumFragment.newInstance(bundle);
                ft.add(R.id.fragment_layout, materialFragment);
                // commitNow attaches the fragment before the container is animated and shown.
                ft.show(materialFragment).commitNow();
            }
            fragmentLayout.startAnimation(showAnimation);
            fragmentLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            titleBarCopy.setVisibility(View.VISIBLE);
            titleBarCopy.setAlpha(1);
            tabLayoutLine.setAlpha(1);
            fragmentShown = true;
            setGoTopVisible(false);
            // Pauses the carousel video if it is playing.
            ExoUserPlayer player = VideoPlayerManager.getInstance().getVideoPlayer();
            if (player != null && player.isPlaying()) {
                player.setStartOrPause(false);
            }
        } else {
            if (index == 0) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1);
                titleBarCopy.setVisibility(View.INVISIBLE);
            } else {
                titleBar.setVisibility(View.INVISIBLE);
                titleBar.setAlpha(1);
                titleBarCopy.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1);
            }
            fragmentShown = false;
            showGoTopButton();
            // The hide animation runs only when the container was visible, so repeated closes
            // change nothing.
            if (fragmentLayout.getVisibility() == View.VISIBLE) {
                fragmentLayout.startAnimation(hideAnimation);
                fragmentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is destroyed before super.onDestroy.
        if (VideoPlayerManager.getInstance().getVideoPlayer() != null) {
            VideoPlayerManager.getInstance().getVideoPlayer().onDestroy();
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.onSelectNorms();
        }
        // Cancelling stops further ticks from writing into the views of a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Frees Glide's in-memory image cache and releases the share SDK's hold on this activity.
        com.bumptech.glide.Glide.get(this).clearMemory();
        UMShareAPI.get(ProductDetailActivity.this).release();
    }

    /**
     * Turns "<>"-separated text into lines ending in "\r\n", so "a<>b" becomes "a\r\nb\r\n". split
     * drops trailing empty parts, so "a<>" gives "a\r\n". Text without "<>" is returned unchanged,
     * and s must not be null.
     */
    public String formatLines(String s) {
        if (s.lastIndexOf("<>") != -1) {
            StringBuffer formatSB = new StringBuffer();
            if (formatSB.length() > 0) formatSB.delete(0, formatSB.length());
            String[] strArr = s.split("<>");
            for (String line : strArr) {
                formatSB.append(line + "\r\n");
            }
            s = formatSB.toString();
        }
        return s;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The player manager sees the new configuration before the base class does.
        VideoPlayerManager.getInstance().onConfigurationChanged(config);
        super.onConfigurationChanged(config);
    }

    /**
     * Empty hook, called after the tabs are added or changed.
     */
    public void refreshTabLayout(TabLayout tabLayout) {
    }
}

/*
 * Shows the shop home page as one RecyclerView. Adapter position 0 is a rolling banner, 1 a grid
 * of category icons, 2 the row that hosts the sale-slot TabLayout, and every later position one
 * special-sale product. loadData sends requests for banners, icons and sale slots, and
 * responseCallback routes each reply by its tag into bannerList, iconList or goodsList before
 * notifying only the affected rows. As the list scrolls, the TabLayout moves between the header
 * row and a pinned container, and picking a slot tab or loading more requests that slot's
 * products. Touches forwarded by MainActivity slide the parent fragment's bars up or down.
 */
package cn.zalvito.shop.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.adapter.RollViewAdapter;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.bean.GetSpecialBean;
import cn.zalvito.shop.bean.GetSpecialGoodsBean;
import cn.zalvito.shop.bean.GetTimeBean;
import cn.zalvito.shop.bean.GetVideoBannerBean;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.api.IconApi;
import cn.zalvito.shop.api.VideoBannerApi;
import cn.zalvito.shop.api.SpecialSellApi;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.RoundedCornersTransformation;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.widget.FlowLayout;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.HomePageFooterView;
import cn.zalvito.shop.widget.ShelfStatusPopup;
import cn.zalvito.shop.widget.rollpager.OnBannerClickListener;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.hintview.ColorDotHintView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own slide animations so that userHidden, set when a slide starts, is cleared when
 * the tab-bar animation ends, letting the next swipe start a new slide.
 */
public class HomePageFragment extends BaseListFragment implements Animator.AnimatorListener {
    /**
     * DataCache key for the last banner list received; that list is shown when a later reply is
     * null or unchanged.
     */
    private final static String BANNER_LIST_KEY = "banner_list";
    /**
     * DataCache key for the last icon list, used under the same rule as the banner key.
     */
    private final static String ICON_LIST_KEY = "icon_list";
    /**
     * Container above the list that holds the time tabs plus a shadow strip once the header row
     * has scrolled up to the top.
     */
    private LinearLayout fixedTopContainer;
    /**
     * Layout inside the header row at adapter position 2; null until that row is first bound.
     */
    private LinearLayout headerContainer;
    private TabLayout timeTabs;
    /**
     * Index of the slot flagged "1" in the last slot list; buildTimeTabs selects it or scrolls to
     * it.
     */
    private int selectedTabIndex;
    private ArrayList<GetIconBean> iconList;
    /**
     * List sizes before and after a sale reply, used to work out which adapter rows changed, were
     * inserted or were removed.
     */
    private int goodsCount, previousGoodsCount;
    private RollViewAdapter bannerAdapter;
    private List<GetVideoBannerBean> bannerList;
    private List<GetTimeBean> timeList;
    private List<GetSpecialGoodsBean> goodsList;
    private GetSpecialBean specialBean;
    /**
     * Loaders for banners, icons and sale slots are created once, on the first full load, and then
     * reused; slot clicks and load more create their own SpecialSellApi.
     */
    private IconApi specialLoader;
    private SpecialSellApi timeLoader;
    private VideoBannerApi homeLoader;
    private RecyclerView.Adapter contentAdapter;
    //是否刷新标记
    private boolean isRefreshing;
    private LinearLayoutManager layoutManager;
    /**
     * Goods ids held while a shelve or take-off request is in flight; the extras are set to null
     * before each request.
     */
    private String pendingGoodsId, pendingGoodsExtra, pendingOffGoodsId, pendingOffGoodsExtra, lastClassId;
    /**
     * Set when a product status event arrives while this page is not on screen; onResume then
     * reloads once and clears it.
     */
    private boolean needsRefresh;
    /**
     * Registered with MainActivity in initData and removed in onDestroy; passes every forwarded
     * touch to onTouchSlide.
     */
    protected MainActivity.OnTouchInterceptor touchListener;
    /**
     * 父Fragment
     */
    private HomePageListFragment parentListFragment;

    /**
     * 是否隐藏
     * ViewPager的显示与隐藏
     * true则隐藏，false为显示
     */
    private boolean isSlidUp, shouldSlideUp, shouldSlideDown;
    /**
     * True while the fragment is not visible to the user or while a slide animation runs;
     * onTouchSlide ignores touches while it is set.
     */
    protected boolean userHidden = false;
    /**
     * Adapter positions, not list indexes, of the rows waiting for a shelve or take-off reply; -1
     * means none.
     */
    private int pendingYsjPosition = -1, pendingOffPosition = -1;
    /**
     * Coordinates of the previous down or move event, so each move is measured against the last
     * event, not the first down.
     */
    private float lastDownX = 0, lastDownY = 0;

    /**
     * 创建Fragment实例
     *
     * @param bundle
     */
    public static HomePageFragment newInstance(Bundle bundle) {
        // The bundle becomes the fragment's arguments, so the framework can hand it back when it
        // recreates the fragment.
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false when either list is null, so a missing cache always counts as different and a
     * fresh server list gets stored. Otherwise it uses List.equals, which compares size and then
     * each element with equals, in order.
     */
    public static <T> boolean listsEqual(ArrayList<T> list1, ArrayList<T> list2) {
        if (list1 != null && list2 != null) {
            return list1.equals(list2);
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload passes isRefresh true and isLoadMore false, so banners, icons and sale slots
        // are all requested again.
        if (needsRefresh) {
            loadData(true, false);
            needsRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marking the page hidden makes onTouchSlide ignore swipes made while another page is
        // showing.
        if (isVisibleToUser) {
            userHidden = false;
        } else {
            userHidden = true;
        }
    }

    @Override
    public void onEventMainThread(BaseResult response) {
        super.onEventMainThread(response);
        // Only the product status tag is handled here; other tags get only the base class handling
        // above.
        switch (response.getTag()) {
            case "product_status":
                // When this page is on screen, its own shelve or take-off reply has already updated
                // the row in place. Otherwise the reload is deferred to onResume.
                if (ActivityTracker.getInstance().getTopActivity() != activity || !isVisible()) {
                    needsRefresh = true;
                }
                break;
        }
    }

    protected boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_video;
    }

    @SuppressLint({"Range", "ResourceAsColor"})
    @Override
    public void initData(Bundle savedInstanceState) {
        // goodsList must exist before the adapter is built, because getItemCount reads its size.
        goodsList = new ArrayList<>();
        fixedTopContainer = (LinearLayout) findView(R.id.fr_header);
        initContentAdapter();
        timeTabs = (TabLayout) findView(R.id.tab_layout);
        refreshView.setPinnedTime(0);
        refreshView.setCustomFooterView(new HomePageFooterView(activity));
        refreshView.setMoveForHorizontal(true);
        refreshView.setDampingRatio(2.5f);
        refreshView.setStartLoadMoreDistance(0.8f);
        // The refresh listeners are already set by BaseListFragment.initViews (initRefreshView).
        parentListFragment = (HomePageListFragment) getParentFragment();
        touchListener = new MainActivity.OnTouchInterceptor() {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return onTouchSlide(ev);
            }
        };
        // The cast requires the host activity to be MainActivity; the same interceptor is removed
        // in onDestroy.
        if (touchListener != null) ((MainActivity) activity).addTouchInterceptor(touchListener);
    }

    private void initContentAdapter() {
        // Rows are laid out by fixed position: 0 banner, 1 icons, 2 tab header, and 3 onward one
        // product each, so a product's list index is its position minus 3.
        contentAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
                RecyclerView.ViewHolder holder = null;
                // The second parameter is the view type, which getItemViewType sets to the adapter
                // position, so every position gets its own type and views are not reused across
                // positions; types 3 and above all inflate the product layout.
                switch (position) {
                    case 0:
                        // banner
                        View inflate1 = getLayoutInflater().inflate(R.layout.banner, viewGroup, false);
                        holder = new BannerViewHolder(inflate1);
                        break;
                    case 1:
                        // 图标
                        View inflate2 = getLayoutInflater().inflate(R.layout.follow, viewGroup, false);
                        holder = new FlowViewHolder(inflate2);
                        break;
                    case 2:
                        // 周期及说明
                        View inflate3 = getLayoutInflater().inflate(R.layout.item_viewpager, viewGroup, false);
                        holder = new HeaderViewHolder(inflate3);
                        break;
                    default:
                        View inflate = getLayoutInflater().inflate(R.layout.activity_videolist, viewGroup, false);
                        holder = new GoodsViewHolder(inflate);
                        break;
                }
                return holder;
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                if (holder instanceof BannerViewHolder) {
                    ColorDotHintView hintView = new ColorDotHintView(activity, Color.WHITE, Color.parseColor("#80FFFFFF"));
                    ((BannerViewHolder) holder).rollPager.setHintView(hintView);
                    // A new banner adapter is made on every bind while bannerList is set; the
                    // click listener below reads banners through whichever adapter was created
                    // last.
                    if (bannerList != null) {
                        bannerAdapter = new RollViewAdapter(((BannerViewHolder) holder).rollPager, bannerList, activity);
                        ((BannerViewHolder) holder).rollPager.setAdapter(bannerAdapter);
                    }
                    ((BannerViewHolder) holder).rollPager.setOnItemClickListener(new OnBannerClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            GetVideoBannerBean item = bannerAdapter.getBanner(position);
                            Intent intent = null;
                            // Only banner type "2" opens a screen. It passes the banner's url
                            // field as the product bn in the detail data, and other types are ignored.
                            if (item.getType_id() != null) {
                                switch (item.getType_id()) {
                                    case "2":
                                        // 跳转商品详情
                                        intent = new Intent(activity, ProductDetailActivity.class);
                                        intent.putExtra("detaildata", new ProductDetailData(item.getBanner_url()));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (intent != null) startActivity(intent);
                        }
                    });
                    ((BannerViewHolder) holder).rollPager.setPlayDelay(3000);
                    ((BannerViewHolder) holder).rollPager.setAnimationDurtion(3000);
                } else if (holder instanceof FlowViewHolder) {
                    // icons
                    ((FlowViewHolder) holder).flowLayout.removeAllViews();
                    // Each icon cell is a square a quarter of the screen width; on a 1080 px wide
                    // screen each cell is 270 by 270.
                    int itemSize = AppConfig.screenWidth / 4;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                    // The grid was emptied just above, so rebinding after a new icon reply
                    // rebuilds the cells instead of appending to them.
                    if (iconList != null) {
                        for (int i = 0; i < iconList.size(); i++) {
                            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_chosice, null);
                            RelativeLayout second = (RelativeLayout) inflate.findViewById(R.id.rl_second);
                            TextView textView = (TextView) inflate.findViewById(R.id.tv_second_chosie);
                            textView.setText(iconList.get(i).getName());
                            //点击图标的数据
                            final String name = iconList.get(i).getName();
                            final String url = iconList.get(i).getUrl();
                            final String classid = iconList.get(i).getSc_id();
                            final String promo = iconList.get(i).getPromo_ident();
                            lastClassId = iconList.get(i).getSc_id();
                            ImageView image = (ImageView) inflate.findViewById(R.id.iv_second_choise);
                            ImageLoader.loadActivityImageWithPlaceholder(activity, image, iconList.get(i).getIcon_url(), R.mipmap.default_s);
                            second.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = null;
                                    // A missing, empty or literal "null" url opens the category
                                    // screen for the icon's class id; any other url needs a
                                    // logged-in user and otherwise opens the login screen.
                                    if (url == null || url.equals("") || url.equals("null")) {
                                        intent = new Intent(activity, ChoiceSecondActivity.class);
                                        intent.putExtra("name", name);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("classid", classid);
                                    } else {
                                        if (UserCookies.isLogin()) {
                                            // Promo identifier "2" shows the share dialog and
                                            // starts no activity, which is why intent may stay
                                            // null here.
                                            if (promo.equals("2")) {
                                                ShareDialog.createActivity((Activity) activity).show();
                                            } else {
                                                intent = new Intent(activity, WebExplainActivity.class);
                                                intent.putExtra("aim_url", url);
                                                intent.putExtra("sc", classid);
                                                intent.putExtra("type", "da_li_bao");
                                            }
                                        } else {
                                            intent = new Intent(activity, LoginWayActivity.class);
                                        }

                                    }
                                    if (intent != null) startActivity(intent);
                                }
                            });
                            ((FlowViewHolder) holder).flowLayout.addView(inflate, layoutParams);
                        }
                    }
                } else if (holder instanceof HeaderViewHolder) {
                    // Only keeps the container; updateHeaderLayout places the tabs into it as the
                    // list scrolls.
                    headerContainer = ((HeaderViewHolder) holder).header;
                } else if (holder instanceof GoodsViewHolder) {
                    // Position 3 maps to goodsList index 0; with 5 products getItemCount is 8, and
                    // the last position, 7, maps to index 4.
                    final GetSpecialGoodsBean goodsBean = goodsList.get(position - 3);
                    // Sellers see the extra price, share and shelve controls; every other user
                    // sees only the red sale price.
                    if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                        // Goods flag "1" shows the special price, and any other flag shows the
                        // normal price.
                        if ("1".equals(goodsBean.getGoodsflag()))
                            ((GoodsViewHolder) holder).specialText.setText(StringUtils.formatYuanPrice(goodsBean.getSprice(), 12));
                        else
                            ((GoodsViewHolder) holder).specialText.setText(StringUtils.formatYuanPrice(goodsBean.getPrice(), 12));
                        ((GoodsViewHolder) holder).priceText.setText(goodsBean.getFc_price());
                        ((GoodsViewHolder) holder).shareText.setVisibility(View.VISIBLE);
                        ((GoodsViewHolder) holder).fontText.setVisibility(View.VISIBLE);
                        ((GoodsViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        // If_ysj "Y" offers only take-off, and any other value offers only shelve;
                        // onGoodsExhibitSuccess and onGoodsTakenOffSuccess flip the value and
                        // rebind the row.
                        if ("Y".equals(goodsBean.getIf_ysj())) {
                            // 已上架
                            ((GoodsViewHolder) holder).shelvesText.setVisibility(View.GONE);
                            ((GoodsViewHolder) holder).soldOutText.setVisibility(View.VISIBLE);
                        } else {
                            // 未上架
                            ((GoodsViewHolder) holder).shelvesText.setVisibility(View.VISIBLE);
                            ((GoodsViewHolder) holder).soldOutText.setVisibility(View.GONE);
                        }
                        ((GoodsViewHolder) holder).shelvesText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the row's adapter position and id before the request so
                                // the reply handler knows which row to update; a second tap before
                                // the reply overwrites them.
                                pendingYsjPosition = position;
                                pendingGoodsId = goodsBean.getGoods_id();
                                pendingGoodsExtra = null;
                                ShopInfoApi exhibitPersenter = new ShopInfoApi(HomePageFragment.this);
                                exhibitPersenter.setGoodsExhibit(pendingGoodsId, pendingGoodsExtra);
                            }
                        });
                        ((GoodsViewHolder) holder).soldOutText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Take-off uses its own pending fields, so a shelve and a take-off
                                // on different rows can be in flight at once.
                                pendingOffPosition = position;
                                pendingOffGoodsId = goodsBean.getGoods_id();
                                pendingOffGoodsExtra = null;
                                ShopInfoApi takeoffPersenter = new ShopInfoApi(HomePageFragment.this);
                                takeoffPersenter.setGoodsTakenOff(pendingOffGoodsId, pendingOffGoodsExtra);
                            }
                        });
                        ((GoodsViewHolder) holder).shareText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareDialog dialog = ShareDialog.createProduct((Activity) activity, goodsBean.getGoods_id(), goodsBean.getProduct_id());
                                dialog.show();
                            }
                        });
                    } else {
                        ((GoodsViewHolder) holder).specialText.setTextColor(Color.RED);
                        if ("1".equals(goodsBean.getGoodsflag()))
                            ((GoodsViewHolder) holder).specialText.setText(StringUtils.formatYuanPrice(goodsBean.getSprice(), 12));
                        else
                            ((GoodsViewHolder) holder).specialText.setText(StringUtils.formatYuanPrice(goodsBean.getPrice(), 12));
                        ((GoodsViewHolder) holder).shareText.setVisibility(View.GONE);
                        ((GoodsViewHolder) holder).soldOutText.setVisibility(View.GONE);
                        ((GoodsViewHolder) holder).shelvesText.setVisibility(View.GONE);
                        ((GoodsViewHolder) holder).fontText.setVisibility(View.GONE);
                        ((GoodsViewHolder) holder).priceText.setVisibility(View.GONE);
                    }
                    // The corner radius is 8 dp converted to pixels for the device density; only
                    // the corners enabled by the flags below are rounded.
                    RoundedCornersTransformation corner = new RoundedCornersTransformation(activity, CommonUtils.dp2px(activity, 8));
                    corner.setCorners(false, false, true, true);
                    ImageLoader.loadActivityImageWithTransform(activity, ((GoodsViewHolder) holder).goodsImage, goodsBean.getImage_long_url(), corner, R.mipmap.default_long_image);
                    ((GoodsViewHolder) holder).cardContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (goodsBean != null) {
                                Intent intent = new Intent(activity, ProductDetailActivity.class);
                                // The detail screen is opened by the product's bn, together with
                                // its name and channel type "1".
                                intent.putExtra("detaildata", new ProductDetailData(goodsBean.getBn()));
                                intent.putExtra(Intent.EXTRA_TEXT, goodsBean.getName());
                                intent.putExtra("channel_type", "1");
                                startActivity(intent);
                            }
                        }
                    });
                    // Each label is passed only when its condition holds and as an empty string
                    // otherwise; attributes 20 and 30 pick different labels, so at most one of
                    // those two appears.
                    CharSequence text = TagSpanUtils.buildTaggedText(activity, goodsBean.getName(),
                            "1".equals(goodsBean.getGoodsflag()) ? "特卖" : "",
                            "20".equals(goodsBean.getGoodsAttr()) ? "保税" : "",
                            "30".equals(goodsBean.getGoodsAttr()) ? "直邮" : "");
                    ((GoodsViewHolder) holder).descText.setText(text);
                }
            }

            @Override
            public int getItemCount() {
                // Three fixed rows come before the products, so an empty product list still shows
                // the banner, icons and tab header.
                return goodsList.size() + 3;
            }

            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type is what lets onCreateViewHolder choose a
                // layout by position.
                return position;
            }
        };
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Kept in a field because the scroll listener and loadData read and move its positions.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);
        //根据recyclerview 滚动切换单一头部
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first visible row is the tab header or a later row, the tabs are pinned
                // above the list; while the banner or icons still show, they sit in the header
                // row.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position >= 2) {
                    updateHeaderLayout(false);
                } else {
                    updateHeaderLayout(true);
                }
            }
        });
    }

    /**
     * 更新HeaderView
     *
     * @param isTop
     */
    private void updateHeaderLayout(boolean isTop) {
        // A view can have only one parent, so both containers are emptied before timeTabs is added
        // to one of them. Until the header row has been bound, headerContainer is null and the
        // tabs stay pinned even when isTop is true.
        if (isTop && headerContainer != null) {
            fixedTopContainer.removeAllViews();
            headerContainer.removeAllViews();
            headerContainer.addView(timeTabs);
        } else {
            if (headerContainer != null) headerContainer.removeAllViews();
            fixedTopContainer.removeAllViews();
            fixedTopContainer.addView(timeTabs);
            // Adds a 7 dp shadow strip under the pinned tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(activity, 7));
            View view = new View(activity);
            view.setBackgroundResource(R.mipmap.top_shadow);
            fixedTopContainer.addView(view, lp);
        }
    }

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        // Replies are routed by their request tag, and a tag that matches no case is ignored.
        switch (response.getTag()) {
            case "get_video_banner":
                // banner
                bannerList = new ArrayList<>();
                // The server list is used when it is non-null and differs from the cached one,
                // where a null cache counts as different, and it is then cached. Otherwise the
                // cached list is shown, for example when the reply carries no list. With neither,
                // the banner row binds with an empty list.
                ArrayList<GetVideoBannerBean> list = (ArrayList<GetVideoBannerBean>) response.getDatas();
                ArrayList<GetVideoBannerBean> cacheList = (ArrayList<GetVideoBannerBean>) DataCache.getInstance(activity).get(BANNER_LIST_KEY);
                if (list != null && !listsEqual(cacheList, list)) {
                    bannerList.clear();
                    bannerList.addAll(list);
                    DataCache.getInstance(activity).put(BANNER_LIST_KEY, list);
                } else if (cacheList != null) {
                    bannerList.clear();
                    bannerList.addAll(cacheList);
                }
                // Rebinds only row 0, leaving the other rows alone.
                contentAdapter.notifyItemChanged(0);
                break;
            case "get_icon":
                // 图标
                iconList = new ArrayList<>();
                // Same cache rule as the banners, under the icon key; only row 1 is rebound
                // afterwards.
                ArrayList<GetIconBean> iconBeans = (ArrayList<GetIconBean>) response.getDatas();
                ArrayList<GetIconBean> cacheIconList = (ArrayList<GetIconBean>) DataCache.getInstance(activity).get(ICON_LIST_KEY);
                if (iconBeans != null && !listsEqual(cacheIconList, iconBeans)) {
                    iconList.clear();
                    iconList.addAll(iconBeans);
                    DataCache.getInstance(activity).put(ICON_LIST_KEY, iconBeans);
                } else if (cacheIconList != null) {
                    iconList.clear();
                    iconList.addAll(cacheIconList);
                }
                contentAdapter.notifyItemChanged(1);
                break;
            case "special_sell":
                // The size is taken before any change so the notifications below can compare old
                // and new lengths.
                previousGoodsCount = goodsList.size();
                // Flag "1" means new slot data: it replaces specialBean, rebuilds the tabs and
                // clears the list. Any other flag turns off pull-to-load-more and keeps the
                // current list.
                if (response.getFlag().equals("1")) {
                    specialBean = (GetSpecialBean) response.getData();
                    buildTimeTabs();
                    goodsList.clear();
                } else {
                    refreshView.setPullLoadEnable(false);
                }
                setLoading(false);
                if (specialBean != null && specialBean.getProductShows() != null && specialBean.getProductShows().size() > 0)
                    goodsList.addAll(specialBean.getProductShows());
                goodsCount = goodsList.size();
                // Rows present in both lists are rebound, then the tail is removed or inserted.
                // Example: 10 old and 6 new products rebind positions 3 to 8 and remove 4 rows
                // from position 9; 4 old and 7 new rebind positions 3 to 6 and insert 3 rows from
                // position 7.
                contentAdapter.notifyItemRangeChanged(3, Math.min(previousGoodsCount, goodsCount));
                if (previousGoodsCount > goodsCount)
                    contentAdapter.notifyItemRangeRemoved(goodsCount + 3, (previousGoodsCount - goodsCount));
                else if (goodsCount > previousGoodsCount)
                    contentAdapter.notifyItemRangeInserted(previousGoodsCount + 3, (goodsCount - previousGoodsCount));
                break;
            case "services/main/setGoodsExhibitHJK":
                // Uses the ids stored when the shelve control was tapped, then shows a popup with
                // the text returned in the reply.
                onGoodsExhibitSuccess(pendingGoodsId, pendingGoodsExtra);
                ShelfStatusPopup dialog = new ShelfStatusPopup((Activity) getContext(), 100);
                dialog.setNumberText((String) response.getData()).showAnimated();
                break;
            case "services//main/setGoodsTakenOffHJK":
                // Uses the ids stored when the take-off control was tapped, then shows the same
                // kind of popup.
                onGoodsTakenOffSuccess(pendingOffGoodsId, pendingOffGoodsExtra);
                ShelfStatusPopup dialog1 = new ShelfStatusPopup((Activity) getContext(), 200);
                dialog1.setNumberText((String) response.getData()).showAnimated();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLoadMore) {
        // Stored so buildTimeTabs, run when the sale reply arrives, knows whether to scroll to the
        // flagged slot or only select it.
        isRefreshing = isRefresh;
        if (!isLoadMore) {
            // A full load sends three separate requests; each reply updates only its own rows, so
            // they may arrive in any order.
            if (homeLoader == null) homeLoader = new VideoBannerApi(this);
            homeLoader.loadVideoBanner(isRefresh);
            if (specialLoader == null) specialLoader = new IconApi(this);
            specialLoader.loadIcons(isRefresh, 2);
            if (timeLoader == null) timeLoader = new SpecialSellApi(this);
            // Loads with no slot id; buildTimeTabs then selects whichever slot the reply flags
            // with "1".
            timeLoader.loadTodaySales(null, isRefresh);
        }
        if (isLoadMore) {
            // Load more moves to the next slot tab rather than to a next page. Example: with 4
            // tabs and tab 1 selected, next is 2, which is selected and loaded. With tab 3
            // selected, next equals the tab count and nothing is requested. With no selection the
            // position is -1, next is 0 and the check fails.
            int next = timeTabs.getSelectedTabPosition() + 1;
            if (!(next == timeTabs.getTabCount()) && next >= 1) {
                if (timeTabs.getTabAt(next) != null)
                    timeTabs.getTabAt(next).select();
                // Scrolls so the tab header row is at the top before the next slot's products
                // replace the list.
                layoutManager.scrollToPositionWithOffset(2, 0);
                layoutManager.setStackFromEnd(true);
                new SpecialSellApi(this).loadTodaySales(specialBean.getSubTimeAndMsg().get(next).getSt_id(), false);
            }
        }
        setLoading(true);
    }

    /**
     * 构建 特卖时间栏
     */
    @SuppressLint("ResourceAsColor")
    private void buildTimeTabs() {
        // Existing tabs are reused: surplus tabs are removed from the end, missing ones are
        // appended with the custom layout, then each is rewritten from timeList. Example: 5 tabs
        // and 3 slots removes tabs 4 and 3; 2 tabs and 3 slots adds one.
        if (specialBean != null) {
            // 添加或移除 TimeTab
            timeList = specialBean.getSubTimeAndMsg();
            for (int remove = timeTabs.getTabCount() - 1; remove >= timeList.size(); remove--) {
                timeTabs.removeTabAt(remove);
            }
            for (int i = 0; i < timeList.size(); ++i) {
                if (i >= timeTabs.getTabCount()) {
                    TabLayout.Tab newTab = timeTabs.newTab();
                    newTab.setCustomView(R.layout.tab_item_layout);
                    timeTabs.addTab(newTab);
                }
                View customView = timeTabs.getTabAt(i).getCustomView();
                TextView timeText = (TextView) customView.findViewById(R.id.tv_time);
                timeText.setTextColor(getResources().getColor(R.color._292929));
                timeText.setText(timeList.get(i).getTime_h());
                TextView goldText = (TextView) customView.findViewById(R.id.tv_sold);
                // Type "1" shows the message dark and type "0" grey; any other type leaves that
                // text view as it was.
                if (timeList.get(i).getType().equals("1")) {
                    goldText.setTextColor(getResources().getColor(R.color._292929));
                    goldText.setText(timeList.get(i).getMsg());
                } else if (timeList.get(i).getType().equals("0")) {
                    goldText.setTextColor(getResources().getColor(R.color._AEAEAE));
                    goldText.setText(timeList.get(i).getMsg());
                }
                // The slot flagged "1" is remembered and drawn green; if several are flagged, the
                // last one wins.
                if (timeList.get(i).getFlag().equals("1")) {
                    selectedTabIndex = i;
                    timeText.setTextColor(getResources().getColor(R.color._5ABF00));
                    goldText.setTextColor(getResources().getColor(R.color._5ABF00));
                }
                // The tab index is stored as the tag on the tab's parent view so the shared click
                // listener can tell which slot was tapped.
                if (timeTabs.getTabAt(i).getCustomView() != null) {
                    View parent = (View) timeTabs.getTabAt(i).getCustomView().getParent();
                    parent.setTag(i);
                    parent.setOnClickListener(timeTabClickListener);
                }
            }
            // Recolors on selection changes: the selected tab's texts turn green, and an
            // unselected tab's texts return to the colors chosen by slot type.
            timeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView timeText = (TextView) tab.getCustomView().findViewById(R.id.tv_time);
                    timeText.setTextColor(getResources().getColor(R.color._5ABF00));
                    TextView soldText = (TextView) tab.getCustomView().findViewById(R.id.tv_sold);
                    soldText.setTextColor(getResources().getColor(R.color._5ABF00));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView timeText = (TextView) tab.getCustomView().findViewById(R.id.tv_time);
                    timeText.setTextColor(getResources().getColor(R.color._292929));

                    TextView soldText = (TextView) tab.getCustomView().findViewById(R.id.tv_sold);
                    if (timeList.get(tab.getPosition()).getType().equals("1")) {
                        soldText.setTextColor(getResources().getColor(R.color._292929));
                    } else {
                        soldText.setTextColor(getResources().getColor(R.color._AEAEAE));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        // On a refresh the flagged slot is selected and scrolled into view; otherwise it is only
        // selected, and index 0 is skipped.
        if (selectedTabIndex >= 0) {
            if (isRefreshing) {
                scrollToTab(selectedTabIndex);
            } else if (selectedTabIndex != 0) {
                timeTabs.getTabAt(selectedTabIndex).select();
            }
        }
    }

    /**
     * 滚动到指定 Tab
     *
     * @param position 位置。
     */
    private void scrollToTab(int position) {
        // Selects first, then posts the scroll, which puts it on the tab view's message queue to
        // run after the current pass.
        if (timeTabs.getTabAt(position) != null) {
            timeTabs.getTabAt(position).select();
        }
        // The offset is computed in dp and converted to pixels for the device density.
        final int offset = CommonUtils.dp2px(activity, getTabScrollOffset(position));
        timeTabs.post(new Runnable() {
            @Override
            public void run() {
                timeTabs.smoothScrollTo(offset, 0);
            }
        });
    }

    /**
     * 获取需要滚动的偏移量
     *
     * @param position tab位置
     * @return tab对应偏移量(dp)
     */
    private int getTabScrollOffset(int position) {
        // The offset is the combined length of the string forms of the earlier slots plus one per
        // slot, so position 0 gives 0.
        String lengthText = "";
        for (int i = 0; i < position; ++i) {
            lengthText += String.valueOf(timeList.get(i));
        }
        return lengthText.length() + position;
    }

    private View.OnClickListener timeTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing isRefreshing makes buildTimeTabs only select the flagged tab, without
            // scrolling, when this slot's reply arrives.
            isRefreshing = false;
            int pos = (int) v.getTag();
            // Scrolls back to the tab header row so the new slot's products start just below it.
            recyclerView.scrollToPosition(2);
            SpecialSellApi loader = new SpecialSellApi(HomePageFragment.this);
            // Slots without a time text are not loaded.
            if (specialBean.getSubTimeAndMsg().get(pos).getTime_h() != null)
                loader.loadTodaySales(specialBean.getSubTimeAndMsg().get(pos).getSt_id(), true);
        }
    };

    public void onGoodsExhibitSuccess(String goodsId, String productId) {
        // Runs only if at least one id is non-null; when both are null the row is left unchanged.
        if ((goodsId != null) || (productId != null)) {
            // 设置已上架
            int positionInList = pendingYsjPosition - 3;
            GetSpecialGoodsBean bean = goodsList.get(positionInList);
            bean.setIf_ysj("Y");
            // Rebinding swaps the shelve control for the take-off control, because
            // onBindViewHolder reads If_ysj.
            contentAdapter.notifyItemChanged(pendingYsjPosition);
            // Clearing the pending fields means a later reply with no matching tap fails the null
            // check above and changes nothing.
            pendingGoodsId = null;
            pendingGoodsExtra = null;
            pendingYsjPosition = -1;
        }
    }

    public void onGoodsTakenOffSuccess(String goodsId, String productId) {
        if ((goodsId != null) || (productId != null)) {
            // 设置未上架
            int positionInList = pendingOffPosition - 3;
            GetSpecialGoodsBean bean = goodsList.get(positionInList);
            bean.setIf_ysj("N");
            contentAdapter.notifyItemChanged(pendingOffPosition);
            pendingOffGoodsId = null;
            pendingOffGoodsExtra = null;
            pendingOffPosition = -1;
        }
    }


    /**
     * 上下滑动时显示或隐藏父Fragment的顶部栏
     *
     * @param event
     * @return
     */
    private boolean onTouchSlide(MotionEvent event) {
        // Always returns false, so the touch still reaches the views below. Swipes are ignored
        // while this page is hidden, a slide animation runs or the parent is hidden.
        if (userHidden || parentListFragment.hidden) {
            return false;
        }
        final int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = currentY;
                lastDownX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the previous event, so a slow drag whose steps stay
                // at 8 px or less never slides the bars.
                float diffY = Math.abs(currentY - lastDownY);
                float diffX = Math.abs(currentX - lastDownX);
                // moveUp is true when Y grew since the last event, that is, when the finger moved
                // down the screen.
                boolean moveUp = currentY > lastDownY;
                lastDownY = currentY;
                lastDownX = currentX;
                // Hides the bars when they are showing and the finger moved up the screen by more
                // than 8 px in one event with under 8 px sideways; shows them when they are hidden
                // and it moved down. Example: bars showing, Y going from 500 to 480 with X
                // unchanged gives diffY 20, diffX 0 and moveUp false, so they slide.
                shouldSlideDown = (diffX < 8) && (diffY > 8) && !isSlidUp && !moveUp;
                shouldSlideUp = (diffX < 8) && (diffY > 8) && isSlidUp && moveUp;
                if (shouldSlideDown) {
                    // Bottom view, pager and tab layout move together by the tab layout's height
                    // over 300 ms, so all three shift the same distance.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(parentListFragment.bottomView, "translationY", 0, -parentListFragment.tabLayout.getHeight());
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(300);
                    animator.start();
                    ObjectAnimator an = ObjectAnimator.ofFloat(parentListFragment.viewPager, "translationY", 0, -parentListFragment.tabLayout.getHeight());
                    an.setInterpolator(new AccelerateDecelerateInterpolator());
                    an.setDuration(300);
                    an.start();
                    ObjectAnimator ann = ObjectAnimator.ofFloat(parentListFragment.tabLayout, "translationY", 0, -parentListFragment.tabLayout.getHeight());
                    ann.setInterpolator(new AccelerateDecelerateInterpolator());
                    ann.setDuration(300);
                    ann.start();
                    // Only the tab-layout animator carries the listener, and its end clears
                    // userHidden.
                    ann.addListener(this);
                    parentListFragment.viewPager.setSlide(false);
                } else if (shouldSlideUp) {
                    // The reverse slide moves the three views from minus the tab height back to 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(parentListFragment.bottomView, "translationY", -parentListFragment.tabLayout.getHeight(), 0);
                    animator.setDuration(300);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    ObjectAnimator an = ObjectAnimator.ofFloat(parentListFragment.viewPager, "translationY", -parentListFragment.tabLayout.getHeight(), 0);
                    an.setDuration(300);
                    an.setInterpolator(new AccelerateDecelerateInterpolator());
                    an.start();
                    ObjectAnimator ann = ObjectAnimator.ofFloat(parentListFragment.tabLayout, "translationY", -parentListFragment.tabLayout.getHeight(), 0);
                    ann.setDuration(300);
                    ann.setInterpolator(new AccelerateDecelerateInterpolator());
                    ann.start();
                    ann.addListener(this);
                    parentListFragment.viewPager.setSlide(true);
                } else {
                    // Neither case applies, so the slide state is left unchanged.
                    break;
                }
                // Flips the hidden state and blocks further swipes until onAnimationEnd runs.
                isSlidUp = !isSlidUp;
                userHidden = true;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Reopens swipe handling once the slide has finished.
        userHidden = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the interceptor added in initData so MainActivity stops forwarding touches to
        // this fragment.
        if (touchListener != null) ((MainActivity) activity).removeTouchInterceptor(touchListener);
    }

    /**
     * Holds the layout that receives one inflated cell per icon on each bind.
     */
    private class FlowViewHolder extends RecyclerView.ViewHolder {
        private final FlowLayout flowLayout;

        public FlowViewHolder(View inflate2) {
            super(inflate2);
            flowLayout = (FlowLayout) inflate2.findViewById(R.id.flowlayout);
        }
    }

    /**
     * Holds the container at position 2 that the time tabs are moved into.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout header;

        public HeaderViewHolder(View inflate3) {
            super(inflate3);
            header = (LinearLayout) inflate3.findViewById(R.id.header);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private RollPagerView rollPager;

        public BannerViewHolder(View inflate1) {
            super(inflate1);
            rollPager = (RollPagerView) inflate1.findViewById(R.id.rollpager);
        }
    }

    /**
     * Holds every view a product row writes to; the seller-only views are hidden for other users.
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardContent;
        private final ImageView goodsImage;
        private final TextView descText;
        private final TextView fontText;
        private final TextView priceText;
        private final TextView specialText;
        private final TextView shareText;
        private final TextView soldOutText;
        private final TextView shelvesText;

        public GoodsViewHolder(View inflate) {
            super(inflate);
            cardContent = (CardView) inflate.findViewById(R.id.cv_content);
            goodsImage = (ImageView) inflate.findViewById(R.id.image_goods);
            descText = (TextView) inflate.findViewById(R.id.tv_desc);
            fontText = (TextView) inflate.findViewById(R.id.tv_font);
            priceText = (TextView) inflate.findViewById(R.id.tv_price);
            specialText = (TextView) inflate.findViewById(R.id.tv_special);
            shareText = (TextView) inflate.findViewById(R.id.share);
            soldOutText = (TextView) inflate.findViewById(R.id.sold_out);
            shelvesText = (TextView) inflate.findViewById(R.id.tv_shelves);
        }
    }
}

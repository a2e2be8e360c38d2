/*
 * Runs a shop owner's dashboard as a paged list. The shop profile, figures, fan avatars, order
 * badges and an optional card strip sit in adapter header views, and material rows fill the list
 * below them. MyShopPresenter does the fetching, and its results come back through the show
 * methods. Scrolling fades a copy of the top buttons in and out over the header. The presenter is
 * created in initData, so initData must run before onResume, onHiddenChanged or loadData touch it.
 */
package cn.zalvito.shop.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.AfterSalesListActivity;
import cn.zalvito.shop.activity.CollegeActivity;
import cn.zalvito.shop.activity.FansListActivity;
import cn.zalvito.shop.activity.MonthReportActivity;
import cn.zalvito.shop.activity.OrderListActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.ShopActivity;
import cn.zalvito.shop.activity.WeChatCardActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.api.MaterialApi;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.MyShopBusinessBean;
import cn.zalvito.shop.bean.MyShopInfoBean;
import cn.zalvito.shop.bean.MyShopMaterialBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.contract.MyShopContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.MyShopPresenter;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.JsonUtils2;
import cn.zalvito.shop.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the list host and as the presenter's view. Network results reach it through
 * responseCallback, and taps on header views reach it through onClick.
 */
public class MyShopFragment extends BaseListFragment implements View.OnClickListener, MyShopContract.View2 {

    /**
     * Filled in loadData from the cached "background_skin" entry, so it stays empty when nothing
     * is cached.
     */
    private ImageView topBg;
    private ImageView avatar;
    private TextView shopName;
    private TextView shopId;
    private TextView todayRevenue;
    private TextView todayOrder;
    private TextView monthSales;
    private TextView peopleNum;
    private TextView fansCount;

    /**
     * Order badges. showInfo hides a badge when its count is null, empty or "0", and shows any
     * other text as it is.
     */
    private TextView unpaidCountView;
    private TextView waitSendCountView;
    private TextView dispatchedCountView;
    private TextView afterSaleCountView;
    /**
     * Inflated inside the header layout but detached in initViews, so that showBusiness can add it
     * to the adapter as a separate header or remove it again.
     */
    private View businessLayout;
    /**
     * Each card's tag carries the icon id from showBusiness, and onClick passes that id on as
     * "select_id".
     */
    private View businessCard1;
    private View businessCard2;
    private View businessCard3;
    private View businessCard4;

    private ImageView businessCardIcon1;
    private ImageView businessCardIcon2;
    private ImageView businessCardIcon3;
    private ImageView businessCardIcon4;


    private TextView businessCardText1;
    private TextView businessCardText2;
    private TextView businessCardText3;
    private TextView businessCardText4;


    /**
     * Up to four fan avatar slots that showInfo fills from the first entries of the avatar list.
     */
    private ImageView fansAvatar0;
    private ImageView fansAvatar1;
    private ImageView fansAvatar2;
    private ImageView fansAvatar3;
    private ImageView inviteFansIcon;
    private ImageView inviteOwnerIcon;

    /**
     * Overlay bar placed in titleContainer. The scroll listener sets its alpha, and it holds its
     * own teacher and share buttons.
     */
    private View shopBar;
    private View teacherLayout;
    private View shareShopLayout;

    private BaseRecyclerAdapter adapter;
    private ClipboardManager clipboardManager;
    private MyShopPresenter presenter;
    /**
     * Set once the scroll offset passes 100 and cleared at offset 0. onHiddenChanged uses it to
     * restore the status bar tint.
     */
    private boolean headerShown = false;
    /**
     * Stays null until the first showInfo call, so the invite and teacher taps do nothing before
     * then.
     */
    private MyShopInfoBean shopInfo;

    // number of pending loading requests; the loading view is shown while it is above zero
    private int visibleCount;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Inflates the bar and the header separately. The header becomes the adapter's first header
     * view, and the bar starts fully transparent above the list.
     */
    @Override
    protected void initViews() {
        super.initViews();

        shopBar = View.inflate(getContext(), R.layout.view_my_shop_bar, null);
        View view = View.inflate(getContext(), R.layout.fragment_my_shop, null);
        shopBar.setAlpha(0f);
        titleContainer.addView(shopBar);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.requestFocus();

        // With no item animator, the single-row notifyItemChanged calls in showResult and
        // showError rebind the row without a change animation.
        recyclerView.setItemAnimator(null);

        teacherLayout = view.findViewById(R.id.teacher_layout);
        shareShopLayout = view.findViewById(R.id.share_shop_layout);

        topBg = view.findViewById(R.id.top_bg);
        avatar = view.findViewById(R.id.avatar);
        shopName = view.findViewById(R.id.name);
        shopId = view.findViewById(R.id.id);
        todayRevenue = view.findViewById(R.id.today_revenue);
        todayOrder = view.findViewById(R.id.today_order);
        monthSales = view.findViewById(R.id.month_sales);
        peopleNum = view.findViewById(R.id.people_num);
        fansCount = view.findViewById(R.id.fans);
        fansAvatar0 = view.findViewById(R.id.fans_avatar0);
        fansAvatar1 = view.findViewById(R.id.fans_avatar1);
        fansAvatar2 = view.findViewById(R.id.fans_avatar2);
        fansAvatar3 = view.findViewById(R.id.fans_avatar3);
        inviteFansIcon = view.findViewById(R.id.invite_fans_layout);
        inviteOwnerIcon = view.findViewById(R.id.invite_owner_layout);

        unpaidCountView = view.findViewById(R.id.unpaid);
        waitSendCountView = view.findViewById(R.id.unsent);
        dispatchedCountView = view.findViewById(R.id.dispatched);
        afterSaleCountView = view.findViewById(R.id.after_service);

        businessLayout = view.findViewById(R.id.business_layout);

        businessCard1 = view.findViewById(R.id.business_card_1);
        businessCard2 = view.findViewById(R.id.business_card_2);
        businessCard3 = view.findViewById(R.id.business_card_3);
        businessCard4 = view.findViewById(R.id.business_card_4);

        businessCardIcon1 = view.findViewById(R.id.business_card_icon_1);
        businessCardIcon2 = view.findViewById(R.id.business_card_icon_2);
        businessCardIcon3 = view.findViewById(R.id.business_card_icon_3);
        businessCardIcon4 = view.findViewById(R.id.business_card_icon_4);

        businessCardText1 = view.findViewById(R.id.business_card_text_1);
        businessCardText2 = view.findViewById(R.id.business_card_text_2);
        businessCardText3 = view.findViewById(R.id.business_card_text_3);
        businessCardText4 = view.findViewById(R.id.business_card_text_4);

        shopBar.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        shareShopLayout.setOnClickListener(this);

        businessCard1.setOnClickListener(this);
        businessCard2.setOnClickListener(this);
        businessCard3.setOnClickListener(this);
        businessCard4.setOnClickListener(this);

        // The bar's buttons have their own ids, and onClick maps them to the same cases as the
        // header buttons.
        shopBar.findViewById(R.id.teacher_layout_bar).setOnClickListener(this);
        shopBar.findViewById(R.id.share_shop_layout_bar).setOnClickListener(this);

        findView(R.id.base_linearLayout).setBackgroundResource(R.color._F3F4F5);
        view.findViewById(R.id.copy).setOnClickListener(this);
        view.findViewById(R.id.info_layout).setOnClickListener(this);
        view.findViewById(R.id.today_revenue_layout).setOnClickListener(this);
        view.findViewById(R.id.today_order_layout).setOnClickListener(this);
        view.findViewById(R.id.month_sales_layout).setOnClickListener(this);
        view.findViewById(R.id.month_report_layout).setOnClickListener(this);
        view.findViewById(R.id.fans_layout).setOnClickListener(this);
        view.findViewById(R.id.invite_fans_layout).setOnClickListener(this);
        view.findViewById(R.id.invite_owner_layout).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.unpaid_layout).setOnClickListener(this);
        view.findViewById(R.id.unsent_layout).setOnClickListener(this);
        view.findViewById(R.id.dispatched_layout).setOnClickListener(this);
        view.findViewById(R.id.after_service_layout).setOnClickListener(this);
        view.findViewById(R.id.business_collage_layout).setOnClickListener(this);


        setTitleMargin(0);
        // Reads the stored status bar height under the key "status bar" and pads both the header
        // title and the bar by it, so their content starts below the status bar.
        final int statusHeight = SpUtils.getInt(getContext(), "status bar");

        view.findViewById(R.id.title_layout).setPadding(0, statusHeight, 0, 0);
        shopBar.findViewById(R.id.title_root).setPadding(0, statusHeight, 0, 0);

        // The header view must already be added to the adapter here, because showBusiness adds the
        // card strip later as a further header after it.
        adapter = new ShopMaterialAdapter(new MaterialApi(this));
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(0xFFF3F4F5);

        // A view can belong to only one parent, so the card strip is pulled out of the inflated
        // header here before the adapter may attach it on its own.
        ViewParent viewParent = businessLayout.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(businessLayout);
        }
    }

    @Override
    public void initData(Bundle bundle) {
        setStatusBarTint(false);
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset maps to alpha at 100 px per full step. At offset 50, alpha is 0.5 and
                // both flags stay as they were. At offset 150, alpha is clamped to 1, headerShown
                // becomes true and the tint switches on. At offset 0, alpha is 0 and the tint
                // switches off.
                int height = recyclerView.computeVerticalScrollOffset();
                float alpha = height / 100f;
                if (alpha > 1) {
                    alpha = 1;
                    headerShown = true;
                    setStatusBarTint(true);
                }

                if (alpha <= 0) {
                    headerShown = false;
                    setStatusBarTint(false);
                    alpha = 0;
                }

                shopBar.setAlpha(alpha);
                // The header's own buttons are visible only at alpha 0. At any other offset only
                // the bar's copies can be seen, so the two sets never both show.
                teacherLayout.setVisibility(alpha == 0 ? View.VISIBLE : View.INVISIBLE);
                shareShopLayout.setVisibility(alpha == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Both onResume and onHiddenChanged dereference presenter, so they depend on this
        // assignment having happened.
        presenter = new MyShopPresenter(getContext(), this, this);
        presenter.onCreate(getArguments());
        setLoadMoreListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the data each time the fragment is shown again. It also reapplies the tint
        // that matches the current scroll state, because the tint is not tracked while the
        // fragment is hidden.
        if (!hidden) {
            presenter.onRefresh();
            setStatusBarTint(headerShown);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only for a logged-in user, unlike onHiddenChanged, which refreshes
        // unconditionally.
        if (UserCookies.isLoggedIn()) presenter.onRefresh();
    }


    @Override
    public void loadData(boolean refresh, boolean loadMore) {
        // Every case except a pure load-more calls onRefresh and then onLoad. A load-more calls
        // only onLoad.
        if (refresh) {
            this.presenter.onRefresh();
            this.presenter.onLoad();
        } else if (loadMore) {
            this.presenter.onLoad();
        } else {
            this.presenter.onRefresh();
            this.presenter.onLoad();
        }

        BackgroundBean backgroundBean = (BackgroundBean) DataCache.get(getContext()).getAsObject("background_skin");
        if (backgroundBean != null) {
            final String icon = backgroundBean.getShop_icon();
            // The header background is reloaded on refreshes and the initial load but not on
            // load-more, because paging leaves the header as it is.
            if (!loadMore)
                ImageLoader.loadImageAspectRatio(getContext(), icon, topBg);
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }


    @Override
    public void setLoading(boolean visible) {
        // Counts overlapping requests so the shared loading view appears once and hides only after
        // the last one ends. For example, the count goes true 0→1 (shown), true 1→2, false 2→1
        // (still shown), then false 1→0 (hidden). Calls therefore have to come in balanced pairs.
        if (visible) {
            if (visibleCount == 0)
                super.setLoading(true);
            visibleCount++;
        } else {
            visibleCount--;
            if (visibleCount == 0)
                super.setLoading(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the bar's background are swallowed here. Only the buttons inside the bar lead
        // anywhere.
        if (v == shopBar)
            return;

        // One bundle serves whichever case runs. The order-list cases pass a status code string
        // along with only_self set to false.
        Bundle bundle = new Bundle();
        final int id = v.getId();
        switch (id) {
            case R.id.info_layout:
                startPage(ShopActivity.class, null);
                break;
            case R.id.copy:
                // Copies whatever text the id view currently shows, which is empty until showInfo
                // has run.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("shop_id", shopId.getText().toString()));
                MessageUtils.showToast("已复制");
                break;
            case R.id.today_revenue_layout:
                startPage(MonthReportActivity.class, null);
                break;
            case R.id.today_order_layout:
                bundle.putString("status", "1");
                bundle.putBoolean("only_self", false);
                startPage(OrderListActivity.class, bundle);
                break;
            case R.id.month_sales_layout:
                startPage(MonthReportActivity.class, null);
                break;
            case R.id.month_report_layout:
                startPage(MonthReportActivity.class, null);
                break;
            case R.id.fans_layout:
                startPage(FansListActivity.class, null);
                break;
            case R.id.invite_fans_layout:
                //邀请粉丝
                if (shopInfo != null) {
                    // Assumes the fans section of the info object is non-null once shopInfo has
                    // been set.
                    bundle.putString("aim_url", shopInfo.getFansMsg().getYqfsURL());
                    startPage(WebExplainActivity.class, bundle);
                }
                break;
            case R.id.invite_owner_layout:
                //邀请店长
                if (shopInfo != null) {
                    bundle.putString("aim_url", shopInfo.getFansMsg().getYqkdURL());
                    startPage(WebExplainActivity.class, bundle);
                }
                break;
            case R.id.my_order:
                bundle.putString("status", "1");
                bundle.putBoolean("only_self", false);
                startPage(OrderListActivity.class, bundle);
                break;
            case R.id.unpaid_layout:
                bundle.putString("status", "30");
                bundle.putBoolean("only_self", false);
                startPage(OrderListActivity.class, bundle);
                break;
            case R.id.unsent_layout:
                bundle.putString("status", "31");
                bundle.putBoolean("only_self", false);
                startPage(OrderListActivity.class, bundle);
                break;
            case R.id.dispatched_layout:
                bundle.putString("status", "60");
                bundle.putBoolean("only_self", false);
                startPage(OrderListActivity.class, bundle);
                break;
            case R.id.after_service_layout:
                bundle.putBoolean("is_shop", true);
                startPage(AfterSalesListActivity.class, bundle);
                break;
            case R.id.share_shop_layout:
            case R.id.share_shop_layout_bar:
                final ShareDialog shareDialog = ShareDialog.createShop(activity);
                shareDialog.show();
                break;
            case R.id.teacher_layout:
            case R.id.teacher_layout_bar:
                if (shopInfo != null) {
                    // An empty or missing teacher URL shows a toast and leaves without opening a
                    // page.
                    if (TextUtils.isEmpty(shopInfo.getMasterWxURL())) {
                        MessageUtils.showToast("该用户未上传二维码");
                        return;
                    }
                    bundle.putString("we_chat_url", shopInfo.getMasterWxURL());
                    bundle.putBoolean("teacher_chat", true);
                    startPage(WeChatCardActivity.class, bundle);
                }
                break;
            case R.id.business_collage_layout:
            case R.id.business_card_1:
            case R.id.business_card_2:
            case R.id.business_card_3:
            case R.id.business_card_4:
                // Cards get a String tag from showBusiness, so they open the college page at that
                // id. An untagged view, or a card whose icon id is null, opens it without
                // "select_id".
                Object tagObj = v.getTag();
                if (tagObj instanceof String) {
                    bundle.putString("select_id", (String) tagObj);
                }
                startPage(CollegeActivity.class, bundle);
                break;
        }
    }

    @Override
    public void showInfo(MyShopInfoBean info) {
        // Keeps the info object for onClick, then fills every header field from it. The member,
        // profit, fans and order-count sections are all used without null checks.
        this.shopInfo = info;
        ImageLoader.loadFragmentImageWithTransform(MyShopFragment.this, avatar, info.getMemberShare().getDp_log_url(), new CircleBorderTransform(getContext()), R.mipmap.default_l_circle);

        shopName.setText(info.getMemberShare().getDp_name());
        shopId.setText(info.getMemberShare().getDp_id());
        todayRevenue.setText(info.getProfit().getTodayProfit());
        todayOrder.setText(info.getProfit().getTodayOrderNum());
        monthSales.setText(info.getProfit().getMonthSales());
        peopleNum.setText(info.getProfit().getTodayCallNum());
        fansCount.setText(info.getFansMsg().getFansNum());


        final List<String> list = info.getFansMsg().getFansAvatars();
        // Shows at most four avatars. With two entries, length is 2: case 2 fills slot 1 and falls
        // into case 1 for slot 0, while slots 2 and 3 stay hidden. With six entries, only the
        // first four are used, and an empty list leaves all slots hidden.
        final int length = Math.min(4, list.size());
        final List<String> sub = list.subList(0, length);
        fansAvatar0.setVisibility(View.GONE);
        fansAvatar1.setVisibility(View.GONE);
        fansAvatar2.setVisibility(View.GONE);
        fansAvatar3.setVisibility(View.GONE);
        // falls through on purpose: every avatar up to the count is shown
        switch (length) {
            case 4:
                fansAvatar3.setVisibility(View.VISIBLE);
                ImageLoader.loadFragmentImageWithTransform(MyShopFragment.this, fansAvatar3, sub.get(3), new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
            case 3:
                fansAvatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadFragmentImageWithTransform(MyShopFragment.this, fansAvatar2, sub.get(2), new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
            case 2:
                fansAvatar1.setVisibility(View.VISIBLE);
                ImageLoader.loadFragmentImageWithTransform(MyShopFragment.this, fansAvatar1, sub.get(1), new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
            case 1:
                fansAvatar0.setVisibility(View.VISIBLE);
                ImageLoader.loadFragmentImageWithTransform(MyShopFragment.this, fansAvatar0, sub.get(0), new CircleBorderTransform(getContext()), R.mipmap.default_avatar);

        }
        // Loads the icons for the two invite buttons from the fans section, showing a placeholder
        // until each image arrives.
        ImageLoader.loadFragmentImageWithPlaceholder(MyShopFragment.this, inviteFansIcon, info.getFansMsg().getYqfsICON(), R.mipmap.default_l);
        ImageLoader.loadFragmentImageWithPlaceholder(MyShopFragment.this, inviteOwnerIcon, info.getFansMsg().getYqkdICON(), R.mipmap.default_l);


        // Resets a hidden badge's text to "0" as well as hiding it. A value such as "12" is shown
        // as it is.
        String psCount = info.getOrderCount().getUnPayCount();
        if (psCount == null || psCount.equals("") || psCount.equals("0")) {
            unpaidCountView.setVisibility(View.INVISIBLE);
            unpaidCountView.setText("0");
        } else {
            unpaidCountView.setVisibility(View.VISIBLE);
            unpaidCountView.setText(psCount);
        }

        // The unStatus count drives the dispatched badge.
        String outCount = info.getOrderCount().getUnStatusCount();
        if (outCount == null || outCount.equals("") || outCount.equals("0")) {
            dispatchedCountView.setVisibility(View.INVISIBLE);
            dispatchedCountView.setText("0");
        } else {
            dispatchedCountView.setVisibility(View.VISIBLE);
            dispatchedCountView.setText(outCount);
        }


        String sendCount = info.getOrderCount().getWaitSendCount();
        if (sendCount == null || sendCount.equals("") || sendCount.equals("0")) {
            waitSendCountView.setVisibility(View.INVISIBLE);
            waitSendCountView.setText("0");
        } else {
            waitSendCountView.setVisibility(View.VISIBLE);
            waitSendCountView.setText(sendCount);
        }

        String afterSaleCount = info.getOrderCount().getAfterSaleCount();
        if (afterSaleCount == null || afterSaleCount.equals("") || afterSaleCount.equals("0")) {
            afterSaleCountView.setVisibility(View.INVISIBLE);
            afterSaleCountView.setText("0");
        } else {
            afterSaleCountView.setVisibility(View.VISIBLE);
            afterSaleCountView.setText(afterSaleCount);
        }

    }

    @Override
    public void showBusiness(MyShopBusinessBean businessBean) {
        // Only the exact string "true" shows the card strip; null or any other value removes the
        // header.
        final boolean show = "true".equals(businessBean.getIfShow());
        if (show) {
            adapter.addHeaderView(businessLayout);
        } else {
            adapter.removeHeaderView(businessLayout);
        }

        List<MyShopBusinessBean.SpecialColumns> list = businessBean.getSpecialColumns();
        if (list == null)
            list = new ArrayList<>();
        // Cards are reset to INVISIBLE rather than GONE, so the strip keeps its four slots laid
        // out even when fewer cards are filled.
        businessCard1.setVisibility(View.INVISIBLE);
        businessCard2.setVisibility(View.INVISIBLE);
        businessCard3.setVisibility(View.INVISIBLE);
        businessCard4.setVisibility(View.INVISIBLE);

        // With three columns, len is 3, so cards 3, 2 and 1 are filled through the fall-through
        // and card 4 stays invisible. A null list is treated as empty and leaves every card
        // invisible.
        final int len = Math.min(list.size(), 4);
        // falls through on purpose: every card up to the count is filled
        switch (len) {
            case 4:
                businessCard4.setTag(list.get(3).getIcon_id());
                businessCard4.setVisibility(View.VISIBLE);
                businessCardText4.setText(list.get(3).getTitle());
                ImageLoader.loadFragmentImageWithPlaceholder(this, businessCardIcon4, list.get(3).getThumbnail(), R.mipmap.default_m);

            case 3:
                businessCard3.setTag(list.get(2).getIcon_id());
                businessCard3.setVisibility(View.VISIBLE);
                businessCardText3.setText(list.get(2).getTitle());
                ImageLoader.loadFragmentImageWithPlaceholder(this, businessCardIcon3, list.get(2).getThumbnail(), R.mipmap.default_m);

            case 2:
                businessCard2.setTag(list.get(1).getIcon_id());
                businessCard2.setVisibility(View.VISIBLE);
                businessCardText2.setText(list.get(1).getTitle());
                ImageLoader.loadFragmentImageWithPlaceholder(this, businessCardIcon2, list.get(1).getThumbnail(), R.mipmap.default_m);

            case 1:
                businessCard1.setTag(list.get(0).getIcon_id());
                businessCard1.setVisibility(View.VISIBLE);
                businessCardText1.setText(list.get(0).getTitle());
                ImageLoader.loadFragmentImageWithPlaceholder(this, businessCardIcon1, list.get(0).getThumbnail(), R.mipmap.default_m);

        }
    }

    @Override
    public void showMaterials(List<MyShopMaterialBean> list) {
        LogUtils.log("MaterialListData", "getPageInfo().isFirstPage() : ", getRequest().isFirstPage(), " , list : ", JsonUtils2.toJson(list));
        // On the first page the list scrolls to the top, the data is replaced, and an empty result
        // turns off pull-to-load. Later pages are appended and reported through
        // onRefreshState(true).
        if (getRequest().isFirstPage()) {
            recyclerView.smoothScrollToPosition(0);
            adapter.setData(list);
            onRefreshState(false);
            if (list == null || list.size() == 0)
                refreshView.setPullLoadEnable(false);
        } else {
            adapter.addData(list);
            onRefreshState(true);
        }
    }


    @Override
    public void showResult(Object result) {
        // Toggles the like on the row the adapter marked at the thumbs position. Subtracting the
        // header count converts an adapter position to a data index. For example, with two
        // headers, position 5 maps to item 3.
        ShopMaterialAdapter materialAdapter = (ShopMaterialAdapter) adapter;
        int likeCurrentPosition = materialAdapter.getThumbsPosition();
        MyShopMaterialBean materialBean = (MyShopMaterialBean) materialAdapter.getData().get(likeCurrentPosition - materialAdapter.getHeaderCount());
        int num = 0;
        // A count that is not all digits counts as 0. From "0", is_like "0" becomes "1" with count
        // "1". From "4", is_like "1" becomes "0" with count "3".
        if (StringUtils.isDigits(materialBean.getLike_count())) {
            num = Integer.parseInt(materialBean.getLike_count());
        }
        if ("0".equals(materialBean.getIs_like())) {
            materialBean.setIs_like("1");
            materialBean.setLike_count(++num + "");
        } else {
            materialBean.setIs_like("0");
            materialBean.setLike_count(--num + "");
        }

        materialAdapter.notifyItemChanged(likeCurrentPosition);
    }

    @Override
    public void showError(Object result) {
        // Increments the share count on the row at the adapter's share position, turning "7" into
        // "8", or a count that is not all digits into "1". The header count is subtracted to find
        // the data index, as in showResult.
        ShopMaterialAdapter materialAdapter = (ShopMaterialAdapter) adapter;
        int sharePosition = materialAdapter.getSharePosition();
        MyShopMaterialBean materialBean = (MyShopMaterialBean) materialAdapter.getData().get(sharePosition - materialAdapter.getHeaderCount());

        int num = 0;
        if (StringUtils.isDigits(materialBean.getShare_count())) {
            num = Integer.parseInt(materialBean.getShare_count());
        }
        materialBean.setShare_count(++num + "");
        materialAdapter.notifyItemChanged(sharePosition);
    }

    /**
     * Does nothing when no class is given. The page is started from the context, so it returns no
     * result to onActivityResult.
     */
    private void startPage(Class c, @Nullable Bundle bundle) {
        if (c != null) {
            Intent i = new Intent(getContext(), c);
            if (bundle != null) i.putExtras(bundle);
            getContext().startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the adapter, which acts only on request code 200.
        if (adapter instanceof ShopMaterialAdapter) {
            ((ShopMaterialAdapter) adapter).handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Being an inner class, the adapter reaches the fragment's activity, resources and context
     * when binding rows.
     */
    class ShopMaterialAdapter extends cn.zalvito.shop.adapter.MaterialAdapter {

        private MaterialApi materialApi;

        public ShopMaterialAdapter(MaterialApi presenter) {
            super(MyShopFragment.this.activity, MyShopFragment.this, presenter, R.layout.item_my_shop_material);
            materialApi = presenter;
        }

        @Override
        public void convert(CommonViewHolder holder, BaseItemBean item) {
            // Only the first material row, whose adapter position equals the header count, shows
            // the top section and its divider line.
            if (holder.getAdapterPosition() == getHeaderCount()) {
                holder.findView(R.id.top).setVisibility(View.VISIBLE);
                holder.findView(R.id.top_line).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.top).setVisibility(View.GONE);
                holder.findView(R.id.top_line).setVisibility(View.GONE);
            }
            MyShopMaterialBean material = (MyShopMaterialBean) item;
            ImageView product_img = (ImageView) holder.findView(R.id.product_img);
            TextView product_name = (TextView) holder.findView(R.id.product_name);
            TextView product_price = (TextView) holder.findView(R.id.product_price);
            TextView proposal_time = (TextView) holder.findView(R.id.proposal_time);
            ImageLoader.loadImageWithTransform(getContext(), product_img, material.getGoods_url(), new RoundedCornersTransform(getContext()), R.mipmap.default_m);
            product_name.setText(material.getGoods_name());
            // A goods_flag of "1" shows the sprice value, and any other flag shows the regular
            // price, both formatted with the same money string.
            if ("1".equals(material.getGoods_flag())) {
                product_price.setText(String.format(MyShopFragment.this.getResources().getString(R.string.show_money_emtry), material.getGoods_sprice()));
            } else {
                product_price.setText(String.format(MyShopFragment.this.getResources().getString(R.string.show_money_emtry), material.getGoods_price()));
            }

            proposal_time.setText(((MyShopMaterialBean) item).getProposalPushTime());

            //点击跳转商品详情
            holder.findView(R.id.product_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailData detailData = new ProductDetailData(material.getGoods_bn());

                    MyShopFragment.this.startActivity(new Intent(getContext(), ProductDetailActivity.class).putExtra("detaildata", detailData));
                }
            });
            //点击弹出商品分享框
            holder.findView(R.id.product_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog shareDialog = ShareDialog.createProduct((Activity) MyShopFragment.this.activity, material.getGoods_id(), null);
                    shareDialog.show();
                }
            });
            super.convert(holder, item);
        }

        /**
         * Null data is ignored. For request code 200, a non-blank goodsId triggers a share call
         * that also passes the returned materialId, which may be null. Other request codes do
         * nothing.
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (data == null)
                return;
            final String materialId = data.getStringExtra("materialId");
            switch (requestCode) {
                case 200:
                    final String goodsId = data.getStringExtra("goodsId");
                    if (!StringUtils.isBlank(goodsId)) {
                        materialApi.shareMaterial(goodsId, materialId);
                    }
                    break;
            }
        }
    }
}

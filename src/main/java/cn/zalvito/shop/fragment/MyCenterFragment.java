/*
 * Renders the member center screen: a header with avatar, nickname and three asset figures,
 * order-count badges, a rolling strip of shipment updates, and rows that open other activities.
 * initViews inflates a fully transparent title bar, binds views and click listeners and shifts
 * content below the status bar; initData wires the scroll-driven fade, the logistics adapter and
 * the presenter, which loadData then drives. Results reach the presenter through responseCallback
 * only when this fragment's activity is in front, and the View2 callbacks below update the screen.
 * Most taps pass checkLogin, which sends logged-out users to login, then jumpTo starts the target
 * with a Bundle of extras.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.AboutUsActivity;
import cn.zalvito.shop.activity.AccountManagerActivity;
import cn.zalvito.shop.activity.AddressManagerActivity;
import cn.zalvito.shop.activity.AfterSalesListActivity;
import cn.zalvito.shop.activity.FollowProductActivity;
import cn.zalvito.shop.activity.HistoryProductActivity;
import cn.zalvito.shop.activity.HmCoinActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.MySourceMaterialHmActivity;
import cn.zalvito.shop.activity.NewBalanceActivity;
import cn.zalvito.shop.activity.OrderListActivity;
import cn.zalvito.shop.activity.ProfitDetailedActivity;
import cn.zalvito.shop.activity.SettingActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.contract.MemberContract;
import cn.zalvito.shop.base.BaseRefreshFragment;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.MemberInfo;
import cn.zalvito.shop.presenter.MemberInfoPresenter;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.AutoFlipperView;
import cn.zalvito.shop.widget.ExpressDialog;

import com.andview.refreshview.XScrollView;

import java.util.List;

/**
 * 个人中心
 */
public class MyCenterFragment extends BaseRefreshFragment implements View.OnClickListener, MemberContract.View2 {
    // view
    private View titleBar;
    private ImageView topBgImage;
    private View settingsButton;
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView balanceText;
    private TextView profitText;
    private TextView hmCoinText;
    private View inviteLine;
    private View inviteLayout;
    private TextView inviteMsgText;
    private TextView unpaidCountText;
    private TextView unsentCountText;
    private TextView dispatchedCountText;
    private TextView afterServiceCountText;
    /**
     * Hidden by showLogistics when there are no items, shown otherwise; its adapter is kept in
     * logisticAdapter.
     */
    private AutoFlipperView logisticFlipper;
    /**
     * The invite and material rows are shown or hidden together by showContent, showEmpty and
     * hideLoading.
     */
    private View materialLine;
    private View materialLayout;
    private TextView centerInfoText;
    // util
    private MemberInfo memberInfo;
    /**
     * False until the first onResume has run; after that every resume of a visible fragment
     * reloads data.
     */
    private boolean firstResume;
    /**
     * Set by the scroll listener once the title bar is fully opaque and cleared once it is fully
     * transparent, so onHiddenChanged can restore the matching status bar tint when the fragment
     * is shown again.
     */
    private boolean titleOpaque = false;
    // mvp
    private MemberInfoPresenter presenter;


    // --------------------------------------------------------------------------------------------
    //  实现BaseFragment
    // --------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only flips the flag; later resumes reload without a loading indicator,
        // but only while not hidden, because a hidden fragment reloads through onHiddenChanged
        // when it is shown.
        if (!firstResume) {     // 首次进入不刷新
            firstResume = true;
        } else if (!isHidden()) {
            // 再次可见时刷新
            loadData(false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 刷新会员信息
            loadData(false, false);
            // 重置状态栏
            setStatusBarTint(titleOpaque);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 标题栏
        titleBar = View.inflate(getContext(), R.layout.view_my_center_bar, null);
        // Starts invisible; the scroll listener in initData raises the alpha as the content
        // scrolls.
        titleBar.setAlpha(0);
        titleContainer.addView(titleBar);
        //控件集合
        topBgImage = findView(R.id.top_bg);
        settingsButton = findView(R.id.settings);
        avatarImage = findView(R.id.avatar);
        nickNameText = findView(R.id.name);
        balanceText = findView(R.id.account);
        profitText = findView(R.id.benefit);
        hmCoinText = findView(R.id.h_coin);
        inviteLine = findView(R.id.invite_line);
        inviteLayout = findView(R.id.invite_layout);
        inviteMsgText = findView(R.id.invite_msg);
        unpaidCountText = findView(R.id.unpaid);
        unsentCountText = findView(R.id.unsent);
        dispatchedCountText = findView(R.id.dispatched);
        afterServiceCountText = findView(R.id.after_service);
        logisticFlipper = findView(R.id.logistic);
        materialLayout = findView(R.id.material_layout);
        materialLine = findView(R.id.material_line);
        centerInfoText = findView(R.id.center_info);
        // 注册监听
        titleBar.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        // This settings entry lives inside the title bar and shares its case with the floating
        // settings button, so both open the same screen.
        titleBar.findViewById(R.id.settings_bar).setOnClickListener(this);
        findView(R.id.base_linearLayout).setBackgroundResource(R.color._F3F4F5);
        findView(R.id.info_layout).setOnClickListener(this);
        findView(R.id.account_layout).setOnClickListener(this);
        findView(R.id.benefit_layout).setOnClickListener(this);
        findView(R.id.h_coin_layout).setOnClickListener(this);
        findView(R.id.invite_btn).setOnClickListener(this);
        findView(R.id.my_order).setOnClickListener(this);
        findView(R.id.unpaid_layout).setOnClickListener(this);
        findView(R.id.unsent_layout).setOnClickListener(this);
        findView(R.id.dispatched_layout).setOnClickListener(this);
        findView(R.id.after_service_layout).setOnClickListener(this);
        findView(R.id.follow_layout).setOnClickListener(this);
        findView(R.id.history_layout).setOnClickListener(this);
        findView(R.id.material_layout).setOnClickListener(this);
        findView(R.id.gm_layout).setOnClickListener(this);
        findView(R.id.address_layout).setOnClickListener(this);
        findView(R.id.about_layout).setOnClickListener(this);
        // 适配状态栏
        setTitleMargin(0);
        // Status bar height is read from preferences under the key "status bar" and used to push
        // the floating settings button down and to pad the title bar, so both clear the status
        // bar.
        int statusBarHeight = SpUtils.getInt(getContext(), "status bar");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) settingsButton.getLayoutParams();
        // Adds to the existing margin instead of replacing it, so the layout's own offset is kept.
        params.topMargin += statusBarHeight;
        settingsButton.setLayoutParams(params);
        titleBar.findViewById(R.id.title_root).setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts untinted to match the transparent title bar.
        setStatusBarTint(false);
        scrollView.setOnScrollListener(new XScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollView scrollView, int currentY, boolean downToUp) {
            }

            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // 滚动100像素后完全不透明
                float alpha = scrollView.getScrollY() / 100f;
                // 最大为1
                if (alpha > 1) {
                    titleOpaque = true;
                    setStatusBarTint(true);
                    alpha = 1f;
                }
                // 已经透明
                if (alpha <= 0) {
                    titleOpaque = false;
                    setStatusBarTint(false);
                    alpha = 0f;
                }
                titleBar.setAlpha(alpha);
                // The floating settings button shows only when the bar is fully transparent; at
                // any partial alpha the bar's own settings entry takes over.
                settingsButton.setVisibility(alpha == 0f ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The adapter is also stored in logisticAdapter so showLogistics can hand it new items.
        logisticFlipper.setAdapter(logisticAdapter = new AutoFlipperView.Adapter<LogisticsInfo>(R.layout.item_center_logistic) {
            @Override
            public void bindView(final FrameLayout frame, int position, final LogisticsInfo info) {
                ImageView image = (ImageView) frame.findViewById(R.id.image);
                TextView status = (TextView) frame.findViewById(R.id.info);
                TextView time = (TextView) frame.findViewById(R.id.time);
                // Product image with corner radius 5 and the default_m placeholder while loading
                // or on failure.
                ImageLoader.loadImageWithTransform(MyCenterFragment.this.getContext(), image, info.getUrl(), new RoundedCornersTransform(MyCenterFragment.this.getContext(), 5), R.mipmap.default_m);
                // An item with no express entry yet shows empty texts.
                if (info.getExp_info().isEmpty()) {
                    status.setText("");
                    time.setText("");
                } else {
                    // Only the first express entry is shown; its status text and date fill the two
                    // labels.
                    status.setText(((ExpressInfoBean) info.getExp_info().get(0)).getStatus_desc());
                    time.setText(((ExpressInfoBean) info.getExp_info().get(0)).getYmd());
                }
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the express dialog for this item, anchored on the tapped
                        // frame.
                        new ExpressDialog(MyCenterFragment.this.getContext()).showLogistics(frame, info.getUrl(), info);
                    }
                });
            }
        });
        // Created last in initData; loadData and checkLogin dereference presenter, so neither may
        // run before this line.
        presenter = new MemberInfoPresenter(getContext(), this, this);
    }

    @Override
    public void loadData(boolean showLoading, boolean showResult) {
        presenter.onRequest(showLoading);

        // The header background comes from the cached "background_skin" entry; with no cached
        // entry the top image is left unchanged.
        BackgroundBean backgroundBean = (BackgroundBean) DataCache.getInstance(getContext()).get("background_skin");
        if (backgroundBean != null) {
            String mini_icon = backgroundBean.getMini_icon();
            ImageLoader.loadImageAspectRatio(getContext(), mini_icon, topBgImage);
        }

        // The center info text is shown for every status except NOT_LOGIN.
        if (presenter.getUserStatus() != Enums.UserStatus.NOT_LOGIN) {
            centerInfoText.setVisibility(View.VISIBLE);
        }else {
            centerInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_my_center;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    // --------------------------------------------------------------------------------------------
    //  点击事件
    // --------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Taps on the title bar's empty area are swallowed here.
        if (v == titleBar) {
            return;
        }
        // A fresh Bundle per tap; cases that add nothing still pass it (empty) or pass null, and
        // jumpTo copies extras only from a non-null bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Settings opens without a login check and through the host activity rather than
            // jumpTo.
            case R.id.settings:
            case R.id.settings_bar:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.info_layout:
                if (checkLogin()) {
                    jumpTo(AccountManagerActivity.class, null);
                }
                break;
            case R.id.account_layout:
                // Balance opens only for sellers; for other logged-in users the tap does nothing.
                // Until showMember has set memberInfo, the tap also does nothing.
                if (checkLogin() && presenter.getUserStatus() == Enums.UserStatus.SELLER && memberInfo != null) {
                    bundle.putString("real_name", memberInfo.getUser_name());
                    jumpTo(NewBalanceActivity.class, bundle);
                }
                break;
            case R.id.benefit_layout:
                if (checkLogin()) {
                    // Buyers get a toast and stay here; other logged-in statuses open the profit
                    // details.
                    if (presenter.getUserStatus() == Enums.UserStatus.BUYER) {
                        MessageUtils.showToast("暂无待收益");
                        return;
                    }
                    jumpTo(ProfitDetailedActivity.class, bundle);
                }
                break;
            case R.id.h_coin_layout:
                if (checkLogin()) {
                    // The page type and channel values are passed through unchanged to the coin
                    // screen.
                    bundle.putInt("pageType", 0);
                    bundle.putString("channel", "0");
                    jumpTo(HmCoinActivity.class, bundle);
                }
                break;
            case R.id.invite_btn:
                // Until showMember has set memberInfo, the tap does nothing.
                if (checkLogin() && memberInfo != null) {
                    bundle.putString("aim_url", memberInfo.getShare_title_url());
                    jumpTo(WebExplainActivity.class, bundle);
                }
                break;
            case R.id.my_order:
                if (checkLogin()) {
                    // Each order row opens the same list with its own status string and only_self
                    // set; only the status value differs between these four cases.
                    bundle.putString("status", "1");
                    bundle.putBoolean("only_self", true);
                    jumpTo(OrderListActivity.class, bundle);
                }
                break;
            case R.id.unpaid_layout:
                if (checkLogin()) {
                    bundle.putString("status", "30");
                    bundle.putBoolean("only_self", true);
                    jumpTo(OrderListActivity.class, bundle);
                }
                break;
            case R.id.unsent_layout:
                if (checkLogin()) {
                    bundle.putString("status", "31");
                    bundle.putBoolean("only_self", true);
                    jumpTo(OrderListActivity.class, bundle);
                }
                break;
            case R.id.dispatched_layout:
                if (checkLogin()) {
                    bundle.putString("status", "60");
                    bundle.putBoolean("only_self", true);
                    jumpTo(OrderListActivity.class, bundle);
                }
                break;
            case R.id.after_service_layout:
                if (checkLogin()) {
                    jumpTo(AfterSalesListActivity.class, bundle);
                }
                break;
            case R.id.follow_layout:
                if (checkLogin()) {
                    jumpTo(FollowProductActivity.class, null);
                }
                break;
            case R.id.history_layout:
                if (checkLogin()) {
                    jumpTo(HistoryProductActivity.class, null);
                }
                break;
            case R.id.material_layout:
                if (checkLogin()) {
                    jumpTo(MySourceMaterialHmActivity.class, null);
                }
                break;
            case R.id.gm_layout:
                // Customer service is requested without a login check.
                CustomerServiceHelper.requestCustomerService(getContext(), "4", "");
                break;
            case R.id.address_layout:
                if (checkLogin()) {
                    // The address screen receives an int under Intent.EXTRA_TITLE as its mode
                    // flag.
                    bundle.putInt(Intent.EXTRA_TITLE, 1);
                    jumpTo(AddressManagerActivity.class, bundle);
                }
                break;
            case R.id.about_layout:
                // About opens without a login check.
                jumpTo(AboutUsActivity.class, null);
                break;
            default:
                break;
        }
    }


    // --------------------------------------------------------------------------------------------
    //  请求回调
    // --------------------------------------------------------------------------------------------

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Decides whether this fragment should handle the result. If the top activity is
        // finishing, as when a screen on top is closing, the result is accepted only when the
        // activity beneath it is this fragment's activity; otherwise the top activity must be this
        // fragment's and the fragment must be visible to the user. A rejected result neither stops
        // the refresh nor reaches the presenter.
        boolean tag = ActivityTracker.getInstance().getTopActivity().isFinishing() ?
                ActivityTracker.getInstance().getPreviousActivity() == activity :
                ActivityTracker.getInstance().getTopActivity() == activity && getUserVisibleHint();
        if (tag) {
            // Refresh is stopped before the presenter handles the result, so the pull indicator
            // ends even if the result leads to an error view.
            stopRefresh();
            presenter.onResult(result);
        }
    }


    // --------------------------------------------------------------------------------------------
    //  界面回调
    // --------------------------------------------------------------------------------------------

    @Override
    public void showContent() {
        // With no login, pull-to-refresh and load-more are both off.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        // 未登录：隐藏邀请与素材区域
        inviteLine.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        materialLine.setVisibility(View.GONE);
        materialLayout.setVisibility(View.GONE);
        nickNameText.setText("立即登录");
    }

    @Override
    public void showEmpty() {
        // Refresh is on and the invite row shows, while the material row stays hidden.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        inviteLine.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        materialLine.setVisibility(View.GONE);
        materialLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Every optional row is shown and pull-to-refresh is enabled; load-more stays off in all
        // three states.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        inviteLine.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        materialLine.setVisibility(View.VISIBLE);
        materialLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMember(MemberInfo info) {
        // Kept for the balance and invite taps, which do nothing until it is set.
        memberInfo = info;
        // Avatar is drawn with a circular border and falls back to default_avatar.
        ImageLoader.loadImageWithTransform(getContext(), avatarImage, info.getAvatar_rel_path(), new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
        nickNameText.setText(info.getNick_name());
        inviteMsgText.setText(info.getShare_title());
        // 余额信息
        String balance = info.getMyAsset().getBalance();
        if (balance != null && !balance.equals("")) {
            balanceText.setText(StringUtils.formatYuanPrice(balance, 11));
        } else {
            balanceText.setText(StringUtils.formatYuanPrice("0.00", 11));
        }
        // 待收益
        String soonProfit = info.getMyAsset().getSoonProfit();
        if (soonProfit != null && !soonProfit.equals("")) {
            profitText.setText(StringUtils.formatYuanPrice(soonProfit, 11));
        } else {
            profitText.setText(StringUtils.formatYuanPrice("0.00", 11));
        }
        //hm币信息
        String hm_coin = info.getMyAsset().getHm_coin();
        if (hm_coin != null && !hm_coin.equals("")) {
            hmCoinText.setText(StringUtils.formatYuanPrice(hm_coin, 11));
        } else {
            hmCoinText.setText(StringUtils.formatYuanPrice("0.00", 11));
        }
        // 待付款数量
        String unPayCount = info.getUnPayCount();
        // Null, empty and "0" hide the badge with INVISIBLE, so it keeps its space, and reset it
        // to "0"; a value such as "3" shows the badge with that text. The same rule holds for the
        // three badges below.
        if (unPayCount != null && !unPayCount.equals("") && !unPayCount.equals("0")) {
            unpaidCountText.setVisibility(View.VISIBLE);
            unpaidCountText.setText(unPayCount);
        } else {
            unpaidCountText.setVisibility(View.INVISIBLE);
            unpaidCountText.setText("0");
        }
        // 待收货数量
        String unStatusCount = info.getUnStatusCount();
        if (unStatusCount != null && !unStatusCount.equals("") && !unStatusCount.equals("0")) {
            dispatchedCountText.setVisibility(View.VISIBLE);
            dispatchedCountText.setText(unStatusCount);
        } else {
            dispatchedCountText.setVisibility(View.INVISIBLE);
            dispatchedCountText.setText("0");
        }
        // 待发货数量
        String waitSendCount = info.getWaitSendCount();
        if (waitSendCount != null && !waitSendCount.equals("") && !waitSendCount.equals("0")) {
            unsentCountText.setVisibility(View.VISIBLE);
            unsentCountText.setText(waitSendCount);
        } else {
            unsentCountText.setVisibility(View.INVISIBLE);
            unsentCountText.setText("0");
        }
        // 售后数量
        String afterSaleCount = info.getAfterSaleCount();
        if (afterSaleCount != null && !afterSaleCount.equals("") && !afterSaleCount.equals("0")) {
            afterServiceCountText.setVisibility(View.VISIBLE);
            afterServiceCountText.setText(afterSaleCount);
        } else {
            afterServiceCountText.setVisibility(View.INVISIBLE);
            afterServiceCountText.setText("0");
        }
    }

    @Override
    public void showLogistics(List<LogisticsInfo> list) {
        // With no items the flipper is hidden and the adapter keeps its previous items.
        if (list == null || list.size() == 0) {
            logisticFlipper.setVisibility(View.GONE);
            return;
        } else {
            logisticFlipper.setVisibility(View.VISIBLE);
        }
        // Items are set before refresh so the flipper redraws with the new list.
        logisticAdapter.setItems(list);
        logisticFlipper.refresh();
    }


    // --------------------------------------------------------------------------------------------
    //  实现自身方法
    // --------------------------------------------------------------------------------------------

    private AutoFlipperView.Adapter<LogisticsInfo> logisticAdapter;

    /**
     * Has a side effect: a logged-out user is sent to the login screen, and callers use the false
     * result to skip their own navigation.
     */
    private boolean checkLogin() {
        boolean loginTag = presenter.getUserStatus() != Enums.UserStatus.NOT_LOGIN;
        if (!loginTag) {
            jumpTo(LoginWayActivity.class, null);
        }
        return loginTag;
    }

    private void jumpTo(Class cls, @Nullable Bundle bundle) {
        // A null class is ignored rather than building an Intent.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started through the fragment's context, unlike the settings case, which uses the host
        // activity.
        getContext().startActivity(intent);
    }
}

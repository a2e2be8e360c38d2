/*
 * Hosts the five tab pages in main_content, kept in fragments by index and tagged main_tab_N so a
 * recreated activity finds its old pages. selectTab adds a page on first use, shows it, hides the
 * others and restyles the bottom bar, using the cached skin when there is one. initData and
 * onNewIntent pick the tab first and then route the launch extras, each of which is removed from
 * the intent once handled. A login event rebuilds tab 2 when the account's seller role changes,
 * and registered touch interceptors see every touch before the views do.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.fragment.ClassificationFragment;
import cn.zalvito.shop.fragment.HomePageListFragment;
import cn.zalvito.shop.fragment.MyCenterFragment;
import cn.zalvito.shop.fragment.MyShopFragment;
import cn.zalvito.shop.fragment.ShopcartFragment;
import cn.zalvito.shop.fragment.WebViewFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.DeepLinkHandler;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: five bottom tabs, 0 首页, 1 分类, 2 店铺 (the seller's shop, or the member page for
 * everyone else), 3 购物车, 4 我的. The tab to show comes in the int extra Intent.EXTRA_TITLE; the
 * launch extras "bn" (a product) and "classid" (a category) and a deep-link action are forwarded by
 * the flash screen. Tab pages are added on first selection and switched with hide/show.
 */
public class MainActivity extends CompereBaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_CLASSIFY = 1;
    public static final int TAB_SHOP = 2;
    public static final int TAB_CART = 3;
    public static final int TAB_MINE = 4;

    /** Tab pages by index; index 3 is the ShopcartFragment (ShopcartAdapter reads it). */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled by addTouchInterceptor; each interceptor appears once.
     */
    private final List<OnTouchInterceptor> touchInterceptors = new ArrayList<>();
    private ViewGroup tabBar;
    /**
     * -1 until the first selectTab.
     */
    private int currentIndex = -1;
    /** Whether tab 2 currently holds the seller's shop (true) or the member page (false). */
    private boolean shopTabIsSeller;

    /**
     * Sees every touch of the screen before it is dispatched; returning true consumes it.
     */
    public interface OnTouchInterceptor {
        boolean onTouchEvent(MotionEvent ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isSlideAnimation() {
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        tabBar = (ViewGroup) findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            // onClick casts this tag back to Integer, so every child of the bar must be a tab, in
            // index order.
            tab.setTag(i);
            tab.setOnClickListener(this);
        }
        // A restored activity gets its old tab pages back from the fragment manager by tag.
        FragmentManager manager = getSupportFragmentManager();
        // Only a tab without a restored page gets a new one from the current intent.
        for (int i = 0; i < 5; i++) {
            Fragment restored = manager.findFragmentByTag(tabTag(i));
            fragments.add(restored != null ? restored : createTab(i, getIntent()));
        }
        // Taken from the page actually present, so a restored page keeps its role until a login
        // event says otherwise.
        shopTabIsSeller = fragments.get(TAB_SHOP) instanceof MyShopFragment;
        // Must come before selectTab, since updateTabBar reads the skin.
        loadSkin();
        // A missing extra opens TAB_HOME; an out-of-range index falls back to home in selectTab.
        selectTab(getIntent().getIntExtra(Intent.EXTRA_TITLE, TAB_HOME));
        // Runs after selectTab so a category extra can select the category tab on top of it.
        handleLaunchExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as createTab on a login event, see this intent.
        setIntent(intent);
        // Without a tab index the tab on screen stays.
        if (intent.hasExtra(Intent.EXTRA_TITLE)) {
            selectTab(intent.getIntExtra(Intent.EXTRA_TITLE, TAB_HOME));
        }
        handleLaunchExtras(intent);
    }

    private Fragment createTab(int index, Intent intent) {
        switch (index) {
            case TAB_HOME:
                return HomePageListFragment.newInstance(new Bundle());
            case TAB_CLASSIFY:
                Bundle args = new Bundle();
                // The classid extra, or null when it is absent.
                args.putString("catId", intent.getStringExtra("classid"));
                return ClassificationFragment.newInstance(args);
            case TAB_SHOP:
                // Only a logged-in account with SELLER status gets the shop page.
                if (UserCookies.isLogin() && Enums.UserStatus.SELLER.equals(UserCookies.getUserStatus())) {
                    return new MyShopFragment();
                }
                return WebViewFragment.newInstance(null);
            case TAB_CART:
                return ShopcartFragment.newInstance(new Bundle());
            default:
                return new MyCenterFragment();
        }
    }

    /**
     * E.g. index 3 gives "main_tab_3".
     */
    private static String tabTag(int index) {
        return "main_tab_" + index;
    }

    /**
     * "bn" opens that product, "classid" opens the category tab on that category, and an action
     * holding a query ("...?a=productDetail", "...?a=tradeOrder&mid=...") goes to DeepLinkHandler.
     */
    private void handleLaunchExtras(Intent intent) {
        String classId = intent.getStringExtra("classid");
        if (!StringUtils.isBlank(classId)) {
            // The category page reads its catId once, so an existing page is replaced, and one not
            // shown yet is built again with this intent.
            if (fragments.get(TAB_CLASSIFY).isAdded()) {
                replaceTab(TAB_CLASSIFY, createTab(TAB_CLASSIFY, intent));
            } else {
                fragments.set(TAB_CLASSIFY, createTab(TAB_CLASSIFY, intent));
            }
            selectTab(TAB_CLASSIFY);
            // Removed so the same intent does not open the category again.
            intent.removeExtra("classid");
        }
        String bn = intent.getStringExtra("bn");
        if (!StringUtils.isBlank(bn)) {
            Intent detail = new Intent(this, ProductDetailActivity.class);
            detail.putExtra("detaildata", new ProductDetailData(bn));
            startActivity(detail);
            intent.removeExtra("bn");
        }
        String action = intent.getAction();
        // Only actions holding a '?' count as links: "x?a=productDetail" is routed, a plain action
        // name is ignored.
        if (action != null && action.indexOf('?') >= 0) {
            new DeepLinkHandler(this, action).route();
            // Cleared so the link is routed once.
            intent.setAction(null);
        }
    }

    public void selectTab(int index) {
        // E.g. -1 or 7 falls back to TAB_HOME.
        if (index < 0 || index >= fragments.size()) {
            index = TAB_HOME;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.main_content, fragment, tabTag(i));
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Committing with state loss allowed keeps a selection made after the state was saved from
        // throwing; executing at once makes isAdded true right away, which replaceTab and
        // handleLaunchExtras rely on.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        currentIndex = index;
        updateTabBar();
    }

    /**
     * Removes the old page synchronously and stores the new one; the new page is added only when
     * selected, at once if its tab is on screen, otherwise on its next selection.
     */
    private void replaceTab(int index, Fragment fragment) {
        Fragment old = fragments.get(index);
        if (old.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        fragments.set(index, fragment);
        if (currentIndex == index) {
            selectTab(index);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        // Reads the index stored as the tag in initData.
        selectTab((Integer) v.getTag());
    }

    // --------------------------------------------------------------------------------------------
    //  底部导航的皮肤
    // --------------------------------------------------------------------------------------------

    private BackgroundBean skin;

    /**
     * The cached skin (FlashActivity stores it as "background_skin") gives each bar a normal icon
     * (barN_icon1), a selected icon (barN_icon2) and the text colours bar_txt1 / bar_txt2.
     */
    private void loadSkin() {
        Object cached = DataCache.get(this).getAsObject("background_skin");
        // Anything other than a BackgroundBean, including no entry, leaves skin null and the
        // default colours in use.
        skin = cached instanceof BackgroundBean ? (BackgroundBean) cached : null;
    }

    private void updateTabBar() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabBar.getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView text = (TextView) tab.getChildAt(1);
            boolean selected = i == currentIndex;
            tab.setSelected(selected);
            icon.setSelected(selected);
            text.setSelected(selected);
            // Without a skin only the text colour follows the selection.
            if (skin == null) {
                text.setTextColor(selected ? Color.parseColor("#5ABF00") : Color.parseColor("#818181"));
                continue;
            }
            String url = skinIcon(i, selected);
            // A blank URL leaves the icon as it is; defaultIcon is handed to the loader.
            if (!StringUtils.isBlank(url)) {
                ImageLoader.loadMainImage(this, icon, url, defaultIcon(i));
            }
            String color = selected ? skin.getBar_txt2() : skin.getBar_txt1();
            try {
                // A blank skin colour falls back to the default; a malformed one makes parseColor
                // throw, and the caught exception leaves the previous colour.
                text.setTextColor(Color.parseColor(StringUtils.isBlank(color) ? (selected ? "#5ABF00" : "#818181") : color.trim()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private String skinIcon(int index, boolean selected) {
        switch (index) {
            case 0:
                return selected ? skin.getBar1_icon2() : skin.getBar1_icon1();
            case 1:
                return selected ? skin.getBar2_icon2() : skin.getBar2_icon1();
            case 2:
                return selected ? skin.getBar3_icon2() : skin.getBar3_icon1();
            case 3:
                return selected ? skin.getBar4_icon2() : skin.getBar4_icon1();
            default:
                // Index 4, and any higher index, uses the fifth bar's icons.
                return selected ? skin.getBar5_icon2() : skin.getBar5_icon1();
        }
    }

    /**
     * Platform drawables handed to the loader alongside the skin icon URL.
     */
    private static int defaultIcon(int index) {
        switch (index) {
            case 0:
                return android.R.drawable.ic_menu_view;
            case 1:
                return android.R.drawable.ic_menu_sort_by_size;
            case 2:
                return android.R.drawable.ic_menu_gallery;
            case 3:
                return android.R.drawable.ic_menu_agenda;
            default:
                return android.R.drawable.ic_menu_myplaces;
        }
    }

    // --------------------------------------------------------------------------------------------
    //  触摸拦截
    // --------------------------------------------------------------------------------------------

    public void addTouchInterceptor(OnTouchInterceptor interceptor) {
        // Null and an already registered interceptor are ignored.
        if (interceptor != null && !touchInterceptors.contains(interceptor)) {
            touchInterceptors.add(interceptor);
        }
    }

    public void removeTouchInterceptor(OnTouchInterceptor interceptor) {
        touchInterceptors.remove(interceptor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // A copy, so an interceptor may remove itself while being called.
        for (OnTouchInterceptor interceptor : new ArrayList<>(touchInterceptors)) {
            // With |= every interceptor still sees the event after one has consumed it; if any
            // returns true, the views never get it.
            consumed |= interceptor.onTouchEvent(ev);
        }
        return consumed || super.dispatchTouchEvent(ev);
    }

    // --------------------------------------------------------------------------------------------
    //  事件
    // --------------------------------------------------------------------------------------------

    /**
     * "login_broad" is posted on login and logout: tab 2 follows the account's role.
     */
    @Override
    public void onEventMainThread(BaseResult result) {
        if ("login_broad".equals(result.getTag())) {
            boolean seller = UserCookies.isLogin() && Enums.UserStatus.SELLER.equals(UserCookies.getUserStatus());
            // The page is rebuilt only when the role changes, so a repeated event leaves the
            // current page alone.
            if (seller != shopTabIsSeller) {
                shopTabIsSeller = seller;
                replaceTab(TAB_SHOP, createTab(TAB_SHOP, getIntent()));
            }
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
    }
}

/*
 * Drives the seller's screens through Robolectric against the server's JSON state. Most tests sign
 * in, build a screen with setup() and visible(), poll with await until server data has reached the
 * views, then tap views and check both the intents that were started and the records the server
 * holds. shop() and server.array read that state afresh on each call, so checks see what the app's
 * requests changed. await idles the main looper between checks so that work posted to the UI
 * thread can run. The class uses native graphics; one test switches to legacy mode.
 */
package cn.zalvito.shop.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.io.FileOutputStream;

import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.bean.MonthReprotBean;
import cn.zalvito.shop.activity.ChangeShopNameActivity;
import cn.zalvito.shop.activity.CollegeActivity;
import cn.zalvito.shop.activity.CustomerMoneyActivity;
import cn.zalvito.shop.activity.DefaultSignActivity;
import cn.zalvito.shop.activity.FansDetailActivity;
import cn.zalvito.shop.activity.FansListActivity;
import cn.zalvito.shop.activity.IncentiveActivity;
import cn.zalvito.shop.activity.InviteListActivity;
import cn.zalvito.shop.activity.InvitingPreferentialActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.MonthReportActivity;
import cn.zalvito.shop.activity.ProductSortActivity;
import cn.zalvito.shop.activity.ShopActivity;
import cn.zalvito.shop.activity.ShopInfoActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.utils.js.JsBridge;
import cn.zalvito.shop.widget.FansContactMasterDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's shop, driven through its screens against the server replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerShopTest extends ServerTest {

    /** As waitFor, with room for the first screen of a run, which loads the graphics libraries. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds of wall-clock time. A failed check first asserts that time
        // remains, so a condition that never holds fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the tasks queued on the main thread, so results that background work
            // hands to it reach the views before the next check. The sleep gives background
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A missing id makes findViewById return null and this throws. Inside an await condition the
     * exception escapes await, so the test fails at once instead of polling again.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, including views outside the
        // content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    private JsonObject shop() {
        // Takes the record whose dp_id is "3001" from the server's shops array on every call, so
        // each read reflects the latest server-side change.
        return shopserver.ShopServer.find(server.array("shops"), "dp_id", "3001");
    }

    @Test
    public void myShopTabShowsFiguresCountersAndMaterials() throws Exception {
        signIn("13800000002", "secret2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Taps the third child of the tab bar; the fragment it shows is then fetched by its tag.
        tap(((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2));
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        final RecyclerView list = tab.getView().findViewById(R.id.recycleview);
        // Waits for both the header name and more than two list items, so the figures are read
        // only after the header and the rows have loaded.
        await(() -> "阿芳的茶铺".equals(text(tab.getView(), R.id.name)) && list.getAdapter().getItemCount() > 2);
        // A further idle lets pending layout work finish before the scroll offset is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab opens at its top, the shop header whole on screen.
        assertEquals(0, list.computeVerticalScrollOffset());
        View root = tab.getView();
        assertEquals("3001", text(root, R.id.id));
        assertEquals("3", text(root, R.id.fans));
        assertEquals("1", text(root, R.id.unpaid));
        // One order of the shop is in after-sales.
        assertEquals(View.VISIBLE, root.findViewById(R.id.after_service).getVisibility());
        assertEquals("1", text(root, R.id.after_service));
        // Each tap records one started intent and getNextStartedActivity removes it, so the three
        // checks read the three intents in the order of the taps.
        tap(root.findViewById(R.id.month_report_layout));
        assertEquals(MonthReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(root.findViewById(R.id.fans_layout));
        assertEquals(FansListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(root.findViewById(R.id.info_layout));
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopPageTakesOffSortsAndDeletesProducts() throws Exception {
        signIn("13800000002", "secret2");
        final ShopActivity page = Robolectric.buildActivity(ShopActivity.class).setup().visible().get();
        final RecyclerView list = page.findViewById(R.id.list);
        // The header is a child of the list, so six items are the header plus five products. After
        // one product is taken off, the server's shelf holds four and the list five.
        await(() -> "阿芳的茶铺".equals(text(page, R.id.shop_name)) && list.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        // The logo and the name head the list; the header opens the shop info.
        assertEquals(list, page.findViewById(R.id.header).getParent());
        tap(page.findViewById(R.id.shop_name));
        assertEquals(ShopInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The first product is taken off the shelf: the server's shelf and the page lose it.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sold_out));
        // The server's shelf is checked first and the page's list second; each has its own wait
        // because they change at different moments.
        await(() -> shop().getAsJsonArray("shelf").size() == 4);
        await(() -> list.getAdapter().getItemCount() == 5);

        tap(page.findViewById(R.id.topRightTxt));
        Intent sort = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductSortActivity.class.getName(), sort.getComponent().getClassName());
        // Built from the recorded intent, the sort screen receives exactly the extras that the
        // shop page put in it.
        final ProductSortActivity sorter = Robolectric.buildActivity(ProductSortActivity.class, sort).setup().visible().get();
        RecyclerView grid = sorter.findViewById(R.id.list);
        // The grid is tapped straight after setup with no wait, so its rows are already bound at
        // that point; position 0 here is a product, since this grid has no header.
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete));
        tap(sorter.findViewById(R.id.topRightTxt));
        // Waiting for the screen to finish, and only then reading the shelf, checks what the
        // server stored once saving is done.
        await(sorter::isFinishing);
        JsonArray shelf = shop().getAsJsonArray("shelf");
        // The shelf is compared as JSON text, so the order of the ids matters as well as which
        // ones remain.
        assertEquals("[\"2003\",\"2004\",\"2005\"]", shelf.toString());
        // The shop page gets back the list it gave, without the deleted product.
        assertEquals(3, ((java.util.List) shadowOf(sorter).getResultIntent().getSerializableExtra("product_list")).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)  // the native mode cannot read a picture file here
    public void editShopNameLogoAndSign() throws Exception {
        signIn("13800000002", "secret2");
        final ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class).setup().visible().get();
        await(() -> "阿芳的茶铺".equals(text(info, R.id.shop_name_text)));
        tap(info.findViewById(R.id.shop_name));
        Intent rename = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangeShopNameActivity.class.getName(), rename.getComponent().getClassName());
        // Built from the intent the info screen started, the rename screen shows the current name
        // taken from that intent.
        final ChangeShopNameActivity change = Robolectric.buildActivity(ChangeShopNameActivity.class, rename).setup().visible().get();
        assertEquals("阿芳的茶铺", ((EditText) change.findViewById(R.id.change_nickname)).getText().toString());
        ((EditText) change.findViewById(R.id.change_nickname)).setText("阿芳茶舍");
        tap(change.findViewById(R.id.topRightTxt));
        await(change::isFinishing);
        // The new name has to reach both the server record and the result intent handed back to
        // the info screen.
        assertEquals("阿芳茶舍", shop().get("dp_name").getAsString());
        assertEquals("阿芳茶舍", shadowOf(change).getResultIntent().getStringExtra("shop_name"));

        // A logo picked in the album is cut to 150 x 150 and stored as the shop's logo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The logo tap opens a dialog whose album button starts an intent. The test answers that
        // intent itself with receiveResult rather than running an album screen.
        tap(info.findViewById(R.id.shop_logo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        Intent album = shadowOf(info).getNextStartedActivity();
        // A real 400 x 300 JPEG is written so the app has a picture it can decode and cut. The
        // later width of 150 shows the stored file was resized.
        File picked = File.createTempFile("logo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(new ImageBean(picked.getAbsolutePath(), picked.length()));
        // The picked file goes back under the image_list extra as a list of ImageBean holding its
        // path and length.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", images));
        // Waits until the logo URL points under the server's files/ path. The base URL is then
        // stripped to get the key, e.g. base + "files/x" gives "files/x", and the stored bytes are
        // looked up under it.
        await(() -> shop().get("dp_log_url").getAsString().startsWith(server.baseUrl() + "files/"));
        byte[] logo = server.files.get(shop().get("dp_log_url").getAsString().substring(server.baseUrl().length()));
        assertEquals(150, android.graphics.BitmapFactory.decodeByteArray(logo, 0, logo.length).getWidth());

        // The sign: one of the server's default signs.
        tap(info.findViewById(R.id.shop_sign));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.default_sign));
        Intent defaults = shadowOf(info).getNextStartedActivity();
        final DefaultSignActivity signs = Robolectric.buildActivity(DefaultSignActivity.class, defaults).setup().visible().get();
        final RecyclerView list = signs.findViewById(R.id.list);
        // Three default signs are listed. Tapping position 1, the second, should store the orange
        // sign's URL as the shop's sign.
        await(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        await(signs::isFinishing);
        assertEquals(server.baseUrl() + "img/sign_orange.png", shop().get("dp_zp_url").getAsString());
    }

    /**
     * The report screen asks for the current month and holds the server's report. Its window is not made visible:
     * binding the report row draws the four charts, and every chart is set up with Color.parseColor("") (blanked
     * colour literals that nothing in the app tells), which throws, so no chart type can be drawn.
     */
    @Test
    public void monthReportLoadsTheMonthFromTheServer() throws Exception {
        signIn("13800000002", "secret2");
        // postCreate(null) is called as setup() would call it, passing no saved state.
        final MonthReportActivity report = Robolectric.buildActivity(MonthReportActivity.class).create().start().postCreate(null).resume().get();
        final RecyclerView list = report.findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() == 1);
        // The adapter's data holds the bound beans; its single item is the month's report.
        MonthReprotBean bean = (MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0);
        assertEquals("2025", bean.getSelectedYear());
        assertEquals("6", bean.getSelectedMonth());
        // 18 days of June so far, one point each; the month's sales are their sum.
        assertEquals(18, bean.getMonthSalesList().getXylist().size());
        assertEquals(18, bean.getMonthBrowserNumList().getXlist().size());
        // The expected total is summed from the server's own shopDaily rows dated in 2025-06,
        // using BigDecimal so that decimal sums stay exact.
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (com.google.gson.JsonElement row : server.array("shopDaily")) {
            if (row.getAsJsonObject().get("date").getAsString().startsWith("2025-06")) {
                sum = sum.add(new java.math.BigDecimal(row.getAsJsonObject().get("sales").getAsString()));
            }
        }
        // setScale(2) without a rounding mode pads to two places, e.g. 12.5 becomes 12.50, but
        // throws if the sum has more than two decimals.
        assertEquals(sum.setScale(2).toPlainString(), bean.getMonthSales());
        assertEquals("[\"2024\",\"2025\"]", new com.google.gson.Gson().toJson(bean.getYearList()));
        // A month picked in the period popup is asked for as "year-month".
        report.requestReport("2024-12");
        await(() -> "12".equals(((MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0)).getSelectedMonth()));
        // December has 31 days, so the profit chart has one point per day, 31 in all.
        assertEquals(31, ((MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0)).getMonthProfitList().getXylist().size());
    }

    @Test
    public void fansTabsShowTheirOwnFiguresAndOpenTheFan() throws Exception {
        signIn("13800000002", "secret2");
        final FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().visible().get();
        // A one-element-per-tab array that the lambda can fill: index 1 holds the list of the
        // fragment whose type argument is "1", and index 0 holds the other.
        final RecyclerView[] lists = new RecyclerView[2];
        // Both tabs load at once: the valid fans and the lapsed ones.
        await(() -> {
            // The fragments are scanned again on each poll, because their views may not exist yet
            // on the early passes.
            for (Fragment f : fans.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    lists["1".equals(f.getArguments().getString("type")) ? 1 : 0] = f.getView().findViewById(R.id.recycleview);
                }
            }
            return lists[0] != null && lists[1] != null && lists[0].getAdapter().getItemCount() == 3
                    && lists[1].getAdapter().getItemCount() == 1;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The header tells the figures of the tab on screen, and follows a change of tab.
        assertEquals("粉丝管理(3)", text(fans, R.id.title));
        // The tab layout's first child is the strip that holds the tab views, so its child 1 is
        // the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fans.findViewById(R.id.tab_layout)).getChildAt(0);
        tap(tabs.getChildAt(1));
        assertEquals("粉丝管理(1)", text(fans, R.id.title));
        // A moment passes, as between two taps: the strip's scroll to the tab ends.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(tabs.getChildAt(0));
        assertEquals("粉丝管理(3)", text(fans, R.id.title));

        // Tapping the first row of the valid-fans list starts the detail screen with that fan's
        // member id.
        tap(lists[0].findViewHolderForAdapterPosition(0).itemView);
        Intent detailIntent = shadowOf(fans).getNextStartedActivity();
        assertEquals("1001", detailIntent.getStringExtra("fans_member_id"));
        final FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, detailIntent).setup().visible().get();
        await(() -> "小明".equals(text(detail, R.id.name)));
        final RecyclerView orders = detail.findViewById(R.id.recycleview);
        // At least two order rows; the count field must read "2".
        await(() -> orders.getAdapter().getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(detail, R.id.count));
    }

    @Test
    public void businessSchoolOpensAnArticle() throws Exception {
        signIn("13800000002", "secret2");
        final CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class).setup().visible().get();
        // A one-element array lets the lambda hand the found list out, since local variables it
        // captures must be effectively final.
        final RecyclerView[] shown = new RecyclerView[1];
        await(() -> {
            for (Fragment f : college.getSupportFragmentManager().getFragments()) {
                // getUserVisibleHint picks the fragment of the tab on screen; fragments of other
                // tabs may already have views as well.
                if (f.getView() != null && f.getUserVisibleHint()) {
                    RecyclerView rv = f.getView().findViewById(R.id.recycleview);
                    if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2) {
                        shown[0] = rv;
                        return true;
                    }
                }
            }
            return false;
        });
        assertEquals(3, ((com.androidkun.xtablayout.XTabLayout) college.findViewById(R.id.tab_layout)).getTabCount());
        shadowOf(Looper.getMainLooper()).idle();
        tap(shown[0].findViewHolderForAdapterPosition(0).itemView);
        assertEquals(WebExplainActivity.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());

        // A second visit shows the cached categories, then the server's new list in their place.
        com.google.gson.JsonObject added = server.array("collegeCategories").get(0).getAsJsonObject().deepCopy();
        // A deep copy of the first category, given a new id and title, adds a fourth category to
        // the server.
        added.addProperty("id", "49");
        added.addProperty("title", "进阶课程");
        server.array("collegeCategories").add(added);
        final CollegeActivity again = Robolectric.buildActivity(CollegeActivity.class).setup().visible().get();
        final com.androidkun.xtablayout.XTabLayout tabs = again.findViewById(R.id.tab_layout);
        // The wait accepts four or more tabs, but the check that follows demands exactly four. If
        // the new list were appended to the three cached tabs there would be seven, so this shows
        // the server's list replaces the cached one.
        await(() -> tabs.getTabCount() >= 4);
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void inviteRecordsAndCustomerIncome() throws Exception {
        signIn("13800000002", "secret2");
        final InviteListActivity invites = Robolectric.buildActivity(InviteListActivity.class).setup().visible().get();
        final RecyclerView list = invites.findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the price field of the first row opens the income screen, not the row as a whole.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_customer_price));
        Intent next = shadowOf(invites).getNextStartedActivity();
        assertEquals(CustomerMoneyActivity.class.getName(), next.getComponent().getClassName());
        final CustomerMoneyActivity money = Robolectric.buildActivity(CustomerMoneyActivity.class, next).setup().visible().get();
        final RecyclerView rows = money.findViewById(R.id.recycleview);
        // Four rows of customer income, loaded by the screen built from that intent.
        await(() -> rows.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both screens are opened by a web page through the bridge's startActivityByStr. */
    @Test
    public void incentivePolicyAndInviteRights() throws Exception {
        signIn("13800000002", "secret2");
        final WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class,
                new Intent().putExtra("aim_url", server.baseUrl() + "app/invite.html")).setup().visible().get();
        // getJavascriptInterface returns the object the web screen registered under the name
        // "mobile", so the test can call its methods as a page would.
        JsBridge bridge = (JsBridge) shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("mobile");
        // The bridge takes a class name as a string; the intent it starts is read back from the
        // web screen.
        bridge.startActivityByStr(IncentiveActivity.class.getName());
        final IncentiveActivity incentive = Robolectric.buildActivity(IncentiveActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().visible().get();
        await(() -> "500元".equals(text(incentive, R.id.tv_price)));
        shadowOf(Looper.getMainLooper()).idle();

        bridge.startActivityByStr(InvitingPreferentialActivity.class.getName());
        InvitingPreferentialActivity rights = Robolectric.buildActivity(InvitingPreferentialActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请权益", text(rights, R.id.title));
        // Picks the first child of the first child of normal_layout and checks that it has been
        // laid out, shown, 1080 pixels wide and with some height.
        View picture = ((ViewGroup) ((ViewGroup) rights.findViewById(R.id.normal_layout)).getChildAt(0)).getChildAt(0);
        assertTrue(picture.isShown() && picture.getWidth() == 1080 && picture.getHeight() > 0);
    }

    @Test
    public void contactCards() throws Exception {
        signIn("13800000001", "secret1");
        final WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class,
                new Intent().putExtra("aim_url", server.baseUrl() + "app/fans.html")).setup().visible().get();
        JsBridge bridge = (JsBridge) shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("mobile");
        // Called on the bridge directly; the invitation dialog appears once the keeper's details
        // arrive, so the wait checks that a dialog and its name view both exist before reading the
        // text.
        bridge.showContactInvitation();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.master_name) != null
                && "店主阿芳".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.master_name)));
        Dialog invitation = ShadowDialog.getLatestDialog();
        tap(invitation.findViewById(R.id.bu_close));
        // The close button must dismiss the invitation.
        assertTrue(!invitation.isShowing());

        new FansContactMasterDialog(web).show();
        // Comparing against the earlier dialog ensures the wait sees the new one and not the
        // closed invitation.
        await(() -> ShadowDialog.getLatestDialog() != invitation && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.master_contact).contains("13800000002"));
        Dialog master = ShadowDialog.getLatestDialog();
        tap(master.findViewById(R.id.bu_call_phone));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button builds a dial intent with a tel: URI and the keeper's number, without
        // placing a call.
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** Rules and error paths: a blank shop name is not sent; no policy in force is told; no session asks for login. */
    @Test
    public void sellerRules_blankNameNoPolicyAndExpiredSession() throws Exception {
        // Without a session the report's request is answered 190002 and the app opens the login.
        final MonthReportActivity report = Robolectric.buildActivity(MonthReportActivity.class).setup().visible().get();
        // Without a session the login is started, and the test polls the application's record of
        // started activities for it.
        await(() -> {
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginWayActivity.class.getName().equals(next.getComponent().getClassName());
        });

        signIn("13800000002", "secret2");
        final ChangeShopNameActivity change = Robolectric.buildActivity(ChangeShopNameActivity.class,
                new Intent().putExtra("shop_name", "阿芳的茶铺")).setup().visible().get();
        ((EditText) change.findViewById(R.id.change_nickname)).setText("   ");
        // Only spaces were entered: the screen stays open and the server keeps the old name.
        tap(change.findViewById(R.id.topRightTxt));
        assertTrue(!change.isFinishing());
        assertEquals("阿芳的茶铺", shop().get("dp_name").getAsString());

        // Removing the first policy leaves none in force, so the screen shows its empty message
        // and leaves the price text empty.
        server.array("incentivePolicies").remove(0);
        final IncentiveActivity incentive = Robolectric.buildActivity(IncentiveActivity.class).setup().visible().get();
        await(() -> "暂无激励政策".equals(text(incentive, R.id.error_textview)));
        assertEquals("", text(incentive, R.id.tv_price));
    }
}

package cn.zalvito.shop.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** J51-J59: the seller's shop, driven through its screens against the server replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp-mdpi")
public class SellerShopTest extends ServerTest {

    /** As waitFor, with room for the first screen of a run, which loads the graphics libraries. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void shot(Activity activity, String name) {
        try {
            View v = activity.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            new File("target/shots").mkdirs();
            try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JsonObject shop() {
        return shopserver.ShopServer.find(server.array("shops"), "dp_id", "3001");
    }

    @Test
    public void j51_myShopTabShowsFiguresCountersAndMaterials() throws Exception {
        signIn("13800000002", "secret2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Intent.EXTRA_TITLE, 2)).setup().get();
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        await(() -> tab.getView() != null && tab.getView().findViewById(R.id.name) != null
                && "阿芳的茶铺".equals(text(tab.getView(), R.id.name)));
        View root = tab.getView();
        shot(main, "j51");
        assertEquals("3001", text(root, R.id.id));
        assertEquals("3", text(root, R.id.fans));
        assertEquals("1", text(root, R.id.unpaid));
        // One order of the shop is in after-sales.
        assertEquals(View.VISIBLE, root.findViewById(R.id.after_service).getVisibility());
        assertEquals("1", text(root, R.id.after_service));
        // The shop header, the business school strip and the materials about the goods on the shelf.
        final RecyclerView list = tab.getView().findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() > 2);
        root.findViewById(R.id.month_report_layout).performClick();
        assertEquals(MonthReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.fans_layout).performClick();
        assertEquals(FansListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.info_layout).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j52_shopPageTakesOffSortsAndDeletesProducts() throws Exception {
        signIn("13800000002", "secret2");
        final ShopActivity page = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.list);
        await(() -> "阿芳的茶铺".equals(text(page, R.id.shop_name)) && list.getAdapter().getItemCount() == 6);
        shot(page, "j52");
        // The first product is taken off the shelf: the server's shelf and the page lose it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sold_out).performClick();
        await(() -> shop().getAsJsonArray("shelf").size() == 4);
        await(() -> list.getAdapter().getItemCount() == 5);

        page.findViewById(R.id.topRightTxt).performClick();
        Intent sort = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductSortActivity.class.getName(), sort.getComponent().getClassName());
        final ProductSortActivity sorter = Robolectric.buildActivity(ProductSortActivity.class, sort).setup().get();
        RecyclerView grid = sorter.findViewById(R.id.list);
        shot(sorter, "j52-sort");
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        sorter.findViewById(R.id.topRightTxt).performClick();
        await(sorter::isFinishing);
        JsonArray shelf = shop().getAsJsonArray("shelf");
        assertEquals("[\"2003\",\"2004\",\"2005\"]", shelf.toString());
        // The shop page gets back the list it gave, without the deleted product.
        assertEquals(3, ((java.util.List) shadowOf(sorter).getResultIntent().getSerializableExtra("product_list")).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)  // the native mode cannot read a picture file here
    public void j53_editShopNameAndSign() throws Exception {
        signIn("13800000002", "secret2");
        final ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        await(() -> "阿芳的茶铺".equals(text(info, R.id.shop_name_text)));
        shot(info, "j53");
        info.findViewById(R.id.shop_name).performClick();
        Intent rename = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangeShopNameActivity.class.getName(), rename.getComponent().getClassName());
        final ChangeShopNameActivity change = Robolectric.buildActivity(ChangeShopNameActivity.class, rename).setup().get();
        assertEquals("阿芳的茶铺", ((EditText) change.findViewById(R.id.change_nickname)).getText().toString());
        ((EditText) change.findViewById(R.id.change_nickname)).setText("阿芳茶舍");
        change.findViewById(R.id.topRightTxt).performClick();
        await(change::isFinishing);
        assertEquals("阿芳茶舍", shop().get("dp_name").getAsString());
        assertEquals("阿芳茶舍", shadowOf(change).getResultIntent().getStringExtra("shop_name"));

        // A logo picked in the album is cut to 150 x 150 and stored as the shop's logo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.shop_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        File picked = File.createTempFile("logo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(new ImageBean(picked.getAbsolutePath(), picked.length()));
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", images));
        await(() -> shop().get("dp_log_url").getAsString().startsWith(server.baseUrl() + "files/"));
        byte[] logo = server.files.get(shop().get("dp_log_url").getAsString().substring(server.baseUrl().length()));
        assertEquals(150, android.graphics.BitmapFactory.decodeByteArray(logo, 0, logo.length).getWidth());

        final DefaultSignActivity signs = Robolectric.buildActivity(DefaultSignActivity.class).setup().get();
        final RecyclerView list = signs.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 3);
        shot(signs, "j53-signs");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(signs::isFinishing);
        assertEquals(server.baseUrl() + "img/sign_orange.png", shop().get("dp_zp_url").getAsString());
    }

    /**
     * The report screen asks for the current month and holds the server's report. Its window is not made visible:
     * binding the report row draws the four charts, and every chart is set up with Color.parseColor("") (blanked
     * colour literals that nothing in the app tells), which throws, so no chart type can be drawn.
     */
    @Test
    public void j54_monthReportLoadsTheMonthFromTheServer() throws Exception {
        signIn("13800000002", "secret2");
        final MonthReportActivity report = Robolectric.buildActivity(MonthReportActivity.class).create().start().postCreate(null).resume().get();
        final RecyclerView list = report.findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() == 1);
        MonthReprotBean bean = (MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0);
        assertEquals("2025", bean.getSelectedYear());
        assertEquals("6", bean.getSelectedMonth());
        // 18 days of June so far, one point each; the month's sales are their sum.
        assertEquals(18, bean.getMonthSalesList().getXylist().size());
        assertEquals(18, bean.getMonthBrowserNumList().getXlist().size());
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (com.google.gson.JsonElement row : server.array("shopDaily")) {
            if (row.getAsJsonObject().get("date").getAsString().startsWith("2025-06")) {
                sum = sum.add(new java.math.BigDecimal(row.getAsJsonObject().get("sales").getAsString()));
            }
        }
        assertEquals(sum.setScale(2).toPlainString(), bean.getMonthSales());
        assertEquals("[\"2024\",\"2025\"]", new com.google.gson.Gson().toJson(bean.getYearList()));
        // A month picked in the period popup is asked for as "year-month".
        report.requestReport("2024-12");
        await(() -> "12".equals(((MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0)).getSelectedMonth()));
        assertEquals(31, ((MonthReprotBean) ((CommonAdapter) list.getAdapter()).getData().get(0)).getMonthProfitList().getXylist().size());
    }

    @Test
    public void j55_fansTabsAndFanDetail() throws Exception {
        signIn("13800000002", "secret2");
        final FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        // Both tabs load at once: the valid fans and the lapsed ones; the title and the income follow the tab
        // that answered last.
        await(() -> {
            int[] counts = new int[2];
            for (Fragment f : fans.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.recycleview);
                    int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
                    counts["1".equals(f.getArguments().getString("type")) ? 1 : 0] = n;
                }
            }
            return counts[0] == 3 && counts[1] == 1;
        });
        assertTrue(text(fans, R.id.title).equals("粉丝管理(3)") || text(fans, R.id.title).equals("粉丝管理(1)"));
        shot(fans, "j55");
        Intent detailIntent = new Intent().putExtra("fans_member_id", "1001");
        final FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, detailIntent).setup().get();
        await(() -> "小明".equals(text(detail, R.id.name)));
        final RecyclerView orders = detail.findViewById(R.id.recycleview);
        await(() -> orders.getAdapter().getItemCount() >= 2);
        shot(detail, "j55-detail");
        assertEquals("2", text(detail, R.id.count));
    }

    @Test
    public void j56_businessSchool() throws Exception {
        signIn("13800000002", "secret2");
        final CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        await(() -> ((com.androidkun.xtablayout.XTabLayout) college.findViewById(R.id.tab_layout)).getTabCount() == 3);
        await(() -> {
            for (Fragment f : college.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.recycleview);
                    if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2) return true;
                }
            }
            return false;
        });
        shot(college, "j56");
    }

    @Test
    public void j57_inviteRecordsAndCustomerIncome() throws Exception {
        signIn("13800000002", "secret2");
        final InviteListActivity invites = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        final RecyclerView list = invites.findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() == 4);
        shot(invites, "j57");
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("J57 income " + text(top, R.id.customer_price));
        top.findViewById(R.id.rv_customer_price).performClick();
        Intent next = shadowOf(invites).getNextStartedActivity();
        assertEquals(CustomerMoneyActivity.class.getName(), next.getComponent().getClassName());
        final CustomerMoneyActivity money = Robolectric.buildActivity(CustomerMoneyActivity.class, next).setup().get();
        final RecyclerView rows = money.findViewById(R.id.recycleview);
        await(() -> rows.getAdapter().getItemCount() == 4);
        shot(money, "j57-money");
    }

    @Test
    public void j58_incentivePolicy() throws Exception {
        signIn("13800000002", "secret2");
        final IncentiveActivity incentive = Robolectric.buildActivity(IncentiveActivity.class).setup().get();
        await(() -> "500元".equals(text(incentive, R.id.tv_price)));
        shot(incentive, "j58");
        InvitingPreferentialActivity rights = Robolectric.buildActivity(InvitingPreferentialActivity.class).setup().get();
        shot(rights, "j58-rights");
    }

    @Test
    public void j59_contactCards() throws Exception {
        signIn("13800000001", "secret1");
        final WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class, new Intent().putExtra("aim_url", "http://127.0.0.1/h5/x.html")).setup().get();
        new JsBridge(web).showContactInvitation();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.master_name) != null
                && "店主阿芳".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.master_name)));
        new FansContactMasterDialog(web).show();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.master_contact) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.master_contact).contains("13800000002"));
    }

    /** Rules and error paths: a blank shop name is not sent; no policy in force is told; no session asks for login. */
    @Test
    public void sellerRules_blankNameNoPolicyAndExpiredSession() throws Exception {
        // Without a session the report's request is answered 190002 and the app opens the login.
        final MonthReportActivity report = Robolectric.buildActivity(MonthReportActivity.class).create().start().postCreate(null).resume().get();
        await(() -> {
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginWayActivity.class.getName().equals(next.getComponent().getClassName());
        });

        signIn("13800000002", "secret2");
        final ChangeShopNameActivity change = Robolectric.buildActivity(ChangeShopNameActivity.class,
                new Intent().putExtra("shop_name", "阿芳的茶铺")).setup().get();
        ((EditText) change.findViewById(R.id.change_nickname)).setText("   ");
        change.findViewById(R.id.topRightTxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!change.isFinishing());
        assertEquals("阿芳的茶铺", shop().get("dp_name").getAsString());

        server.array("incentivePolicies").remove(0);
        final IncentiveActivity incentive = Robolectric.buildActivity(IncentiveActivity.class).setup().get();
        await(() -> "暂无激励政策".equals(text(incentive, R.id.error_textview)));
        assertEquals("", text(incentive, R.id.tv_price));
    }
}

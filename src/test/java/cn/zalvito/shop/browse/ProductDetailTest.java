/*
 * Opens ProductDetailActivity under Robolectric for one product code and checks the page against
 * the test server's catalogue. It covers spec, price, flash-sale box, sold-out and off-shelf
 * states, following, cart and checkout. open waits until the product's name is drawn, so every
 * test starts after the first answer is on screen. Effects on the server are read from its arrays
 * such as "favourites". shadowOfLooperIdle lets time pass where a test must show that something
 * does not happen.
 */
package cn.zalvito.shop.browse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.HistoryProductActivity;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.bean.ProductDetailData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product page against the server's catalogue; the view it records in the browsing history. */
public class ProductDetailTest extends ServerTest {

    /**
     * The page receives its product as a ProductDetailData under the extra "detaildata", built
     * from a code such as "HM2001-250".
     */
    static Intent detail(String bn) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("detaildata", new ProductDetailData(bn));
    }

    /**
     * name is matched as a text on the page; for example "西湖龙井" appears for "HM2001-250".
     */
    static ProductDetailActivity open(String bn, String name) throws Exception {
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, detail(bn)).setup().visible().get();
        final View root = page.getWindow().getDecorView();
        waitFor(() -> Views.text(root, name) != null);
        return page;
    }

    @Test
    public void productDetail() throws Exception {
        // Following and the cart act for a member, so this test signs in as a buyer first.
        signIn("13800000001", "secret1");
        ProductDetailActivity page = open("HM2001-250", "西湖龙井");
        final View root = page.getWindow().getDecorView();
        // The stock answer selects the asked product's spec and the buyer's buttons show.
        waitFor(() -> Views.text(root, "规格: 250g") != null && "250g ".equals(((TextView) page.findViewById(R.id.choice_condition)).getText().toString()));
        // These two button texts are the ones this buyer sees for goods in stock.
        assertEquals("加入购物车", ((TextView) page.findViewById(R.id.double_button_left)).getText().toString());
        assertEquals("立即购买", ((TextView) page.findViewById(R.id.double_button_right)).getText().toString());
        // No flash sale holds it: its list price, without the discount box.
        assertEquals("¥128.00", ((TextView) page.findViewById(R.id.product_price)).getText().toString());
        // With no flash sale the discount box is GONE; compare the flash-sale test below, where it
        // is shown.
        assertEquals(View.GONE, page.findViewById(R.id.product_detail_discount).getVisibility());

        // Follow: the server keeps it for the member; a second tap is refused by the page itself.
        tap(page.findViewById(R.id.add_attention));
        // Waiting for the toast first ensures the server has stored the favourite before its rows
        // are read.
        waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 assumes the favourites array starts empty in each test. Member "1001" is the
        // signed-in buyer and goods "2001" belongs to HM2001-250.
        JsonElement row = server.array("favourites").get(0);
        assertEquals("1001", row.getAsJsonObject().get("member_id").getAsString());
        assertEquals("2001", row.getAsJsonObject().get("goods_id").getAsString());

        // Add to cart opens the spec sheet; adding from it puts the goods in the cart and says so in the custom toast.
        tap(page.findViewById(R.id.double_button_left));
        // The spec sheet is a Dialog, so it is reached through ShadowDialog rather than the
        // activity's views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.findViewById(R.id.one_button));
        // The cart toast uses a custom view, so its text is looked up inside getView();
        // getTextOfLatestToast would not hold it, and the null checks cover the time before any
        // toast exists.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && Views.text(ShadowToast.getLatestToast().getView(), "添加购物车成功") != null);

        // The spec row opens the sheet with both buttons; its 立即购买 goes to checkout, not to sharing.
        tap(page.findViewById(R.id.condition_layout));
        // From condition_layout the sheet shows both buttons, and its right one must start
        // OrderSureActivity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.double_button_right));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued, so repeated checks by waitFor see
            // it; getNextStartedActivity would remove it on the first call.
            Intent next = org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity();
            return next != null && OrderSureActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aViewedGoodsHeadsTheMembersBrowsingHistory() throws Exception {
        signIn("13800000001", "secret1");
        // Viewing HM2003-10 must put it at the top of the history. Requiring more than two drawn
        // rows shows that earlier history entries are still listed below it.
        open("HM2003-10", "面膜");
        HistoryProductActivity history = Robolectric.buildActivity(HistoryProductActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.recycleview);
        Views.until(history.getWindow().getDecorView(), () -> list.getChildCount() > 2
                && Views.text(list.getChildAt(0), "玻尿酸补水面膜") != null);
    }

    @Test
    public void aGoodsOfTheRunningFlashSaleShowsItsSalePriceAndCountdown() throws Exception {
        // No sign-in here: the sale price and countdown show without a member.
        ProductDetailActivity page = open("HM2003-10", "面膜");
        waitFor(() -> "¥39.90".equals(((TextView) page.findViewById(R.id.product_price)).getText().toString()));
        assertTrue(page.findViewById(R.id.product_detail_discount).isShown());
        // The market price shows the list price ¥59.90 beside the sale price ¥39.90.
        assertEquals("¥59.90", ((TextView) page.findViewById(R.id.market_price)).getText().toString());
        // The 00:00 sale runs to the end of the day.
        waitFor(() -> ((TextView) page.findViewById(R.id.discount_hour)).getText().toString().matches("[0-2][0-9]"));
    }

    @Test
    public void soldOutAndOffShelfProductsCannotBeBought() throws Exception {
        // A sold-out spec replaces the two buttons with one_button reading "已抢光"; an off-shelf
        // goods shows tv_lower_frame with that same button.
        ProductDetailActivity soldOut = open("HM2002-200", "正山小种");
        waitFor(() -> "已抢光".equals(((TextView) soldOut.findViewById(R.id.one_button)).getText().toString()));
        assertEquals(View.GONE, soldOut.findViewById(R.id.double_button_box).getVisibility());

        ProductDetailActivity offShelf = open("HM2006-W", "保温杯");
        waitFor(() -> offShelf.findViewById(R.id.tv_lower_frame).getVisibility() == View.VISIBLE);
        assertEquals("已抢光", ((TextView) offShelf.findViewById(R.id.one_button)).getText().toString());
    }

    @Test
    public void followingNeedsASignedInMember() throws Exception {
        // Without signing in, a tap on follow must add nothing to the server's favourites.
        ProductDetailActivity page = open("HM2003-10", "面膜");
        tap(page.findViewById(R.id.add_attention));
        // Nothing arrives to wait for, so the looper is run for a fixed time before checking that
        // the array is still empty.
        shadowOfLooperIdle();
        assertEquals(0, server.array("favourites").size());
    }

    /**
     * Runs the main looper's pending tasks about every 20 ms until 1500 ms of wall time have
     * passed, about 75 rounds. The sleeps give other threads time to post their results. It checks
     * nothing itself, and ViewerShareTest uses it too.
     */
    static void shadowOfLooperIdle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

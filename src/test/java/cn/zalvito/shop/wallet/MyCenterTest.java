/*
 * Checks the My Center tab of MainActivity against the test server's JSON state, for a
 * shop-keeper, a buyer and a guest. Each test seeds that state (orders, parcels), signs a member
 * in, then opens the tab, because the tab reads the server only while it is being opened. Figures
 * arrive asynchronously, so each test waits on one shown value before checking the rest. Taps are
 * checked through the intents they start, through a dialog, or through a toast.
 */
package cn.zalvito.shop.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.NewBalanceActivity;
import cn.zalvito.shop.activity.ProfitDetailedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Center tab. */
public class MyCenterTest extends ServerTest {

    private MainActivity openMyCenter() {
        // Opens MainActivity with EXTRA_TITLE set to 4 and runs it through create, start, resume
        // and visible, so its views are attached and taps reach them; callers seed the server
        // before this call.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Intent.EXTRA_TITLE, 4)).setup().visible().get();
    }

    private static String text(MainActivity main, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The member's own orders, as helper ORDER's state holds them; one unpaid order is added for the counter. */
    private void addUnpaidOrder(String memberId) {
        // Creates the orders array on first use so the add below has a target.
        if (server.state.get("orders") == null) {
            server.state.add("orders", new JsonArray());
        }
        JsonObject order = new JsonObject();
        // The id is fixed, so calling this twice adds two rows with the same order_id.
        order.addProperty("order_id", "990001");
        order.addProperty("member_id", memberId);
        // Status "30" is the value countUnpaid matches, so this row raises the expected counter by
        // one.
        order.addProperty("status", "30");
        server.array("orders").add(order);
    }

    @Test
    public void myCenterShowsSellerProfileAssetsCountersAndOpensWallet() throws Exception {
        signIn("13800000002", "secret2");
        addUnpaidOrder("1002");
        final MainActivity main = openMyCenter();
        // The balance text is the wait signal; the asserts below assume the rest of the profile
        // has loaded with it.
        waitFor(() -> text(main, R.id.account).equals("¥1288.50"));
        assertEquals("店主阿芳", text(main, R.id.name));
        // 12.80 + 14.79 + 9.00 + 19.90 pending on the shop's orders.
        assertEquals("¥56.49", text(main, R.id.benefit));
        assertEquals("¥36.00", text(main, R.id.h_coin));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unpaid).getVisibility());
        // The expected count comes from the server rows rather than a fixed number, so seeded
        // orders and the added one are all counted.
        assertEquals(String.valueOf(countUnpaid("1002")), text(main, R.id.unpaid));
        // Shown for this member; the buyer test expects it GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.material_layout).getVisibility());
        // The shop-keeper has no parcel under way: no ticker.
        assertEquals(View.GONE, main.findViewById(R.id.logistic).getVisibility());

        tap(main.findViewById(R.id.account_layout));
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // exactly once.
        Intent balance = shadowOf(main).getNextStartedActivity();
        assertEquals(NewBalanceActivity.class.getName(), balance.getComponent().getClassName());
        // The balance screen receives the real name as an extra, which differs from the display
        // name shown on the tab.
        assertEquals("李芳", balance.getStringExtra("real_name"));
        tap(main.findViewById(R.id.benefit_layout));
        assertEquals(ProfitDetailedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aParcelWithNoTrackingYetShowsInTheTickerAndOpensItsDetails() throws Exception {
        signIn("13800000002", "secret2");
        // deepCopy keeps the seeded parcel unchanged while the copy is given to member 1002.
        JsonObject parcel = server.array("parcels").get(0).getAsJsonObject().deepCopy();
        parcel.addProperty("member_id", "1002");
        // An empty exp_info means no tracking steps, so the ticker's info text is expected to be
        // blank.
        parcel.add("exp_info", new JsonArray());
        server.array("parcels").add(parcel);
        final MainActivity main = openMyCenter();
        waitFor(() -> main.findViewById(R.id.logistic).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) main.findViewById(R.id.logistic).findViewById(R.id.info)).getText().toString());
        // Its tap opens the parcel's details.
        tap(((android.widget.ViewFlipper) main.findViewById(R.id.logistic)).getCurrentView());
        // The tap opens a dialog rather than a new activity, so the latest dialog is checked.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.zalvito.shop.widget.ExpressDialog);
    }

    /**
     * Counts the order rows for the member whose status is "30"; a row missing either field makes
     * getAsString fail.
     */
    private int countUnpaid(String memberId) {
        int count = 0;
        for (com.google.gson.JsonElement row : server.array("orders")) {
            JsonObject order = row.getAsJsonObject();
            if (memberId.equals(order.get("member_id").getAsString()) && "30".equals(order.get("status").getAsString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void buyerSeesParcelTickerButNoWalletAndGuestIsSentToLogin() throws Exception {
        // A guest: no member asks, the wallet taps go to the login screen.
        MainActivity guest = openMyCenter();
        // Without a sign-in the name slot shows the login prompt, and no parcel ticker appears.
        assertEquals("立即登录", text(guest, R.id.name));
        assertEquals(View.GONE, guest.findViewById(R.id.logistic).getVisibility());
        tap(guest.findViewById(R.id.account_layout));
        assertEquals(LoginWayActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Signing in after the guest check leaves the guest activity unused; a fresh tab is opened
        // for the member.
        signIn("13800000001", "secret1");
        final MainActivity main = openMyCenter();
        // Waits on both the ticker and the name, since they may arrive in either order.
        waitFor(() -> main.findViewById(R.id.logistic).getVisibility() == View.VISIBLE && "小明".equals(text(main, R.id.name)));
        assertEquals("¥0.00", text(main, R.id.account));
        assertEquals(View.GONE, main.findViewById(R.id.material_layout).getVisibility());
        TextView status = (TextView) main.findViewById(R.id.logistic).findViewById(R.id.info);
        assertEquals("快件已到达【杭州西湖营业点】，正在派送", status.getText().toString());
        // 待发货 counts the paid orders still to ship, the ones the app's 待发货 tab (31) lists.
        assertEquals("1", text(main, R.id.unsent));
        tap(main.findViewById(R.id.unsent_layout));
        Intent unsent = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.zalvito.shop.activity.OrderListActivity.class.getName(), unsent.getComponent().getClassName());
        // The order list is opened filtered by status "31" through a string extra.
        assertEquals("31", unsent.getStringExtra("status"));
        // A buyer's balance tap opens nothing, the earnings tap says there is none.
        tap(main.findViewById(R.id.account_layout));
        // Null means the tap queued no new activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.findViewById(R.id.benefit_layout));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无待收益", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests a seller's coupon sharing against the shop server. One path goes from the coupon page to
 * the share records, into one record's claims, and to a share-again that fails. Another uses the
 * gift screen, which splits a coupon's value into shares before recording the share on the server.
 * The text search helpers come from the other material tests.
 */
package cn.zalvito.shop.material;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.HmCoinActivity;
import cn.zalvito.shop.activity.ShareCashCouponActivity;
import cn.zalvito.shop.activity.ShareCouponDetailActivity;
import cn.zalvito.shop.activity.ShareListActivity;
import shopserver.ShopServer;

import static cn.zalvito.shop.material.MemberMaterialTest.rowOf;
import static cn.zalvito.shop.material.MyMaterialTest.tapText;
import static cn.zalvito.shop.material.MyMaterialTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The seller's coupon share records, a record's claims and sharing it again; gifting a coupon. */
public class CouponShareTest extends ServerTest {

    @Test
    public void shareRecordsClaimsAndShareAgain() throws Exception {
        signIn("13800000002", "secret2");
        // The channel extra is CHANNEL_MINE; the share-records link is then found by its text.
        HmCoinActivity coins = Robolectric.buildActivity(HmCoinActivity.class,
                new Intent().putExtra("channel", HmCoinActivity.CHANNEL_MINE)).setup().visible().get();
        tapText(coins.getWindow().getDecorView(), "分享记录");
        // Read without polling, so the link must start the list directly.
        Intent listIntent = shadowOf(coins).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), listIntent.getComponent().getClassName());

        ShareListActivity list = Robolectric.buildActivity(ShareListActivity.class, listIntent).setup().visible().get();
        final RecyclerView records = list.findViewById(R.id.recycleview);
        // This seller has two records; the count is polled because rows arrive after setup.
        waitFor(() -> records.getChildCount() == 2);
        // The record with 2 of 3 claimed is also marked as a permanent gift.
        View first = rowOf(records, "已领取2/3");
        assertNotNull(find(first, "永久转赠"));
        tap(first);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // Tapping it opens the detail for coupon_id 9001.
        assertEquals("9001", detailIntent.getStringExtra("coupon_id"));

        ShareCouponDetailActivity detail = Robolectric.buildActivity(ShareCouponDetailActivity.class, detailIntent).setup().visible().get();
        final RecyclerView claims = detail.findViewById(R.id.recycleview);
        // Both claimers' rows must show before the description is checked.
        waitFor(() -> find(claims, "小明") != null && find(claims, "茶友老王") != null);
        assertEquals("钱包太满，大家快来抢。", ((TextView) detail.findViewById(R.id.share_describe)).getText().toString());
        View again = detail.findViewById(R.id.continue_share);
        // The share-again button shows while part of the share is unclaimed.
        assertEquals(View.VISIBLE, again.getVisibility());
        // Sharing again goes to WeChat, which is not installed here: Umeng's 2008 answer.
        tap(again);
        // The expected toast ends with a space, and equals() needs it exactly.
        waitFor(() -> "分享失败 ".equals(ShadowToast.getTextOfLatestToast()));

        // A record whose only share is claimed: no share button.
        ShareCouponDetailActivity done = Robolectric.buildActivity(ShareCouponDetailActivity.class,
                new Intent().putExtra("coupon_id", "9002")).setup().visible().get();
        final TextView countDown = done.findViewById(R.id.count_down);
        // contentEquals compares with the CharSequence the view holds, without converting it to a
        // String first.
        waitFor(() -> "领取完毕".contentEquals(countDown.getText()));
        assertEquals(View.GONE, done.findViewById(R.id.continue_share).getVisibility());
    }

    @Test
    public void giftingACouponChecksTheCountAndRecordsTheShare() throws Exception {
        signIn("13800000002", "secret2");
        // A type 0 coupon worth 6, with id 9102.
        Intent open = new Intent().putExtra("shareCouponType", 0).putExtra("shareCouponPrice", "6").putExtra("shareCouponId", "9102");
        ShareCashCouponActivity gift = Robolectric.buildActivity(ShareCashCouponActivity.class, open).setup().visible().get();
        EditText number = gift.findViewById(R.id.share_number);
        // More shares than coins: refused on the screen, nothing is sent.
        number.setText("7");
        // Seven shares of 6 would leave some share below 1, so the screen refuses as soon as the
        // count is typed.
        assertEquals("红包最小拆分为1元", ((TextView) gift.findViewById(R.id.share_info)).getText().toString());
        tap(gift.findViewById(R.id.btn_share_submit));
        // Sleeping and then idling the main looper gives any request the tap fired time to land
        // before checking that no share exists.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShopServer.find(server.array("couponShares"), "ticket_id", "9102"));

        number.setText("4");
        // Four shares of 6 split as 1 + 1 + 2 + 2 = 6.
        assertEquals("2个1元红包，2个2元红包", ((TextView) gift.findViewById(R.id.share_info)).getText().toString());
        // ShareAction is told to succeed, so the screen goes on to record the share.
        ShareAction.setNextShareSucceeds(true);
        tap(gift.findViewById(R.id.btn_share_submit));
        final Intent[] next = new Intent[1];
        // Polled because the next screen starts only after the share answers.
        waitFor(() -> (next[0] = shadowOf(gift).getNextStartedActivity()) != null);
        assertEquals(ShareCouponDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("9102", next[0].getStringExtra("coupon_id"));
        JsonObject share = ShopServer.find(server.array("couponShares"), "ticket_id", "9102");
        // The record keeps the count of 4 and a description the screen supplied, as the test typed
        // none.
        assertEquals("4", share.get("count").getAsString());
        assertEquals("钱包太满，大家快来抢。", share.get("describe").getAsString());
    }
}

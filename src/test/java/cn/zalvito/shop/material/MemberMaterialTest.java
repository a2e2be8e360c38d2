/*
 * Drives another member's materials page against the test server. It signs in as member 1001 and
 * opens member 1002's page, then unfollows her through a confirmation dialog and checks the fans
 * and follows buttons. It then follows a member from her follow list. Each step is checked on
 * screen and also in the server's JSON arrays. The toTop and rowOf helpers scroll the RecyclerView
 * in half-height steps, idling the main looper between steps. They are shared with MyMaterialTest,
 * which lends find and tapText to this class.
 */
package cn.zalvito.shop.material;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.MaterialAttentionActivity;
import cn.zalvito.shop.activity.MaterialFansActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;
import shopserver.ShopServer;

import static cn.zalvito.shop.material.MyMaterialTest.tapText;
import static cn.zalvito.shop.material.MyMaterialTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Another member's materials, their follows and fans. */
public class MemberMaterialTest extends ServerTest {

    @Test
    public void memberMaterialsUnfollowFansFollows() throws Exception {
        signIn("13800000001", "secret1");
        // Her tea post has lost its pictures on the server; it still lists.
        ShopServer.find(server.array("materials"), "material_id", "7001").add("materialResources", new JsonArray());
        Intent open = new Intent().putExtra("his_member_id", "1002");
        final ShopKeeperMaterialActivity page = Robolectric.buildActivity(ShopKeeperMaterialActivity.class, open).setup().visible().get();
        final TextView name = page.findViewById(R.id.changeName);
        // Polling until the header name appears means the member's data has arrived before the
        // fans count is read.
        waitFor(() -> "店主阿芳".contentEquals(name.getText()));
        assertEquals("3", ((TextView) page.findViewById(R.id.fans_count)).getText().toString());
        final RecyclerView list = page.findViewById(R.id.recycleview);
        waitFor(() -> find(list, "明前龙井到货，一芽一叶，香气清雅。") != null);
        // rowOf may scroll down to reach this post, so the list is returned to its top before the
        // header is used.
        assertNotNull(rowOf(list, "冲泡小视频：85 度水温最合适。"));
        toTop(list);

        // I follow her: the header button unfollows after a confirmation.
        final TextView attention = page.findViewById(R.id.attention);
        assertEquals("已关注", attention.getText().toString());
        tap(attention);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再关注");
        waitFor(() -> "关注".contentEquals(attention.getText()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // The unfollow is checked on the server as well: no materialFollows row pairs 1001 with
        // 1002, and the fans count drops from 3 to 2.
        assertFalse(follows("1001", "1002"));
        assertEquals("2", ((TextView) page.findViewById(R.id.fans_count)).getText().toString());

        // Her fans open on their screen.
        tap(page.findViewById(R.id.fans));
        // getNextStartedActivity only returns the recorded intent; the fans screen is never built,
        // so only its class and his_member_id extra are checked.
        Intent fansIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MaterialFansActivity.class.getName(), fansIntent.getComponent().getClassName());
        assertEquals("1002", fansIntent.getStringExtra("his_member_id"));

        // Whom she follows: 茶友老王, not followed by me yet; following him is stored.
        tap(page.findViewById(R.id.follow));
        Intent followIntent = shadowOf(page).getNextStartedActivity();
        // Unlike the fans screen, the follows screen is built from the recorded intent so that its
        // list can be tapped.
        MaterialAttentionActivity follows = Robolectric.buildActivity(MaterialAttentionActivity.class, followIntent).setup().visible().get();
        final RecyclerView followList = follows.findViewById(R.id.recycleview);
        waitFor(() -> followList.getChildCount() == 1);
        TextView button = rowOf(followList, "茶友老王").findViewById(R.id.attention_button);
        assertEquals("+关注", button.getText().toString());
        tap(button);
        waitFor(() -> follows("1001", "1003"));
        assertEquals("已关注", ((TextView) rowOf(followList, "茶友老王").findViewById(R.id.attention_button)).getText().toString());
    }

    /**
     * Scans materialFollows for a row whose member_id is member and whose attention_member_id is
     * other; the first match ends the scan.
     */
    private boolean follows(String member, String other) {
        for (com.google.gson.JsonElement row : server.array("materialFollows")) {
            if (row.getAsJsonObject().get("member_id").getAsString().equals(member)
                    && row.getAsJsonObject().get("attention_member_id").getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list back to its top, as a finger would. */
    static void toTop(RecyclerView list) {
        // Each pass scrolls up half a list height and idles the looper so new rows are laid out.
        // The 40-pass cap bounds the loop, so a list more than 20 heights tall stops short of its
        // top.
        for (int swipe = 0; swipe < 40 && list.canScrollVertically(-1); swipe++) {
            list.scrollBy(0, -list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row with this text, scrolling the list to it as a finger would (up to the top first, then down). */
    static View rowOf(RecyclerView list, String text) {
        // The search starts upward (-1) and only turns downward once the top is reached.
        int direction = -1;
        for (int swipe = 0; swipe < 40; swipe++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            // Example: the list is at its top and the row is two heights down. The first pass
            // finds nothing and cannot move up, so it scrolls down half a height. The fourth
            // scroll down brings the row into view.
            if (!list.canScrollVertically(direction)) {
                if (direction == 1) {
                    break;
                }
                direction = 1;
            }
            list.scrollBy(0, direction * list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is reached when both ends were hit, or after 40 scroll steps, without finding the
        // text.
        throw new AssertionError("no row " + text);
    }
}

/*
 * Drives the signed-in member's own materials screen. The test checks the header counts, then
 * likes a post in the "mine" tab. In the collection tab it uncollects one material and reports
 * another, and then it deletes a post under review. The list helper finds a tab's fragment by its
 * "type" argument, and settle draws frames so the pager can slide. The find and tapText helpers
 * walk the view tree for shown text. These static helpers, with rowOf from MemberMaterialTest, are
 * shared by both test classes.
 */
package cn.zalvito.shop.material;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.MySourceMaterialHmActivity;
import cn.zalvito.shop.activity.ReportActivity;
import cn.zalvito.shop.fragment.MySourceMaterialHmFragment;
import shopserver.ShopServer;

import static cn.zalvito.shop.material.MemberMaterialTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My materials, a header and two tabs (my posts, my collection) with like, collect, download, delete. */
public class MyMaterialTest extends ServerTest {

    @Test
    public void myMaterialsHeaderTabsLikeCollectDelete() throws Exception {
        signIn("13800000001", "secret1");
        // The post under review has lost its pictures on the server; it still lists.
        ShopServer.find(server.array("materials"), "material_id", "7004").add("materialResources", new JsonArray());
        final MySourceMaterialHmActivity activity = Robolectric.buildActivity(MySourceMaterialHmActivity.class).setup().visible().get();
        final TextView name = activity.findViewById(R.id.changeName);
        waitFor(() -> "小明".contentEquals(name.getText()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.fans_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_attention)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.like_count)).getText().toString());

        // Tab "mine": my two posts, newest (under review) first.
        final RecyclerView mine = list(activity, "0");
        // Both counts are awaited because the adapter can report two items before any rows are
        // attached.
        waitFor(() -> mine.getAdapter().getItemCount() == 2 && mine.getChildCount() == 2);
        View review = rowOf(mine, "第二次回购，审核中的晒单。");
        // The under-review row shows its status label and hides its lin_bottom bar, while the
        // approved row below keeps its thumbs count.
        assertTrue(review.findViewById(R.id.tv_status).isShown());
        assertFalse(review.findViewById(R.id.lin_bottom).isShown());
        View approved = rowOf(mine, "买来送爸爸，包装很用心。");
        assertEquals("1", text(approved, R.id.tv_thumbs));
        // Like my approved post: the server records it and the row counts 2.
        tap(approved.findViewById(R.id.ll_thumbs));
        // The row is looked up again on each poll, because rowOf returns whichever attached child
        // currently shows that text.
        waitFor(() -> "2".equals(text(rowOf(mine, "买来送爸爸，包装很用心。"), R.id.tv_thumbs)));
        assertTrue(hasRow("materialLikes", "1001", "7003"));

        // Tab "collection": uncollect one of the two through the row's menu.
        tapText(activity.getWindow().getDecorView(), "收藏(2)");
        // find skips views that are not VISIBLE, so the pager must finish sliding before the
        // collection fragment's rows can be found.
        settle(activity.getWindow().getDecorView());
        // Type "1" selects the collection fragment and type "0" selects the "mine" fragment.
        final RecyclerView collection = list(activity, "1");
        waitFor(() -> collection.getChildCount() == 2);
        tap(rowOf(collection, "明前龙井到货，一芽一叶，香气清雅。").findViewById(R.id.delete_material));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏");
        // The uncollect is confirmed by the list shrinking to one row and by the server's
        // materialCollections losing the 1001/7001 pair.
        waitFor(() -> collection.getAdapter().getItemCount() == 1 && collection.getChildCount() == 1);
        assertFalse(hasRow("materialCollections", "1001", "7001"));
        // Its menu reports the material that is left (7005).
        tap(rowOf(collection, "老王的茶台，日常一泡。").findViewById(R.id.delete_material));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        // Only the recorded intent is inspected; ReportActivity itself is never built.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("7005", report.getStringExtra("materialId"));

        // Delete my post under review after confirming.
        settle(activity.getWindow().getDecorView());
        // The mine view found at the start is reused here, so the test relies on the pager keeping
        // that fragment's view rather than rebuilding it.
        tapText(activity.getWindow().getDecorView(), "素材(2)");
        settle(activity.getWindow().getDecorView());
        tap(rowOf(mine, "第二次回购，审核中的晒单。").findViewById(R.id.lin_delete_material));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The deletion is checked both by the adapter count and by material 7004 vanishing from
        // the server's materials array.
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertNull(ShopServer.find(server.array("materials"), "material_id", "7004"));
    }

    /**
     * Lets a second pass with the screen drawn each frame, as a phone does (a sliding pager moves as it is drawn),
     * for a page to slide in.
     */
    static void settle(View screen) {
        // The bitmap matches the screen size; createBitmap throws if the screen has not been laid
        // out to a positive width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms each advance the clock by 1020 ms, about one second at roughly 60
        // frames a second.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            screen.draw(canvas);
        }
        // A final idle runs work posted during the last draw without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks for a row pairing member with material by member_id and material_id; it is used for
     * both materialLikes and materialCollections.
     */
    private boolean hasRow(String list, String member, String material) {
        for (com.google.gson.JsonElement row : server.array(list)) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("member_id").getAsString().equals(member) && o.get("material_id").getAsString().equals(material)) {
                return true;
            }
        }
        return false;
    }

    static RecyclerView list(MySourceMaterialHmActivity activity, String type) throws Exception {
        // A one-element array carries the fragment out of the waitFor lambda, which can only
        // capture effectively final locals.
        final MySourceMaterialHmFragment[] found = new MySourceMaterialHmFragment[1];
        waitFor(() -> {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // Requiring a non-null view makes the wait last until the tab's layout exists. A
                // fragment of this class without arguments would throw here.
                if (fragment instanceof MySourceMaterialHmFragment && type.equals(fragment.getArguments().getString("type"))
                        && fragment.getView() != null) {
                    // There is no break, so when several fragments match, the last one in the
                    // manager's list wins.
                    found[0] = (MySourceMaterialHmFragment) fragment;
                }
            }
            return found[0] != null;
        });
        // The lookup is done inside the fragment's own view, so both tabs can use the same
        // recycleview id without clashing.
        return found[0].getView().findViewById(R.id.recycleview);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the shown view with this text, as a finger does. */
    static void tapText(View root, String text) {
        // find returns null when no shown view has the text; the assertion turns that into a
        // failure naming the text.
        View view = find(root, text);
        assertNotNull("no view with text " + text, view);
        tap(view);
    }

    /** The first shown view (under root) with this text. */
    static View find(View root, String text) {
        // A root that is INVISIBLE or GONE cuts off its whole subtree; the visibility of views
        // above root is not checked.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text, character by character, so a substring or text with
        // extra spaces does not match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // The search is depth-first in child index order, so the earliest matching descendant
            // in that order is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

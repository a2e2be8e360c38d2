/*
 * Reports another seller's material twice as the same member. The report screen is reached through
 * the post's menu on that seller's material page, and submit stays disabled until a reason is
 * picked. The server stores the first report. The second is turned down with a toast, and the
 * store keeps a single row.
 */
package cn.zalvito.shop.material;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ReportActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;

import static cn.zalvito.shop.material.MemberMaterialTest.rowOf;
import static cn.zalvito.shop.material.MyMaterialTest.find;
import static cn.zalvito.shop.material.MyMaterialTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a material with a reason; a second report of the same material is refused. */
public class ReportMaterialTest extends ServerTest {

    /**
     * The post's text is how open() finds its row.
     */
    private static final String POST = "老王的茶台，日常一泡。";

    @Test
    public void reportMaterialOnceWithAReason() throws Exception {
        signIn("13800000001", "secret1");
        ReportActivity report = open();
        // No reason picked yet: nothing can be sent.
        assertFalse(report.findViewById(R.id.submit).isEnabled());
        RecyclerView reasons = report.findViewById(R.id.report);
        tap(rowOf(reasons, "内容与商品不符").findViewById(R.id.reason));
        // The reason's button turns enabled to show it is picked.
        assertTrue(rowOf(reasons, "内容与商品不符").findViewById(R.id.report_button).isEnabled());
        tap(report.findViewById(R.id.submit));
        // A successful submit closes the screen.
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Exactly one report is stored, for material 7005 with reason_id 2.
        assertEquals(1, server.array("materialReports").size());
        JsonObject row = server.array("materialReports").get(0).getAsJsonObject();
        assertEquals("7005", row.get("material_id").getAsString());
        assertEquals("2", row.get("reason_id").getAsString());

        // The same member reporting it again: the server answers -1 with its reason; the screen closes.
        ShadowToast.reset();
        // A fresh report screen, reached by the same path.
        ReportActivity again = open();
        tap(rowOf((RecyclerView) again.findViewById(R.id.report), "色情低俗").findViewById(R.id.reason));
        tap(again.findViewById(R.id.submit));
        waitFor(again::isFinishing);
        assertEquals("您已举报过该素材", ShadowToast.getTextOfLatestToast());
        // The refused report adds no row.
        assertEquals(1, server.array("materialReports").size());
    }

    /** From the author's material page: the post's menu, 举报. */
    private ReportActivity open() throws Exception {
        // his_member_id 1003 opens that seller's material page.
        final ShopKeeperMaterialActivity page = Robolectric.buildActivity(ShopKeeperMaterialActivity.class,
                new Intent().putExtra("his_member_id", "1003")).setup().visible().get();
        final RecyclerView list = page.findViewById(R.id.recycleview);
        waitFor(() -> find(list, POST) != null);
        // delete_material is the post's menu button here; it opens the dialog that holds the
        // report entry.
        tap(rowOf(list, POST).findViewById(R.id.delete_material));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Intent intent = shadowOf(page).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().visible().get();
        final RecyclerView reasons = report.findViewById(R.id.report);
        // Returns only once all four reasons have loaded.
        waitFor(() -> reasons.getChildCount() == 4);
        return report;
    }
}

package cn.zalvito.shop.material;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ReportActivity;

import static cn.zalvito.shop.material.MemberMaterialTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J64: report a material with a reason; a second report of the same material is refused. */
@Config(qualifiers = "w411dp-h3000dp")
public class ReportMaterialTest extends ServerTest {

    @Test
    public void j64_reportMaterialOnceWithAReason() throws Exception {
        signIn("13800000001", "secret1");
        ReportActivity report = open();
        // No reason chosen yet: nothing can be sent.
        assertFalse(report.findViewById(R.id.submit).isEnabled());
        RecyclerView reasons = report.findViewById(R.id.report);
        rowOf(reasons, "内容与商品不符").findViewById(R.id.reason).performClick();
        assertTrue(report.findViewById(R.id.submit).isEnabled());
        report.findViewById(R.id.submit).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.array("materialReports").size());
        JsonObject row = server.array("materialReports").get(0).getAsJsonObject();
        assertEquals("7005", row.get("material_id").getAsString());
        assertEquals("2", row.get("reason_id").getAsString());

        // The same member reporting it again: the server answers -1 with its reason; the screen closes.
        ShadowToast.reset();
        ReportActivity again = open();
        rowOf((RecyclerView) again.findViewById(R.id.report), "色情低俗").findViewById(R.id.reason).performClick();
        again.findViewById(R.id.submit).performClick();
        waitFor(again::isFinishing);
        assertEquals("您已举报过该素材", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.array("materialReports").size());
    }

    private ReportActivity open() throws Exception {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("materialId", "7005")).setup().get();
        final RecyclerView reasons = report.findViewById(R.id.report);
        waitFor(() -> reasons.getChildCount() == 4);
        return report;
    }
}

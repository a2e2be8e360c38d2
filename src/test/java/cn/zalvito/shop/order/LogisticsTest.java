/*
 * Checks the two logistics screens against the test server's shipment data. LogisticActivity takes
 * order_id and ordIvId and shows the tracking number, the courier and a RecyclerView timeline,
 * plus a copy button. OrderFollowActivity takes its order under "orderId" instead and fills a
 * ListView. The second test shows that an order with no shipment leaves the number empty and hides
 * the copy button.
 */
package cn.zalvito.shop.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.LogisticActivity;
import cn.zalvito.shop.activity.OrderFollowActivity;

import static org.junit.Assert.assertEquals;

/** Logistics tracking of an order. */
public class LogisticsTest extends ServerTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logisticsTimelineLoadsFromTheServerAndCopiesTheTrackingNumber() throws Exception {
        signIn("13800000001", "secret1");
        final LogisticActivity activity = Robolectric.buildActivity(LogisticActivity.class, new Intent()
                .putExtra("order_id", "9003").putExtra("ordIvId", "HM20240420003")).setup().visible().get();
        // The tracking number's arrival marks the server reply as loaded; the courier and the
        // three scans are read after it.
        waitFor(() -> text(activity, R.id.logistic_id).equals("SF1234567890"));
        assertEquals("顺丰速运", text(activity, R.id.company));
        RecyclerView scans = activity.findViewById(R.id.list);
        assertEquals(3, scans.getAdapter().getItemCount());
        // Copying puts the number on the clipboard and also shows the 已复制 toast.
        tap(activity.findViewById(R.id.logistic_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // The older tracking screen, started by intent, shows the same parcel.
        final OrderFollowActivity follow = Robolectric.buildActivity(OrderFollowActivity.class, new Intent()
                .putExtra("orderId", "9004").putExtra("ordIvId", "HM20240410004")).setup().visible().get();
        // Order 9004 carries tracking number ZT9876543210 and two scans, and the wait on its
        // number orders the checks after it.
        waitFor(() -> text(follow, R.id.waybillNum_value).equals("ZT9876543210"));
        assertEquals("中通快递", text(follow, R.id.express_value));
        assertEquals(2, ((ListView) follow.findViewById(R.id.follow_list)).getAdapter().getCount());
    }

    @Test
    public void anUnshippedOrderHasNoTrackingNumberToCopy() throws Exception {
        signIn("13800000001", "secret1");
        final LogisticActivity activity = Robolectric.buildActivity(LogisticActivity.class,
                new Intent().putExtra("order_id", "9002")).setup().visible().get();
        // The copy button must become GONE, not merely INVISIBLE; order 9002 is opened without an
        // ordIvId extra and its number text stays empty.
        waitFor(() -> activity.findViewById(R.id.logistic_copy).getVisibility() == View.GONE);
        assertEquals("", text(activity, R.id.logistic_id));
    }
}

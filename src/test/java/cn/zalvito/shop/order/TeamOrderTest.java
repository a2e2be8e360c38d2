/*
 * Starts the team order list by intent with an m_lv extra of "1", waits until the list holds four
 * rows, and checks the first row's name and status text. It then taps that row and checks the
 * intent it starts: the order detail screen, carrying the order and member ids, with is_self
 * false.
 */
package cn.zalvito.shop.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.activity.TeamOrderListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The team orders list (started by intent: nothing in the app starts it). */
public class TeamOrderTest extends ServerTest {

    @Test
    public void teamOrdersListTheShopsCustomersOrdersAndOpenTheirDetail() throws Exception {
        signIn("13800000002", "secret2");
        // setup() runs create, start and resume, and visible() attaches the window, so rows are
        // laid out and can be tapped.
        final TeamOrderListActivity activity = Robolectric.buildActivity(TeamOrderListActivity.class,
                new Intent().putExtra("m_lv", "1")).setup().visible().get();
        final RecyclerView rows = activity.findViewById(R.id.recycleview);
        // The four orders member 1001 placed through shop 3001; the keeper's own order is not among them.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        View first = rows.getChildAt(0);
        assertEquals("1:小明", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("待付款", ((TextView) first.findViewById(R.id.status_flag)).getText().toString());
        tap(first);
        // The tap starts no real activity here; getNextStartedActivity takes the intent it
        // recorded, so the extras can be read directly.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("order_id"));
        assertEquals("1001", detail.getStringExtra("member_id"));
        assertFalse(detail.getBooleanExtra("is_self", true));
    }
}

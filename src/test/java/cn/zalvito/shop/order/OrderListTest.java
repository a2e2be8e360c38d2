/*
 * Checks the buyer's order list and order search against the test server. The test opens the list
 * on status tab "30", pays and cancels order 9001 from its row, then follows the search bar to the
 * search screen and opens a found order. list() looks the visible RecyclerView up anew on each
 * call, because the tab's list may not exist yet; the waits therefore check for null before
 * counting rows.
 */
package cn.zalvito.shop.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.activity.OrderListActivity;
import cn.zalvito.shop.activity.PayOptionActivity;
import cn.zalvito.shop.activity.SearchOrderActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list with its status tabs, buyer and shop views, cancel and pay; order search. */
public class OrderListTest extends ServerTest {

    /**
     * OrderTestSupport.visibleList searches the decor view, and callers treat a null result as not
     * loaded yet.
     */
    static RecyclerView list(android.app.Activity activity) {
        return OrderTestSupport.visibleList(activity.getWindow().getDecorView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject order(String id) {
        return ShopServer.find(server.array("orders"), "order_id", id);
    }

    @Test
    public void orderListTabsCancelPayAndSearch() throws Exception {
        signIn("13800000001", "secret1");
        // only_self with status "30" opens the tab whose single row is order 9001.
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("only_self", true).putExtra("status", "30")).setup().visible().get();
        // The unpaid tab: only order 9001.
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 1);
        RecyclerView rows = list(activity);
        View row = rows.getChildAt(0);
        assertEquals("HM20240501001", text(row, R.id.order_id));
        assertEquals("待付款", text(row, R.id.status_flag));
        assertEquals("共3个", text(row, R.id.count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.go_pay).getVisibility());

        // Pay opens the pay options for the order's payment number.
        tap(row.findViewById(R.id.go_pay));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOptionActivity.class.getName(), pay.getComponent().getClassName());
        // Pay sends the payment number "R9001" (order_rel style) in EXTRA_TITLE and the total as
        // the string "320.90".
        assertEquals("R9001", pay.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("320.90", pay.getStringExtra("order_price"));

        // Cancel with a reason: the server cancels it and the tab empties.
        tap(row.findViewById(R.id.cancel_order));
        OrderTestSupport.chooseInLatestDialog("不想买了");
        // Success shows as the 取消成功 toast, after which the server's order holds status "90" and
        // the chosen reason.
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("90", order("9001").get("status").getAsString());
        assertEquals("不想买了", order("9001").get("cancel_reason").getAsString());
        // The cancelled order leaves the tab, so its list empties.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 0);

        // The search bar opens the order search, which finds by product name.
        tap(activity.findViewById(R.id.search_edit));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchOrderActivity.class.getName(), search.getComponent().getClassName());
        final SearchOrderActivity searching = Robolectric.buildActivity(SearchOrderActivity.class, search).setup().visible().get();
        // The search finds by product name, so 洗发水 matches order 9003's shampoo.
        OrderTestSupport.search(searching, "洗发水");
        waitFor(() -> list(searching) != null && list(searching).getAdapter().getItemCount() == 1);
        View found = list(searching).getChildAt(0);
        assertEquals("HM20240420003", text(found, R.id.order_id));
        // The row's lower part, below the search bar (the row opens its order wherever it is touched).
        tap(found.findViewById(R.id.count));
        Intent detail = shadowOf(searching).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("order_id"));
        // The detail opens with order_id "9003" and is_self true.
        assertTrue(detail.getBooleanExtra("is_self", false));
    }
}

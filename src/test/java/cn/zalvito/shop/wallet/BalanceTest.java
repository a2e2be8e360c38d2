/*
 * Drives the newer balance screens in Robolectric against a server reached through ServerTest,
 * signing in first and polling with waitFor until fetched data shows up as screen text. Each
 * screen is built directly with Robolectric.buildActivity. The intent a tap fires is only checked
 * for its target class and extras. Texts gathered by Screens.texts are the main probe, and adapter
 * counts check the shape of each list.
 */
package cn.zalvito.shop.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.BalanceDetailActivity;
import cn.zalvito.shop.activity.CashWithdrawalActivity;
import cn.zalvito.shop.activity.NewBalanceActivity;
import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.activity.ProfitDetailedActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;

import static cn.zalvito.shop.wallet.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The balance page, the balance details in two tabs and the pending-earnings orders. */
public class BalanceTest extends ServerTest {

    @Test
    public void balancePageDetailsAndPendingEarnings() throws Exception {
        // The account signed in here holds ¥1288.50 and has pending-earnings orders; the real_name
        // extra is what the withdrawal intent later passes on as realName.
        signIn("13800000002", "secret2");
        final NewBalanceActivity balance = Robolectric.buildActivity(NewBalanceActivity.class,
                new Intent().putExtra("real_name", "李芳")).setup().visible().get();
        waitFor(() -> texts(balance).contains("¥1288.50"));
        // Header, the pending-earnings summary, the first three of four orders, the "more" footer.
        RecyclerView list = (RecyclerView) balance.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(texts(balance).contains("DD2024060101"));
        // intoBalance opens the withdrawal screen, carrying the name under a different key than
        // the one it arrived with.
        tap(balance.findViewById(R.id.intoBalance));
        Intent withdraw = shadowOf(balance).getNextStartedActivity();
        assertEquals(CashWithdrawalActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("李芳", withdraw.getStringExtra("realName"));
        tap(balance.findViewById(R.id.topRightTxt));
        assertEquals(BalanceDetailActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());

        // Details: money out first, money in on the second tab.
        final BalanceDetailActivity details = Robolectric.buildActivity(BalanceDetailActivity.class).setup().visible().get();
        // The first tab holds only outgoing entries, so the +1000.00 income must stay absent until
        // the tab is switched.
        waitFor(() -> texts(details).contains("-100.00"));
        assertFalse(texts(details).contains("+1000.00"));
        // The second tab of the strip.
        tap(((android.view.ViewGroup) ((XTabLayout) details.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        waitFor(() -> texts(details).contains("+1000.00"));
        // Incomes of 1000.00 and 388.50, less the 100.00 paid out, add up to the 1288.50 balance
        // shown on the main page.
        assertTrue(texts(details).contains("+388.50"));
        assertFalse(texts(details).contains("-100.00"));

        // All four orders with pending earnings; a row opens its order.
        final ProfitDetailedActivity profit = Robolectric.buildActivity(ProfitDetailedActivity.class).setup().visible().get();
        waitFor(() -> texts(profit).contains("2024-06-01 10:00:00"));
        List<String> shown = texts(profit);
        assertTrue(shown.contains("待收货"));
        assertTrue(shown.contains("¥12.80"));
        RecyclerView orders = (RecyclerView) profit.findViewById(R.id.recycleview);
        // Counts the adapter's data rather than child views, since a RecyclerView only creates
        // views for rows that fit on screen.
        assertEquals(4, ((BaseRecyclerAdapter<?>) orders.getAdapter()).getDataList().size());
        tap(orders.getChildAt(0));
        Intent order = shadowOf(profit).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The first row's order is 5101, handed to OrderDetailActivity under order_id.
        assertEquals("5101", order.getStringExtra("order_id"));
    }

    @Test
    public void balancePageWithoutEarningsShowsOnlyTheBalance() throws Exception {
        signIn("13800000001", "secret1");
        // Without a real_name extra and with no earnings, the list holds only the header row
        // showing ¥0.00.
        final NewBalanceActivity balance = Robolectric.buildActivity(NewBalanceActivity.class).setup().visible().get();
        waitFor(() -> texts(balance).contains("¥0.00"));
        assertEquals(1, ((RecyclerView) balance.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}

/*
 * Checks the order detail screen against the seeded orders. First come the fields of shipped order
 * 9003 and the screens its buttons start, then the cancelling of paid order 9002 and the pay
 * button of unpaid order 9001. Each started screen is inspected only through the intent it was
 * given. openDetail and text have package access, so AfterSalesApplyTest reaches the after-sales
 * screen the same way.
 */
package cn.zalvito.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AfterSalesActivity;
import cn.zalvito.shop.activity.InvoiceListActivity;
import cn.zalvito.shop.activity.LogisticActivity;
import cn.zalvito.shop.bean.BackDetailBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail screen. */
public class OrderDetailTest extends ServerTest {

    /**
     * order_rel is "R" plus the id, so "9003" gives "R9003", and is_self is true. The method
     * returns right after setup, before the server's data has arrived, so callers wait on a field
     * before reading.
     */
    static Activity openDetail(String orderId) {
        return Robolectric.buildActivity(cn.zalvito.shop.activity.OrderDetailActivity.class, new Intent()
                .putExtra("order_id", orderId).putExtra("order_rel", "R" + orderId).putExtra("is_self", true)).setup().visible().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderDetailShowsOrderAndLeadsToLogisticsInvoicesAndAfterSales() throws Exception {
        signIn("13800000001", "secret1");
        final Activity detail = openDetail("9003");
        // The flow message fills only after loading, so it is the wait signal for the fields
        // below.
        waitFor(() -> text(detail, R.id.flow_message).contains("正在派送"));
        assertEquals("小明", text(detail, R.id.ship_name));
        assertEquals("¥135.00", text(detail, R.id.pay_amount));
        assertEquals("2024-04-20 15:30:00", text(detail, R.id.order_time));
        ViewGroup goods = detail.findViewById(R.id.goods_list);
        View line = goods.getChildAt(0);
        assertEquals("氨基酸洗发水 500ml", ((TextView) line.findViewById(R.id.goods_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.check_logistics).getVisibility());

        tap(detail.findViewById(R.id.check_logistics));
        Intent logistics = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics screen is given a LogisticsInfo in EXTRA_TEMPLATE that carries the
        // tracking number.
        assertEquals("SF1234567890", ((LogisticsInfo) logistics.getSerializableExtra(Intent.EXTRA_TEMPLATE)).getSnum());

        // An invoiced order: its electronic invoice can be looked at.
        assertEquals("电子发票", text(detail, R.id.invoice_type));
        tap(detail.findViewById(R.id.invoice_status));
        Intent invoices = shadowOf(detail).getNextStartedActivity();
        assertEquals(InvoiceListActivity.class.getName(), invoices.getComponent().getClassName());
        // The invoice list receives the order number in EXTRA_TEXT, the same extra InvoiceTest
        // starts its list with.
        assertEquals("HM20240420003", invoices.getStringExtra(Intent.EXTRA_TEXT));

        // After-sales for the goods: the server drafts one item of the three.
        assertEquals(View.VISIBLE, line.findViewById(R.id.return_goods).getVisibility());
        tap(line.findViewById(R.id.return_goods));
        final Intent[] apply = new Intent[1];
        // The after-sales screen starts only after the server's draft answer, so its intent is
        // polled rather than read once.
        waitFor(() -> (apply[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(AfterSalesActivity.class.getName(), apply[0].getComponent().getClassName());
        BackDetailBean draft = (BackDetailBean) apply[0].getSerializableExtra("back_detail");
        // The draft is one item of three returnable at 45.00, the values AfterSalesApplyTest
        // builds its count and 90.00 total on.
        assertEquals("1", draft.getBack_count());
        assertEquals("3", draft.getCanBackNum());
        assertEquals("45.00", draft.getBack_apply_amount());
    }

    @Test
    public void cancellingAPaidOrderRefundsItAndAnUnpaidOneShowsPay() throws Exception {
        signIn("13800000001", "secret1");
        final Activity paid = openDetail("9002");
        waitFor(() -> "小明".equals(text(paid, R.id.ship_name)));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.cancel_order).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.go_pay).getVisibility());
        // Cancelling a paid order asks for a reason; afterwards the screen finishes with RESULT_OK
        // and the server marks refund_status "10".
        tap(paid.findViewById(R.id.cancel_order));
        OrderTestSupport.chooseInLatestDialog("价格太贵了");
        waitFor(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("10", ShopServer.find(server.array("orders"), "order_id", "9002").get("refund_status").getAsString());

        final Activity unpaid = openDetail("9001");
        // Unpaid order 9001 shows a pay button whose label starts with 去支付 and has no logistics
        // button.
        waitFor(() -> unpaid.findViewById(R.id.go_pay).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) unpaid.findViewById(R.id.go_pay)).getText().toString().startsWith("去支付"));
        assertEquals(View.GONE, unpaid.findViewById(R.id.check_logistics).getVisibility());
    }
}

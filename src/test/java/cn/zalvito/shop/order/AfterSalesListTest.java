/*
 * Checks the after-sales list, the after-sales detail with its revoke button, and the entry of a
 * return tracking number, all against the seeded record 8001 on the test server. Tests alter that
 * record through detail8001 before opening a screen, so the screen loads the changed status or
 * return method. The first test walks from the list to the detail to the tracking entry, then
 * feeds the entry's result back to the detail. The other detail tests open the detail straight
 * from an intent carrying detail_id. The last test signs in with the second account and opens the
 * list in shop mode.
 */
package cn.zalvito.shop.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AfterSalesDetailActivity;
import cn.zalvito.shop.activity.AfterSalesListActivity;
import cn.zalvito.shop.activity.InputLogisticActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-sales list (buyer and shop), the detail with revoke, and the return tracking number. */
public class AfterSalesListTest extends ServerTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The record is looked up on every call, so addProperty changes land in the server's own data
     * and later reads see what the server stored.
     */
    private JsonObject detail8001() {
        return ShopServer.find(server.array("backDetails"), "detail_id", "8001");
    }

    @Test
    public void afterSalesListDetailAndReturnTrackingNumber() throws Exception {
        signIn("13800000001", "secret1");
        final AfterSalesListActivity list = Robolectric.buildActivity(AfterSalesListActivity.class).setup().visible().get();
        final RecyclerView rows = list.findViewById(R.id.recycleview);
        // The adapter must hold the buyer's single application before row 0 can be read.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("退货中", text(row, R.id.status));
        assertEquals("不粘炒锅 32cm", text(row, R.id.tv_description));
        tap(row.findViewById(R.id.cv_content));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AfterSalesDetailActivity.class.getName(), open.getComponent().getClassName());

        final AfterSalesDetailActivity detail = Robolectric.buildActivity(AfterSalesDetailActivity.class, open).setup().visible().get();
        // The refund number appears only after the server's detail has arrived, so waiting on it
        // orders the checks that follow; text is read through the decor view.
        waitFor(() -> "SH20240415001".equals(text(detail.getWindow().getDecorView(), R.id.refund_num)));
        assertEquals("退货中", text(detail.getWindow().getDecorView(), R.id.status_txt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.input_logistic_layout).getVisibility());
        // Shipped back by the buyer: the return address and no door pick-up tip.
        assertFalse(detail.findViewById(R.id.tips_card_msg).isShown());
        assertTrue(detail.findViewById(R.id.addr_layout).isShown());
        tap(detail.findViewById(R.id.input_logistic_layout));
        Intent input = shadowOf(detail).getNextStartedActivity();
        assertEquals(InputLogisticActivity.class.getName(), input.getComponent().getClassName());

        final InputLogisticActivity entry = Robolectric.buildActivity(InputLogisticActivity.class, input).setup().visible().get();
        // Both fields are empty here, so the server's message comes back as a toast and the entry
        // screen stays open.
        tap(entry.findViewById(R.id.submit));
        // Nothing typed: the server asks for the courier and keeps the screen open.
        waitFor(() -> "请填写快递公司".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) entry.findViewById(R.id.express_company)).setText("圆通速递");
        ((EditText) entry.findViewById(R.id.tracking)).setText("YT5566778899");
        tap(entry.findViewById(R.id.submit));
        // The entry screen finishing is taken as the sign that the second submit succeeded, after
        // which the server's record holds the company and number.
        waitFor(entry::isFinishing);
        assertEquals("YT5566778899", detail8001().get("expressage_num").getAsString());
        assertEquals("圆通速递", detail8001().get("expressage_company").getAsString());

        // The entry screen's own result intent is handed back to the detail as the answer to the
        // request it started; only then does the detail show the logistics block with the number.
        shadowOf(detail).receiveResult(input, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        waitFor(() -> detail.findViewById(R.id.logistic_layout).getVisibility() == View.VISIBLE);
        assertEquals("YT5566778899", text(detail.getWindow().getDecorView(), R.id.logistic_num));
    }

    @Test
    public void revokingAnApplicationUnderReviewClosesIt() throws Exception {
        // Status "1" is written on the server before the screen opens, so the detail shows 审核中 and
        // offers the revoke button.
        detail8001().addProperty("back_status", "1");
        signIn("13800000001", "secret1");
        final AfterSalesDetailActivity detail = Robolectric.buildActivity(AfterSalesDetailActivity.class,
                new Intent().putExtra("detail_id", "8001")).setup().visible().get();
        waitFor(() -> "SH20240415001".equals(text(detail.getWindow().getDecorView(), R.id.refund_num)));
        assertEquals("审核中", text(detail.getWindow().getDecorView(), R.id.status_txt));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tips_card_msg).contains("可查看商品的退货地址"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recall_application).getVisibility());
        tap(detail.findViewById(R.id.recall_application));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btn_pos confirms the revoke in the dialog the tap opened.
        tap(confirm.findViewById(R.id.btn_pos));
        waitFor(detail::isFinishing);
        // A confirmed revoke stores status "6" and finishes the screen with a refresh extra set to
        // true in its result.
        assertEquals("6", detail8001().get("back_status").getAsString());
        assertEquals(true, shadowOf(detail).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void aDoorPickupReturnShowsThePickupAddressUnderReviewAndAfterApproval() throws Exception {
        signIn("13800000001", "secret1");
        // As saved for 快递上门取件 (back_style "1") with the chosen pickup address.
        detail8001().addProperty("back_style", "1");
        detail8001().addProperty("door_address", "浙江省杭州市西湖区文三路 100 号");
        // Each status, "1" and then "3", gets a freshly built detail screen, and both must show
        // the pick-up tip and address and hide the tracking entry.
        for (String status : new String[]{"1", "3"}) {
            detail8001().addProperty("back_status", status);
            final AfterSalesDetailActivity detail = Robolectric.buildActivity(AfterSalesDetailActivity.class,
                    new Intent().putExtra("detail_id", "8001")).setup().visible().get();
            View root = detail.getWindow().getDecorView();
            waitFor(() -> "SH20240415001".equals(text(root, R.id.refund_num)));
            assertTrue(text(root, R.id.tips_card_msg).contains("取件"));
            assertTrue(detail.findViewById(R.id.pick_addr_layout).isShown());
            assertEquals("浙江省杭州市西湖区文三路 100 号", text(root, R.id.pick_addr_address));
            assertFalse(detail.findViewById(R.id.input_logistic_layout).isShown());
        }
    }

    @Test
    public void aRejectedApplicationDoesNotSayTheRefundIsUnderWay() throws Exception {
        signIn("13800000001", "secret1");
        // Status "2" is the rejected case: the tip title becomes the rejection-reason heading, and
        // the message must not contain 退款.
        detail8001().addProperty("back_status", "2");
        final AfterSalesDetailActivity detail = Robolectric.buildActivity(AfterSalesDetailActivity.class,
                new Intent().putExtra("detail_id", "8001")).setup().visible().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "审核不通过原因".equals(text(root, R.id.tips_title)));
        assertFalse(text(root, R.id.tips_msg).contains("退款"));
    }

    @Test
    public void theShopSeesItsCustomersApplications() throws Exception {
        // The second account signs in, and is_shop true makes the list show applications for that
        // shop; its one row carries the order number of record 8001.
        signIn("13800000002", "secret2");
        final AfterSalesListActivity shop = Robolectric.buildActivity(AfterSalesListActivity.class,
                new Intent().putExtra("is_shop", true)).setup().visible().get();
        final RecyclerView rows = shop.findViewById(R.id.recycleview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("SH20240415001", text(rows.getChildAt(0), R.id.order_number));
    }
}

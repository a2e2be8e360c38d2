/*
 * Drives checkout end to end against the in-process shop server. A signed-in member goes from the
 * cart to the confirm-order screen and submits; the pay SDK results are set before each submit.
 * Each test then asserts the screen that follows and the order, cart, stock, wallet and coupon
 * rows the server holds. checkout() is the shared entry: it waits for the cart, then builds the
 * confirm screen from the intent the cart starts. next() polls for the following started activity
 * while advancing the main looper, so asynchronous answers can land between checks.
 */
package cn.zalvito.shop.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.BuyDetailListActivity;
import cn.zalvito.shop.activity.HmCoinActivity;
import cn.zalvito.shop.activity.OpenInvoiceActivity;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.activity.PayFailActivity;
import cn.zalvito.shop.activity.PayOptionActivity;
import cn.zalvito.shop.activity.PaySuccessActivity;
import cn.zalvito.shop.activity.ShopcartActivity;
import cn.zalvito.shop.fragment.HmCoinFragment;
import cn.zalvito.shop.widget.TitleEditText;
import cn.zalvito.shop.wxapi.WXPayEntryActivity;
import shopserver.CartEndpoints;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm order and pay, pay an existing order, invoice details, coupons. */
public class CheckoutTest extends ServerTest {

    /** From the cart's checkout button to the confirm-order screen, as the member does it. */
    private OrderSureActivity checkout() throws Exception {
        // Building through setup() and visible() gives the cart a full lifecycle, so its fragment
        // has a view tree to search.
        ShopcartActivity cart = Robolectric.buildActivity(ShopcartActivity.class).setup().visible().get();
        View root = cart.shopcartFragment.getView();
        // The button's enabled state is polled rather than asserted, as it can change after setup
        // returns.
        waitFor(() -> root.findViewById(R.id.btn_goto_pay).isEnabled());
        tap(root.findViewById(R.id.btn_goto_pay));
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
        assertEquals(OrderSureActivity.class.getName(), next[0].getComponent().getClassName());
        // The confirm screen is built from the cart's own intent, so it receives whatever extras
        // the cart put there.
        return Robolectric.buildActivity(OrderSureActivity.class, next[0]).setup().visible().get();
    }

    /**
     * Polls for the next activity the given one starts, idling the main looper 100 ms per check so
     * posted and delayed messages run. If waitFor gives up with an AssertionError, the rethrown
     * error carries the latest toast text, showing any message the screen gave instead of moving
     * on.
     */
    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        try {
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }

    /**
     * Scans the container's direct children in order and returns the first whose textId view reads
     * exactly name, or null if none match. A child without that view makes the read throw a
     * NullPointerException.
     */
    private static View payRow(ViewGroup container, int textId, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (name.equals(((TextView) container.getChildAt(i).findViewById(textId)).getText().toString())) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The newest order is the last element of the server's orders array; on an empty array get(-1)
     * throws.
     */
    private JsonObject lastOrder() {
        return server.array("orders").get(server.array("orders").size() - 1).getAsJsonObject();
    }

    /**
     * Any id that is not a TextView fails here with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmOrderSubmitAndPayByWechat() throws Exception {
        signIn("13800000001", "secret1");
        OrderSureActivity sure = checkout();
        assertEquals("小明", text(sure, R.id.buyer_name));
        assertEquals("浙江省杭州市西湖区文三路 100 号", text(sure, R.id.buyer_address));
        // The bought goods in detail.
        tap(sure.findViewById(R.id.go_buy_detail));
        // The intent is read without polling, so the tap must start the detail screen before it
        // returns.
        BuyDetailListActivity detail = Robolectric.buildActivity(BuyDetailListActivity.class, shadowOf(sure).getNextStartedActivity()).setup().visible().get();
        assertNotNull(CartTest.row(detail.getWindow().getDecorView(), R.id.recycleview, R.id.product_desc, "西湖龙井"));
        // The mask at its flash price.
        assertEquals("¥39.90", ((TextView) CartTest.row(detail.getWindow().getDecorView(), R.id.recycleview, R.id.product_desc, "面膜")
                .findViewById(R.id.product_price)).getText().toString());
        // Counting orders before the submit lets the later check prove that exactly one order was
        // added.
        int orders = server.array("orders").size();

        // WeChat is the default pay type; WeChat is there and the user pays.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        // With WeChat the default way, the submit leads to WXPayEntryActivity, which next() picks
        // up.
        tap(sure.findViewById(R.id.commit));
        Intent wechat = next(sure);
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        JsonObject order = lastOrder();
        assertEquals(orders + 1, server.array("orders").size());
        assertEquals("30", order.get("status").getAsString());
        assertEquals("295.90", order.get("final_amount").getAsString());
        // The order line for the mask keeps the 39.90 flash price seen in the detail list.
        assertEquals("39.90", ShopServer.find(order.getAsJsonArray("products"), "product_id", "200301").get("price").getAsString());
        assertEquals("wxpay", order.get("pay_type").getAsString());
        // The prepay id must carry the order number in characters 2 through 6, which ties the
        // WeChat request to the order just created.
        assertEquals(order.get("order_rel").getAsString(), WXAPIFactory.getLastPayReq().prepayId.substring(2, 7));
        // The ordered goods left the cart and the stock; the unticked ones stay.
        assertNull(ShopServer.find(server.array("cartItems"), "product_id", "200101"));
        // Only ticked rows leave the cart; the unticked 200402 row is still there.
        assertNotNull(ShopServer.find(server.array("cartItems"), "product_id", "200402"));
        // Index 1 of what CartEndpoints.product returns carries the store count read here.
        assertEquals("28", CartEndpoints.product(server, "200101")[1].get("store").getAsString());

        // WeChat answers through the app's WXPayEntryActivity, which tells PaymentUtils.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        // The success screen is started from the confirm screen, not from WXPayEntryActivity, so
        // the poll watches sure.
        Intent result = next(sure);
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        // The order number travels to the success screen as the order_rel extra.
        assertEquals(order.get("order_rel").getAsString(), result.getStringExtra("order_rel"));
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().visible().get();
        assertEquals(order.get("order_rel").getAsString(), text(success, R.id.order_number));
    }

    @Test
    public void payStandInsAnswerUnpaidAndBalanceNeedsThePayPassword() throws Exception {
        // The shop-keeper has 1288.50 balance and a pay password (12345678).
        signIn("13800000002", "secret2");
        // Seven of 200501 for member 1002, ticked, so the goods cost more than the balance can
        // cover.
        server.array("cartItems").add(JsonParser.parseString(
                "{\"member_id\":\"1002\",\"goods_id\":\"2005\",\"product_id\":\"200501\",\"quantity\":\"7\",\"is_selected\":true}"));
        // A default address (def_addr Y) for member 1002, so the confirm screen has an address to
        // use.
        server.array("addresses").add(JsonParser.parseString("{\"addr_id\":\"520\",\"member_id\":\"1002\",\"name\":\"阿芳\",\"mobile\":\"13800000002\","
                + "\"tel\":\"\",\"zip\":\"\",\"area\":\"2,21,211\",\"pvc_id\":\"2\",\"local_id\":\"21\",\"country_id\":\"211\",\"pvc_name\":\"江苏省\","
                + "\"local_name\":\"南京市\",\"country_name\":\"玄武区\",\"addr\":\"北京东路 1 号\",\"def_addr\":\"Y\",\"ident_code\":\"\"}"));
        OrderSureActivity sure = checkout();
        // Pay by Alipay and use the balance: the server works out the rest.
        tap(payRow((ViewGroup) sure.findViewById(R.id.pay_container), R.id.pay_type, "支付宝"));
        // The balance tap sends the pay way the screen holds, which it takes from the server's answer: wait until
        // the screen marks Alipay.
        android.graphics.drawable.Drawable.ConstantState marked = sure.getDrawable(R.mipmap.check_positive).getConstantState();
        // Drawables from the same resource share one ConstantState, so an identity check tells
        // whether the Alipay row shows the checked mark.
        waitFor(() -> marked == ((ImageView) payRow((ViewGroup) sure.findViewById(R.id.pay_container), R.id.pay_type, "支付宝")
                .findViewById(R.id.check_box)).getDrawable().getConstantState());
        // The server's checkout record for 1002 must hold alipay before the balance tap sends it
        // back.
        assertEquals("alipay", CartEndpoints.checkouts(server).getAsJsonObject("1002").get("payment").getAsString());
        tap(sure.findViewById(R.id.use_balance));
        // is_ye turns to Y on the server once the balance tap's request lands.
        waitFor(() -> "Y".equals(CartEndpoints.checkouts(server).getAsJsonObject("1002").get("is_ye").getAsString()));
        // The screen has taken the server's answer once its label says the balance is used.
        waitFor(() -> text(sure, R.id.balance_label).startsWith("使用余额"));
        // Counted here so the wrong-password attempt can be shown to add no order.
        int orders = server.array("orders").size();

        tap(sure.findViewById(R.id.commit));
        // With the balance in use, the submit asks for the pay password in a dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("87654321");
        tap(dialog.findViewById(R.id.ensure));
        // A wrong password gives only this toast; the check below proves no order was made.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server.array("orders").size());

        tap(sure.findViewById(R.id.commit));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("12345678");
        // The right password lets the order go through to Alipay for the part the balance does not
        // cover.
        tap(dialog.findViewById(R.id.ensure));
        // 7 x 199.00 = 1393.00; the balance pays 1288.50 and Alipay the remaining 104.50. Alipay's stand-in answers
        // "cancelled" (unpaid) when no test says otherwise.
        Intent result = next(sure);
        // The unpaid Alipay answer leads to the failure screen, with the channel name passed as
        // pay_channel.
        assertEquals(PayFailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("支付宝", result.getStringExtra("pay_channel"));
        JsonObject order = lastOrder();
        assertEquals("104.50", order.get("final_amount").getAsString());
        // The whole 1288.50 balance goes into the order, leaving the wallet at 0.00.
        assertEquals("1288.50", order.get("can_use_balance").getAsString());
        assertEquals("0.00", CartEndpoints.wallet(server, "1002").get("balance").getAsString());
        // The order string handed to PayTask names the new order.
        assertTrue(PayTask.getLastOrderInfo().contains(order.get("order_rel").getAsString()));

        // "Pay again" on the failure screen leads to the order's pay screen.
        PayFailActivity fail = Robolectric.buildActivity(PayFailActivity.class, result).setup().visible().get();
        // On this screen home_page is the pay-again button.
        tap(fail.findViewById(R.id.home_page));
        Intent again = shadowOf(fail).getNextStartedActivity();
        assertEquals(PayOptionActivity.class.getName(), again.getComponent().getClassName());
        // The order number rides in EXTRA_TITLE, the same extra the next test passes to
        // PayOptionActivity by hand.
        assertEquals(order.get("order_rel").getAsString(), again.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void payAnExistingOrderWithCountdown() throws Exception {
        signIn("13800000001", "secret1");
        // As the order list starts it for the unpaid order R9001.
        PayOptionActivity pay = Robolectric.buildActivity(PayOptionActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, "R9001").putExtra("order_price", "320.90")).setup().visible().get();
        // Polled rather than asserted, as the label can be set after setup returns; the intent
        // already carries 320.90.
        waitFor(() -> "320.90".equals(text(pay, R.id.price_order)));
        ViewGroup ways = (ViewGroup) pay.findViewById(R.id.payway);
        // This order offers exactly two pay ways.
        assertEquals(2, ways.getChildCount());
        tap(pay.findViewById(R.id.btn_go_pay));
        // Paying before choosing a way only shows this toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        tap(payRow(ways, R.id.alipay, "支付宝"));
        // The chosen way is marked, the other not; each mark shows.
        ImageView alipayMark = payRow(ways, R.id.alipay, "支付宝").findViewById(R.id.alipay_check);
        // Both rows share one layout, so the WeChat row is also found through R.id.alipay and its
        // mark through R.id.alipay_check.
        ImageView wechatMark = payRow(ways, R.id.alipay, "微信支付").findViewById(R.id.alipay_check);
        // The marks use their enabled state as the selection flag.
        assertTrue(alipayMark.isEnabled() && !wechatMark.isEnabled());
        // The chosen and unchosen marks must show different drawables, not just different flags.
        assertTrue(alipayMark.getDrawable().getCurrent() != wechatMark.getDrawable().getCurrent());
        PayTask.setNextResult("9000", "{}", "");
        tap(pay.findViewById(R.id.btn_go_pay));
        Intent result = next(pay);
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        // Paying records the chosen way on the server's order R9001.
        assertEquals("alipay", ShopServer.find(server.array("orders"), "order_rel", "R9001").get("pay_type").getAsString());

        // A paid order cannot be paid again: the screen shows the server's reason.
        PayOptionActivity paid = Robolectric.buildActivity(PayOptionActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, "R9002")).setup().visible().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No price is loaded for a paid order, so the label keeps its placeholder.
        assertEquals("-", text(paid, R.id.price_order));
    }

    @Test
    public void invoiceDetailsWithTitleHistory() throws Exception {
        signIn("13800000001", "secret1");
        OrderSureActivity sure = checkout();
        tap(sure.findViewById(R.id.invoice_layout));
        // Read without polling, so the tap must start the invoice screen directly.
        Intent open = shadowOf(sure).getNextStartedActivity();
        assertEquals(OpenInvoiceActivity.class.getName(), open.getComponent().getClassName());
        OpenInvoiceActivity invoice = Robolectric.buildActivity(OpenInvoiceActivity.class, open).setup().visible().get();

        // Company: the earlier title comes from the history; the tax id is required.
        tap(invoice.findViewById(R.id.company));
        ViewGroup history = (ViewGroup) invoice.findViewById(R.id.history_container);
        // One saved title for this member arrives after setup, hence the poll.
        waitFor(() -> history.getChildCount() == 1);
        ((EditText) invoice.findViewById(R.id.edit_invoice)).setText("宁波示例贸易有限公司");
        tap(invoice.findViewById(R.id.save_commit));
        // A company invoice with a title but no tax id is refused with a toast, and the screen
        // stays open.
        assertEquals("请填写单位纳税人识别号或统一社会信用代码", ShadowToast.getTextOfLatestToast());
        tap(history.getChildAt(0));
        // Tapping a history row replaces the typed title and fills the tax id as well.
        assertEquals("杭州示例科技有限公司", text(invoice, R.id.edit_invoice));
        assertEquals("91330100MA2XXXXX1A", text(invoice, R.id.invoice_code));
        tap(invoice.findViewById(R.id.save_commit));
        // A valid save finishes the screen, leaving its result intent to read.
        waitFor(invoice::isFinishing);
        Intent data = shadowOf(invoice).getResultIntent();
        assertEquals("company", data.getStringExtra("Invoice_type"));

        // Back at the order: the title shows and goes with the order.
        shadowOf(sure).receiveResult(open, Activity.RESULT_OK, data);
        assertEquals("杭州示例科技有限公司", text(sure, R.id.invoice_label));
        // A cancelled WeChat pay is enough here: the order exists once the pay screen starts, and
        // next() only waits for that start.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        tap(sure.findViewById(R.id.commit));
        next(sure);
        // The server stores is_tax as the text "true".
        assertEquals("true", lastOrder().get("is_tax").getAsString());
        assertEquals("杭州示例科技有限公司", lastOrder().get("tax_company").getAsString());

        // Clearing the history.
        OpenInvoiceActivity again = Robolectric.buildActivity(OpenInvoiceActivity.class,
                new Intent().putExtra("not_open", false).putExtra("Invoice_type", "company")).setup().visible().get();
        ViewGroup history2 = (ViewGroup) again.findViewById(R.id.history_container);
        // Opened with not_open false and type company, this screen lists the same single title.
        waitFor(() -> history2.getChildCount() == 1);
        tap(again.findViewById(R.id.clear_history));
        // Clearing asks for confirmation; btn_pos is the dialog's confirm button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        waitFor(() -> history2.getChildCount() == 0);
        // Afterwards no invoice title belongs to member 1001; rows of other members may remain.
        for (JsonElement row : server.array("invoiceTitles")) {
            assertTrue(!"1001".equals(row.getAsJsonObject().get("member_id").getAsString()));
        }
    }

    @Test
    public void pickACouponAtCheckout() throws Exception {
        signIn("13800000001", "secret1");
        OrderSureActivity sure = checkout();
        // Goods 295.90: "满199减20" can be used, "满500减50" not.
        assertEquals(View.VISIBLE, sure.findViewById(R.id.cash_coupon_layout).getVisibility());
        tap(sure.findViewById(R.id.cash_coupon_layout));
        Intent open = shadowOf(sure).getNextStartedActivity();
        assertEquals(HmCoinActivity.class.getName(), open.getComponent().getClassName());
        HmCoinActivity coins = Robolectric.buildActivity(HmCoinActivity.class, open).setup().visible().get();
        // Holds the found fragment, since the lambda cannot assign a captured local.
        HmCoinFragment[] unused = new HmCoinFragment[1];
        waitFor(() -> {
            for (Fragment f : coins.getSupportFragmentManager().getFragments()) {
                // The unused-coupons tab is the HmCoinFragment with type "0"; fragments can attach
                // after setup, so the search runs inside the poll.
                if (f instanceof HmCoinFragment && "0".equals(f.getArguments().getString("type"))) {
                    unused[0] = (HmCoinFragment) f;
                }
            }
            return unused[0] != null && CartTest.row(unused[0].getView(), R.id.recycleview, R.id.coin_name, "满500减50") != null;
        });
        View root = unused[0].getView();
        tap(CartTest.row(root, R.id.recycleview, R.id.coin_name, "满500减50"));
        // The 295.90 goods miss the 500 threshold, so that coupon is refused and the picker stays
        // open.
        assertEquals("该优惠券不可用于本订单", ShadowToast.getTextOfLatestToast());
        tap(CartTest.row(root, R.id.recycleview, R.id.coin_name, "满199减20"));
        // A usable coupon finishes the picker at once.
        assertTrue(coins.isFinishing());

        // The picker's result is handed to the confirm screen by hand.
        shadowOf(sure).receiveResult(open, Activity.RESULT_OK, shadowOf(coins).getResultIntent());
        // The row reads the server's answer; the server records the coupon before it answers.
        waitFor(() -> "抵扣20元".equals(((TitleEditText) sure.findViewById(R.id.cash_coupon_layout)).getText()));
        // The server's checkout record for 1001 now holds coupon 6101.
        assertEquals("6101", CartEndpoints.checkouts(server).getAsJsonObject("1001").get("use_coupon").getAsString());
        // Only the order matters here, so a cancelled pay result is enough.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        tap(sure.findViewById(R.id.commit));
        next(sure);
        // 295.90 less the 20 off gives 275.90.
        assertEquals("275.90", lastOrder().get("final_amount").getAsString());
        // Submitting moves the server's coupon 6101 to stsCd "30".
        assertEquals("30", ShopServer.find(server.array("coupons"), "id", "6101").get("stsCd").getAsString());
    }
}

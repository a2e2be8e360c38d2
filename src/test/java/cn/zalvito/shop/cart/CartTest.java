/*
 * Tests the cart, followed-goods and browsing-history screens against the fake server from
 * ServerTest. Both the UI and the server's "cartItems", "favourites" and "browseHistory" arrays
 * are checked. The static row helper finds a list row by its text, scrolling the RecyclerView as a
 * user would; AddressTest uses it too. The tests tick rows, change quantities, enter edit mode to
 * delete or move items, and poll with waitFor because each change makes a server round trip. They
 * then check the totals shown and the rows left on the server.
 */
package cn.zalvito.shop.cart;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.FollowProductActivity;
import cn.zalvito.shop.activity.HistoryProductActivity;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.activity.ShopcartActivity;
import cn.zalvito.shop.bean.SureOrderBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, followed goods, browsing history. */
public class CartTest extends ServerTest {

    /**
     * The row of the list whose view {@code textId} shows a text containing {@code text}, scrolled into the list's
     * shown part as a user scrolls to it; null if no row has it.
     */
    public static View row(View root, int listId, int textId, String text) {
        // Idling the main looper first lets pending adapter updates and layout land, so the
        // children searched below are current.
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        // The search always starts from the top, whatever earlier calls scrolled, so a row above
        // the current position is not missed.
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -list.getHeight());
        }
        while (true) {
            // Only laid-out children can be checked; rows off screen are not attached, which is
            // why the loop scrolls and looks again.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = (TextView) list.getChildAt(i).findViewById(textId);
                // Rows without the text view, or with it hidden, are skipped.
                if (view != null && view.isShown() && view.getText().toString().contains(text)) {
                    // The whole row in the list's shown part, not under a bar beside the list.
                    View row = list.getChildAt(i);
                    // The first scroll is positive only when the row sticks out below the list and
                    // brings its bottom edge in; the second is negative only when the row starts
                    // above the top. Example: list height 800, row top 700 and bottom 900 scrolls
                    // by 100, moving the top to 600, so the second scroll is 0.
                    list.scrollBy(0, Math.max(0, row.getBottom() - list.getHeight()));
                    list.scrollBy(0, Math.min(0, row.getTop()));
                    return row;
                }
            }
            // At the end of the list with no match, the helper returns null; callers use this to
            // wait for a row to disappear.
            if (!list.canScrollVertically(1)) {
                return null;
            }
            // Half a list height per step makes successive views overlap, so no row is skipped
            // between passes.
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    /** A user's tap on the row's check box. */
    static void tick(View row) {
        tap(row.findViewById(R.id.checkbox));
    }

    /**
     * Returns member 1001's cart row for the product id, or null once it has been deleted; tests
     * poll on that null.
     */
    private JsonObject item(String productId) {
        for (JsonElement row : server.array("cartItems")) {
            JsonObject item = row.getAsJsonObject();
            if (item.get("member_id").getAsString().equals("1001") && item.get("product_id").getAsString().equals(productId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the member's followed goods ids in the server array's order, so tests can compare
     * them with a whole list.
     */
    private List<String> followed(String memberId) {
        List<String> goods = new ArrayList<>();
        for (JsonElement row : server.array("favourites")) {
            if (row.getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
                goods.add(row.getAsJsonObject().get("goods_id").getAsString());
            }
        }
        return goods;
    }

    @Test
    public void cartSelectQuantityDeleteFollowCheckout() throws Exception {
        signIn("13800000001", "secret1");
        ShopcartActivity activity = Robolectric.buildActivity(ShopcartActivity.class).setup().visible().get();
        View root = activity.shopcartFragment.getView();
        // The shampoo row showing means the cart has loaded and its totals are computed.
        waitFor(() -> row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水") != null);
        TextView total = (TextView) root.findViewById(R.id.total_price);
        // 2 x 128.00 + the mask at its flash price 39.90 ticked; the shampoo is not ticked and the black tea has no stock.
        assertEquals("¥295.90", total.getText().toString());
        assertEquals("¥39.90", ((TextView) row(root, R.id.recycleview, R.id.product_desc, "面膜").findViewById(R.id.product_price)).getText().toString());
        assertTrue(total.isShown());
        assertFalse(root.findViewById(R.id.delete_option).isShown());
        View tea = row(root, R.id.recycleview, R.id.product_desc, "正山小种");
        assertEquals("无货", ((TextView) tea.findViewById(R.id.stock_small)).getText().toString());
        // Each cart row takes the list's whole width.
        View list = root.findViewById(R.id.recycleview);
        // The row's width equals the list's width less its left and right padding.
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), tea.getWidth());

        // Tick the shampoo (29.00 in the flash sale).
        tick(row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水"));
        // 295.90 + 29.00 for the newly ticked shampoo gives 324.90, and the server marks that item
        // selected.
        waitFor(() -> "¥324.90".equals(total.getText().toString()));
        assertTrue(item("200402").get("is_selected").getAsBoolean());

        // One more mask with the counter.
        tap(row(root, R.id.recycleview, R.id.product_desc, "面膜").findViewById(R.id.add_count));
        // Adding one mask at 39.90 gives 324.90 + 39.90 = 364.80; the server quantity becomes 2.
        waitFor(() -> "¥364.80".equals(total.getText().toString()));
        assertEquals("2", item("200301").get("quantity").getAsString());

        // Edit mode: the edit bar replaces the pay bar; tick the mask and delete it.
        tap(root.findViewById(R.id.topRightTxt));
        assertFalse(root.findViewById(R.id.btn_goto_pay).isShown());
        tick(row(root, R.id.recycleview, R.id.product_desc, "面膜"));
        tap(root.findViewById(R.id.delete_option));
        waitFor(() -> item("200301") == null && row(root, R.id.recycleview, R.id.product_desc, "面膜") == null);
        // Deleting both masks removes 2 × 39.90 = 79.80, so 364.80 drops to 285.00.
        assertEquals("¥285.00", total.getText().toString());
        // A delete ends edit mode; enter it again and move the shampoo to the followed goods.
        assertTrue(root.findViewById(R.id.btn_goto_pay).isShown());
        tap(root.findViewById(R.id.topRightTxt));
        tick(row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水"));
        tap(root.findViewById(R.id.move_attention));
        waitFor(() -> item("200402") == null && row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水") == null);
        assertTrue(followed("1001").contains("2004"));

        // Checkout: the order to confirm holds what is ticked.
        tap(root.findViewById(R.id.btn_goto_pay));
        // A one-element array lets the lambda store the intent it pops, since
        // getNextStartedActivity removes the intent it returns.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderSureActivity.class.getName(), next[0].getComponent().getClassName());
        SureOrderBean sure = (SureOrderBean) next[0].getSerializableExtra(Intent.EXTRA_TEMPLATE);
        assertEquals(1, sure.getProducts().size());
        // With the mask deleted and the shampoo moved, only the 2 × 128.00 item stays ticked:
        // 285.00 − 29.00 = 256.00.
        assertEquals("256.00", sure.getTotal_amount());
    }

    @Test
    public void cartRefusesTooManyAndAnEmptiedCartHasNoCheckout() throws Exception {
        signIn("13800000001", "secret1");
        // Only 12 of the 500g tea are left.
        server.array("cartItems").add(com.google.gson.JsonParser.parseString(
                "{\"member_id\":\"1001\",\"goods_id\":\"2001\",\"product_id\":\"200102\",\"quantity\":\"12\",\"is_selected\":false}"));
        ShopcartActivity activity = Robolectric.buildActivity(ShopcartActivity.class).setup().visible().get();
        View root = activity.shopcartFragment.getView();
        // The two teas differ only by spec, so this looks them up by the product_standard text
        // rather than the description.
        waitFor(() -> row(root, R.id.recycleview, R.id.product_standard, "500g") != null);
        tap(row(root, R.id.recycleview, R.id.product_standard, "500g").findViewById(R.id.add_count));
        // Going past the 12 in stock is refused with a toast, and the server quantity stays at 12.
        waitFor(() -> "库存不足，最多可购买12件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", item("200102").get("quantity").getAsString());

        // Nothing ticked: checkout cannot be tapped.
        tick(row(root, R.id.recycleview, R.id.product_standard, "250g"));
        // Ticking the already-ticked 250g tea unticks it, leaving only the mask's 39.90 in the
        // total.
        waitFor(() -> !item("200101").get("is_selected").getAsBoolean() && "¥39.90".equals(
                ((TextView) root.findViewById(R.id.total_price)).getText().toString()));
        tick(row(root, R.id.recycleview, R.id.product_desc, "面膜"));
        // With the mask unticked too, nothing is selected and the checkout button is disabled.
        waitFor(() -> !item("200301").get("is_selected").getAsBoolean() && !root.findViewById(R.id.btn_goto_pay).isEnabled());

        // Everything deleted: neither bar nor the old total is left.
        tap(root.findViewById(R.id.topRightTxt));
        // Select-all in edit mode followed by delete removes every cart item, including the 500g
        // tea added above.
        tap(root.findViewById(R.id.selected_all_edit_text));
        tap(root.findViewById(R.id.delete_option));
        waitFor(() -> item("200101") == null && item("200301") == null && item("200102") == null);
        // Once the cart is empty, the total, both bars and the edit toggle are all hidden.
        waitFor(() -> !root.findViewById(R.id.total_price).isShown());
        assertFalse(root.findViewById(R.id.btn_goto_pay).isShown());
        assertFalse(root.findViewById(R.id.delete_option).isShown());
        assertFalse(root.findViewById(R.id.topRightTxt).isShown());
        // No order-confirm screen was started, since checkout was never tappable.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void followedGoodsListAndRemove() throws Exception {
        signIn("13800000001", "secret1");
        // Member 1002 follows goods 2003 as well, so the test can check that removal only touches
        // the signed-in member's rows.
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1001\",\"goods_id\":\"2003\",\"goods_bn\":\"HM2003-10\"}"));
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1001\",\"goods_id\":\"2005\",\"goods_bn\":\"HM2005-32\"}"));
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1002\",\"goods_id\":\"2003\",\"goods_bn\":\"HM2003-10\"}"));
        FollowProductActivity activity = Robolectric.buildActivity(FollowProductActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "不粘炒锅") != null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "面膜"));
        tap(activity.findViewById(R.id.topRightTxt));
        tap(activity.findViewById(R.id.remove));
        // Removing with nothing ticked is refused with a toast.
        assertEquals("至少勾选一条", ShadowToast.getTextOfLatestToast());
        tap(row(root, R.id.recycleview, R.id.name, "面膜").findViewById(R.id.check_box));
        tap(activity.findViewById(R.id.remove));
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "面膜") == null);
        // Only goods 2005 remains for member 1001, while member 1002's entry for 2003 is
        // untouched.
        assertEquals(java.util.Arrays.asList("2005"), followed("1001"));
        assertEquals(java.util.Arrays.asList("2003"), followed("1002"));
    }

    @Test
    public void browsingHistoryListAndRemove() throws Exception {
        signIn("13800000001", "secret1");
        HistoryProductActivity activity = Robolectric.buildActivity(HistoryProductActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "正山小种") != null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "不粘炒锅"));
        tap(activity.findViewById(R.id.topRightTxt));
        tap(row(root, R.id.recycleview, R.id.name, "正山小种").findViewById(R.id.check_box));
        tap(activity.findViewById(R.id.remove));
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "正山小种") == null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "不粘炒锅"));
        // After the removal the server's history holds two entries, and the other item stays
        // listed.
        assertEquals(2, server.array("browseHistory").size());
    }
}

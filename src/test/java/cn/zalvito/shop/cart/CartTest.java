package cn.zalvito.shop.cart;

import android.content.Intent;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 cart, J22 followed goods, J23 browsing history. */
public class CartTest extends ServerTest {

    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of the list whose view {@code textId} shows a text containing {@code text}. */
    static View row(View root, int listId, int textId, String text) {
        RecyclerView list = laidOut(root, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A user's tap on a check box (the app ignores changes made without a press). */
    static void tick(View row) {
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private JsonObject item(String productId) {
        for (JsonElement row : server.array("cartItems")) {
            JsonObject item = row.getAsJsonObject();
            if (item.get("member_id").getAsString().equals("1001") && item.get("product_id").getAsString().equals(productId)) {
                return item;
            }
        }
        return null;
    }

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
    public void j21_cartSelectQuantityDeleteFollowCheckout() throws Exception {
        signIn("13800000001", "secret1");
        ShopcartActivity activity = Robolectric.buildActivity(ShopcartActivity.class).setup().get();
        View root = activity.shopcartFragment.getView();
        waitFor(() -> row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水") != null);
        TextView total = (TextView) root.findViewById(R.id.total_price);
        // 2 x 128.00 + 59.90 ticked; the shampoo is not ticked and the black tea has no stock.
        assertEquals("¥315.90", total.getText().toString());
        View tea = row(root, R.id.recycleview, R.id.product_desc, "正山小种");
        assertEquals("无货", ((TextView) tea.findViewById(R.id.stock_small)).getText().toString());

        // Tick the shampoo.
        tick(row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水"));
        waitFor(() -> "¥360.90".equals(total.getText().toString()));
        assertTrue(item("200402").get("is_selected").getAsBoolean());

        // One more mask with the counter.
        row(root, R.id.recycleview, R.id.product_desc, "面膜").findViewById(R.id.add_count).performClick();
        waitFor(() -> "¥420.80".equals(total.getText().toString()));
        assertEquals("2", item("200301").get("quantity").getAsString());

        // Edit mode: tick the mask and delete it, then move the shampoo to the followed goods.
        root.findViewById(R.id.topRightTxt).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_layout).getVisibility());
        tick(row(root, R.id.recycleview, R.id.product_desc, "面膜"));
        root.findViewById(R.id.delete_option).performClick();
        waitFor(() -> item("200301") == null && row(root, R.id.recycleview, R.id.product_desc, "面膜") == null);
        assertEquals("¥301.00", total.getText().toString());
        // A delete ends edit mode; enter it again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.pay_layout).getVisibility());
        root.findViewById(R.id.topRightTxt).performClick();
        tick(row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水"));
        root.findViewById(R.id.move_attention).performClick();
        waitFor(() -> item("200402") == null && row(root, R.id.recycleview, R.id.product_desc, "氨基酸洗发水") == null);
        assertTrue(followed("1001").contains("2004"));

        // Checkout: the order to confirm holds what is ticked.
        assertEquals(View.VISIBLE, root.findViewById(R.id.pay_layout).getVisibility());
        root.findViewById(R.id.btn_goto_pay).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderSureActivity.class.getName(), next[0].getComponent().getClassName());
        SureOrderBean sure = (SureOrderBean) next[0].getSerializableExtra(Intent.EXTRA_TEMPLATE);
        assertEquals(1, sure.getProducts().size());
        assertEquals("256.00", sure.getTotal_amount());
    }

    @Test
    public void cartRefusesTooManyAndUntickedCheckout() throws Exception {
        signIn("13800000001", "secret1");
        // Only 12 of the 500g tea are left.
        server.array("cartItems").add(com.google.gson.JsonParser.parseString(
                "{\"member_id\":\"1001\",\"goods_id\":\"2001\",\"product_id\":\"200102\",\"quantity\":\"12\",\"is_selected\":false}"));
        ShopcartActivity activity = Robolectric.buildActivity(ShopcartActivity.class).setup().get();
        View root = activity.shopcartFragment.getView();
        waitFor(() -> row(root, R.id.recycleview, R.id.product_standard, "500g") != null);
        row(root, R.id.recycleview, R.id.product_standard, "500g").findViewById(R.id.add_count).performClick();
        waitFor(() -> "库存不足，最多可购买12件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", item("200102").get("quantity").getAsString());

        // Nothing ticked: checkout is refused before the server is asked.
        View pick = row(root, R.id.recycleview, R.id.product_standard, "250g");
        tick(pick);
        waitFor(() -> !item("200101").get("is_selected").getAsBoolean() && "¥59.90".equals(
                ((TextView) root.findViewById(R.id.total_price)).getText().toString()));
        tick(row(root, R.id.recycleview, R.id.product_desc, "面膜"));
        waitFor(() -> !item("200301").get("is_selected").getAsBoolean() && !root.findViewById(R.id.btn_goto_pay).isEnabled());
        root.findViewById(R.id.btn_goto_pay).performClick();
        assertEquals("没有选中的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void j22_followedGoodsListAndRemove() throws Exception {
        signIn("13800000001", "secret1");
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1001\",\"goods_id\":\"2003\",\"goods_bn\":\"HM2003-10\"}"));
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1001\",\"goods_id\":\"2005\",\"goods_bn\":\"HM2005-32\"}"));
        server.array("favourites").add(com.google.gson.JsonParser.parseString("{\"member_id\":\"1002\",\"goods_id\":\"2003\",\"goods_bn\":\"HM2003-10\"}"));
        FollowProductActivity activity = Robolectric.buildActivity(FollowProductActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "不粘炒锅") != null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "面膜"));
        activity.findViewById(R.id.remove).performClick();
        assertEquals("至少勾选一条", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.topRightTxt).performClick();
        ((CheckBox) row(root, R.id.recycleview, R.id.name, "面膜").findViewById(R.id.check_box)).setChecked(true);
        activity.findViewById(R.id.remove).performClick();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "面膜") == null);
        assertEquals(java.util.Arrays.asList("2005"), followed("1001"));
        assertEquals(java.util.Arrays.asList("2003"), followed("1002"));
    }

    @Test
    public void j23_browsingHistoryListAndRemove() throws Exception {
        signIn("13800000001", "secret1");
        HistoryProductActivity activity = Robolectric.buildActivity(HistoryProductActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "正山小种") != null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "不粘炒锅"));
        activity.findViewById(R.id.topRightTxt).performClick();
        ((CheckBox) row(root, R.id.recycleview, R.id.name, "正山小种").findViewById(R.id.check_box)).setChecked(true);
        activity.findViewById(R.id.remove).performClick();
        waitFor(() -> row(root, R.id.recycleview, R.id.name, "正山小种") == null);
        assertNotNull(row(root, R.id.recycleview, R.id.name, "不粘炒锅"));
        assertEquals(2, server.array("browseHistory").size());
    }
}

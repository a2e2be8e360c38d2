/*
 * Drives ChoiceSecondActivity and GetBannnerGoodsActivity under Robolectric against the server
 * from ServerTest. The tests check which goods each list loads and how its controls change them.
 * list starts the list screen from three extras. goods reads the goods ids back out of the
 * recycler's adapter, so tests can compare order as one string such as "[2003, 2004]". Seller
 * tests sign in first and then read the first shop's shelf on the server after a tap.
 */
package cn.zalvito.shop.browse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.GetBannnerGoodsActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.bean.ShopListBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The goods list of an icon, a category or a coupon; the goods of a banner. */
public class GoodsListTest extends ServerTest {

    /**
     * The extras are "type", "classid" and "name". These tests pass "1" for an icon list, "2" for
     * a category and "3" for a coupon. The activity is returned already set up and visible, so its
     * views exist but its goods may not have arrived; callers wait with goods or a text check
     * before asserting.
     */
    static ChoiceSecondActivity list(String type, String classId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceSecondActivity.class)
                .putExtra("type", type).putExtra("classid", classId).putExtra("name", name);
        return Robolectric.buildActivity(ChoiceSecondActivity.class, intent).setup().visible().get();
    }

    static List<String> goods(ChoiceSecondActivity page) {
        List<String> ids = new ArrayList<>();
        // The adapter is cast to BaseRecyclerAdapter and each item to ShopListBean, so a list
        // holding another item type fails here with a ClassCastException.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) ((RecyclerView) page.findViewById(R.id.recycleview)).getAdapter();
        // Reads the adapter's data rather than the drawn rows, so goods scrolled out of view still
        // count.
        for (Object item : adapter.getDatas()) {
            ids.add(((ShopListBean) item).getGoods_id());
        }
        return ids;
    }

    @Test
    public void categoryListSortsByPriceBothWays() throws Exception {
        ChoiceSecondActivity page = list("2", "20", "个护美妆");
        // Waiting for two goods lets the answer arrive before the order is compared, since list
        // returns before the data loads.
        Views.until(page.getWindow().getDecorView(), () -> goods(page).size() == 2);
        assertEquals("[2003, 2004]", goods(page).toString());
        assertNotNull(Views.text(page.getWindow().getDecorView(), "个护美妆"));

        // The first tap on rl_shaixuan turns [2003, 2004] into [2004, 2003] and selects
        // choice_price; the second tap at 54 restores [2003, 2004].
        tap(page.findViewById(R.id.rl_shaixuan));
        Views.until(page.getWindow().getDecorView(), () -> "[2004, 2003]".equals(goods(page).toString()));
        assertTrue(page.findViewById(R.id.choice_price).isSelected());
        tap(page.findViewById(R.id.rl_shaixuan));
        Views.until(page.getWindow().getDecorView(), () -> "[2003, 2004]".equals(goods(page).toString()));
    }

    @Test
    public void iconListHasNoSortBarAndLetsASellerTakeGoodsOff() throws Exception {
        signIn("13800000002", "secret2");
        // Type "1" is an icon list, which hides the sort bar (checked at 64); signing in as this
        // member shows the seller's take-off control on each row.
        ChoiceSecondActivity page = list("1", "902", "美妆");
        View root = page.getWindow().getDecorView();
        Views.until(page.getWindow().getDecorView(), () -> Views.text(root, "玻尿酸补水面膜") != null);
        assertEquals(View.GONE, page.findViewById(R.id.sort).getVisibility());
        // The header picture comes before the goods, so the row is found past it.
        View card = (View) Views.text(root, "玻尿酸补水面膜").getParent();
        tap(Views.inView(card.findViewById(R.id.sold_out)));
        // The quotes in "\"2003\"" make the check match the exact shelf entry, so an id that only
        // contains 2003 would not satisfy it.
        Views.until(page.getWindow().getDecorView(), () -> !server.array("shops").get(0).getAsJsonObject().getAsJsonArray("shelf").toString().contains("\"2003\""));
        // The row is drawn anew: now it offers to put the goods back on.
        Views.until(root, () -> ((View) Views.text(root, "玻尿酸补水面膜").getParent()).findViewById(R.id.tv_shelves).getVisibility() == View.VISIBLE);
    }

    @Test
    public void couponListShowsTheGoodsOfItsCategories() throws Exception {
        // A coupon list, type "3", shows the goods of the coupon's categories: here 601 yields
        // [2001, 2002].
        ChoiceSecondActivity page = list("3", "601", "满减券");
        Views.until(page.getWindow().getDecorView(), () -> goods(page).size() == 2);
        assertEquals("[2001, 2002]", goods(page).toString());
    }

    @Test
    public void bannerGoods() throws Exception {
        signIn("13800000001", "secret1");
        // The banner screen uses its own activity and the extras "id" and "name" instead of the
        // three used by list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetBannnerGoodsActivity.class)
                .putExtra("id", "802").putExtra("name", "个护节");
        GetBannnerGoodsActivity page = Robolectric.buildActivity(GetBannnerGoodsActivity.class, intent).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // A buyer sees each goods' short description and retail price.
        Views.until(page.getWindow().getDecorView(), () -> Views.text(root, "深层补水") != null && Views.text(root, "温和洁净") != null);
        assertNotNull(Views.text(root, "59.90"));
        assertNotNull(Views.text(root, "个护节"));
        // Exactly two goods, matching the two descriptions awaited above.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }
}

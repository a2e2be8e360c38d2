package cn.zalvito.shop.browse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.SearchActivity;
import cn.zalvito.shop.fragment.HomePageFragment;
import cn.zalvito.shop.fragment.HomePageListFragment;
import cn.zalvito.shop.fragment.HotSellingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main screen: channel tabs, icons, flash-sale periods and a seller's shelf actions. */
public class HomeFeedTest extends ServerTest {

    /**
     * Uses a plain launch intent with no extras, so the screen opens on its default tab.
     * CategoryTest reuses this.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().visible().get();
    }

    /**
     * Returns the first child fragment of the given type, or null when none has been added, so
     * waits can poll it.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void homeFeed() throws Exception {
        signIn("13800000002", "secret2");
        // Done before main() so that the icons the screen loads already give 902 a url; 901 keeps
        // none.
        shopserver.ShopServer.find(server.array("icons"), "sc_id", "902").addProperty("url", server.baseUrl() + "gift");
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        // Page 0 shows the icon row (promo position 6) and today's flash-sale periods.
        Views.until(root, () -> Views.text(root, "好茶") != null && Views.text(root, "00:00") != null);
        HomePageListFragment list = (HomePageListFragment) main.fragments.get(0);
        ViewPager pager = (ViewPager) list.getView().findViewById(R.id.viewPager);
        // The channel tabs: the feed, then the icons of promo position 8.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        HomePageFragment home = child(list, HomePageFragment.class);
        View feed = home.getView();

        // Choosing the 00:00 period shows its goods at their sale price.
        tap((View) Views.text(feed, "00:00").getParent().getParent());
        // The tap went to the label's grandparent, the view holding the period. The sale price
        // proves the period's goods, not the default ones, are shown.
        waitFor(() -> Views.text(feed, "玻尿酸补水面膜") != null && Views.text(feed, "¥39.90") != null);

        // The seller takes the goods off the shelf from the feed; the server's shelf loses it.
        JsonArray shelf = server.array("shops").get(0).getAsJsonObject().getAsJsonArray("shelf");
        // Precondition: 2003 starts on the seller's shelf, so its removal below is a real change.
        assertTrue(shelf.toString().contains("\"2003\""));
        // Called only for its effect; the returned view is not used.
        Views.inView(Views.text(feed, "玻尿酸补水面膜"));
        // The card is three levels above the name text; sold_out and tv_shelves are both looked up
        // inside it.
        View card = (View) Views.text(feed, "玻尿酸补水面膜").getParent().getParent().getParent();
        View takeOff = card.findViewById(R.id.sold_out);
        assertEquals(View.VISIBLE, takeOff.getVisibility());
        tap(takeOff);
        waitFor(() -> !shelf.toString().contains("\"2003\""));
        // The same card view now shows tv_shelves, the button to put the goods back on.
        waitFor(() -> card.findViewById(R.id.tv_shelves).getVisibility() == View.VISIBLE);

        // An icon without a url opens its goods list.
        tap(Views.inView((View) Views.text(feed, "好茶").getParent()));
        // 901 has no url, so it opens ChoiceSecondActivity with type "1" and its own id.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoiceSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("901", next.getStringExtra("classid"));
        assertEquals("1", next.getStringExtra("type"));
        // An icon with a page opens that page, naming its own category.
        tap(Views.inView((View) Views.text(feed, "美妆").getParent()));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.zalvito.shop.activity.WebExplainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("902", page.getStringExtra("sc"));

        // The second channel lists its icon's goods.
        tap(Views.text(Views.first(list.getView(), com.androidkun.xtablayout.XTabLayout.class), "推荐"));
        // The wait allows the HotSellingFragment to be absent at first and only passes once it
        // exists and shows its goods.
        waitFor(() -> child(list, HotSellingFragment.class) != null
                && Views.text(child(list, HotSellingFragment.class).getView(), "西湖龙井") != null);

        // The search bar opens the search screen.
        tap(main.findViewById(R.id.search_edit));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

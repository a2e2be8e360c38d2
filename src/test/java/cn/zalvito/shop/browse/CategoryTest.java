/*
 * Robolectric tests of MainActivity's category tab against the server data set up by ServerTest:
 * selecting the tab and switching categories, the classid extra at launch and on a later intent,
 * and the links of a channel page. shownPage finds the channel page currently visible among the
 * category page's child fragments, and each check waits with Views.until until the expected texts
 * appear.
 */
package cn.zalvito.shop.browse;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.fragment.ChoiceListFragment;
import cn.zalvito.shop.fragment.ClassificationFragment;
import cn.zalvito.shop.widget.rollpager.RollPagerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab; the channel page it shows for a category (ChoiceListFragment). */
public class CategoryTest extends ServerTest {

    /**
     * Returns null while no visible ChoiceListFragment exists, so the until conditions also wait
     * for the page itself.
     */
    static ChoiceListFragment shownPage(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.fragments.get(MainActivity.TAB_CLASSIFY).getChildFragmentManager().getFragments()) {
            if (f instanceof ChoiceListFragment && f.isVisible()) {
                return (ChoiceListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void categoryTab() throws Exception {
        MainActivity main = HomeFeedTest.main();
        // Bar child 1 reaches selectTab(TAB_CLASSIFY) through onClick.
        tap(((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1));
        assertTrue(main.fragments.get(1) instanceof ClassificationFragment);
        View tab = main.fragments.get(1).getView();
        // The first category's page shows at once: its sub-categories and its newest goods.
        Views.until(main.getWindow().getDecorView(), () -> Views.text(tab, "茶饮冲调") != null && shownPage(main) != null
                && Views.text(shownPage(main).getView(), "绿茶") != null
                && Views.text(shownPage(main).getView(), "正山小种红茶") != null);
        // The first category's page must not show goods from another category.
        assertNull(Views.text(shownPage(main).getView(), "玻尿酸"));

        // Choosing another category shows its page instead.
        tap((View) Views.text(tab, "个护美妆").getParent());
        Views.until(main.getWindow().getDecorView(), () -> Views.text(shownPage(main).getView(), "洗护") != null
                && Views.text(shownPage(main).getView(), "玻尿酸补水面膜") != null);
        // The previous category's goods must be gone after the switch.
        assertNull(Views.text(shownPage(main).getView(), "西湖龙井"));

        // The search bar opens the search screen.
        tap(tab.findViewById(R.id.search_edit));
        // The search screen is checked by class name, as the test does not import it.
        assertEquals("cn.zalvito.shop.activity.SearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryAskedForAtLaunchOpensOnTheCategoryTab() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("classid", "30");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        // handleLaunchExtras selected the category tab.
        assertEquals(MainActivity.TAB_CLASSIFY, main.getCurrentIndex());
        Views.until(main.getWindow().getDecorView(), () -> shownPage(main) != null && Views.text(shownPage(main).getView(), "不粘炒锅") != null);
        assertNotNull(Views.text(shownPage(main).getView(), "厨房用品"));

        // Asked for later, while the category tab has not been shown yet, the category opens as well.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup().visible();
        running.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("classid", "30"));
        MainActivity later = running.get();
        assertEquals(MainActivity.TAB_CLASSIFY, later.getCurrentIndex());
        Views.until(later.getWindow().getDecorView(), () -> shownPage(later) != null && Views.text(shownPage(later).getView(), "不粘炒锅") != null);
    }

    @Test
    public void channelPage() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("classid", "10");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        Views.until(main.getWindow().getDecorView(), () -> shownPage(main) != null && Views.text(shownPage(main).getView(), "红茶") != null
                && Views.text(shownPage(main).getView(), "西湖龙井") != null);
        View page = shownPage(main).getView();
        // The category's banner heads the page.
        assertNotNull(Views.first(page, RollPagerView.class));
        assertNotNull(Views.text(page, "每日上新"));

        // A sub-category opens its sortable goods list.
        tap(Views.inView((View) Views.text(page, "红茶").getParent()));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoiceSecondActivity.class.getName(), list.getComponent().getClassName());
        // The sub-category's id, the list type and its name travel as extras.
        assertEquals("12", list.getStringExtra("classid"));
        assertEquals("2", list.getStringExtra("type"));
        assertEquals("红茶", list.getStringExtra("name"));

        // A goods card opens the goods.
        tap(Views.inView(page.findViewById(R.id.ll_product)));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only the bn prefix of the tapped goods is checked.
        assertTrue(((ProductDetailData) detail.getSerializableExtra("detaildata")).getBn().startsWith("HM200"));
    }
}

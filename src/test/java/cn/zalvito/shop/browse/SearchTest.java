package cn.zalvito.shop.browse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.SearchActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.bean.LiveGoodsBean;
import cn.zalvito.shop.widget.SearchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching goods: hot and history words, suggestions, sorted results, recommendations. */
public class SearchTest extends ServerTest {

    /** The rows of the result list as "type:goods_id". */
    static List<String> rows(SearchActivity page) {
        List<String> rows = new ArrayList<>();
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) ((RecyclerView) page.findViewById(R.id.recycleview)).getAdapter();
        for (Object row : adapter.getDatas()) {
            // Per the tests below, type 1 is a found goods, 2 a recommendation row and 0 the
            // nothing-found row, whose goods id prints as null.
            rows.add(((LiveGoodsBean) row).getItemType() + ":" + ((LiveGoodsBean) row).getGoods_id());
        }
        return rows;
    }

    @Test
    public void search() throws Exception {
        signIn("13800000001", "secret1");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        View root = page.getWindow().getDecorView();
        View hot = page.findViewById(R.id.hot_search_container);
        // The hot words arriving shows that the screen has finished its first load before typing
        // starts.
        Views.until(root, () -> Views.text(hot, "炒锅") != null);

        // Typing offers the matching goods names; choosing one searches it.
        SearchView search = Views.first(root, SearchView.class);
        // Setting the text only brings suggestions; no search is run until a suggestion or the
        // search button is chosen.
        search.setText("龙井");
        Views.until(root, () -> Views.text(root, "西湖龙井 明前特级") != null);
        tap((View) Views.text(root, "西湖龙井 明前特级").getParent());
        // One goods is found; the recommendations (a title row, then goods) follow it.
        Views.until(root, () -> rows(page).size() > 2 && rows(page).get(0).equals("1:2001") && rows(page).get(1).startsWith("2:"));
        // The sort bar shows when goods are found and is GONE when none are (see the second test).
        assertEquals(View.VISIBLE, page.findViewById(R.id.sort).getVisibility());
        // The server keeps the word in the member's history, which the screen shows.
        assertEquals("西湖龙井 明前特级", server.array("searchHistory").get(0).getAsJsonObject().get("keyword").getAsString());
        // Row 0 of the server's history is this word, so the member's history starts without it.
        Views.until(root, () -> Views.text(page.findViewById(R.id.history_container), "西湖龙井 明前特级") != null);

        // A found goods opens its page.
        tap(((RecyclerView) page.findViewById(R.id.recycleview)).findViewHolderForAdapterPosition(0).itemView);
        // Adapter position 0 is the found goods 2001, not a recommendation.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());

        // "茶" finds both teas; the price tab sorts them cheapest first, then dearest first.
        search.setText("茶");
        tap(search.findViewById(R.id.search));
        // Only the first two rows are compared; the recommendations follow them and their order is
        // not checked.
        Views.until(root, () -> rows(page).size() > 2 && rows(page).subList(0, 2).toString().equals("[1:2001, 1:2002]"));
        // Same price tab as the goods list: the first tap gives the dearest first, the second tap
        // restores the cheapest first.
        tap(page.findViewById(R.id.rl_shaixuan));
        Views.until(root, () -> rows(page).size() > 2 && rows(page).subList(0, 2).toString().equals("[1:2002, 1:2001]"));
        tap(page.findViewById(R.id.rl_shaixuan));
        Views.until(root, () -> rows(page).size() > 2 && rows(page).subList(0, 2).toString().equals("[1:2001, 1:2002]"));
    }

    @Test
    public void nothingFoundShowsRecommendationsAndHistoryCanBeCleared() throws Exception {
        signIn("13800000001", "secret1");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        View root = page.getWindow().getDecorView();
        SearchView search = Views.first(root, SearchView.class);
        search.setText("钢琴");
        tap(search.findViewById(R.id.search));
        Views.until(root, () -> rows(page).size() > 2 && rows(page).get(0).equals("0:null") && rows(page).get(1).startsWith("2:"));
        assertNotNull(Views.text(root, "没有找到相关商品"));
        assertEquals(View.GONE, page.findViewById(R.id.sort).getVisibility());
        // A search that finds nothing is still stored once in the history.
        assertEquals(1, server.array("searchHistory").size());

        // Back in the box, the history shows; clearing it asks first; on yes the server forgets the member's words.
        tap(search.findViewById(R.id.search_edit));
        // The earlier tap on the box brings the history back, which is where clear_history sits.
        tap(page.findViewById(R.id.clear_history));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        tap(Views.text(ask.getWindow().getDecorView(), "确定"));
        Views.until(root, () -> server.array("searchHistory").size() == 0);
    }
}

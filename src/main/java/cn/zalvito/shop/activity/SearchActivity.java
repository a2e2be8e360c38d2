/*
 * Runs a product search screen: a search bar built in code, a keyword suggestion list, history and
 * hot-search tag panels, and a two-column result grid. A search starts from the search button, a
 * suggestion tap, the keyboard search key or a tag tap. It goes through showEmpty, which clears
 * the grid and calls the search API. Replies come back through responseCallback, keyed by tag,
 * which fills or appends pages, adds a not-found row, and adds recommended goods. Sort tabs re-run
 * the query with a sort code kept in sortType, which onResume and loadData reuse. Shelf and
 * take-off taps store the target row in fields until the matching reply arrives.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.SearchResultView;
import cn.zalvito.shop.api.CartRecommendApi;
import cn.zalvito.shop.api.SearchApi;
import cn.zalvito.shop.api.SearchThinkingApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.GifListBean;
import cn.zalvito.shop.bean.HistoryAndHotSearchBean;
import cn.zalvito.shop.bean.LiveGoodsBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ProductThinkingBean;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.bean.SearchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.FlowLayout;
import cn.zalvito.shop.widget.SearchView;
import cn.zalvito.shop.widget.ShakeTextview;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Each tab constant is also an index into tabViews, because initViews adds the three tab views
     * in this order.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_NUM = 1;
    private static final int TAB_FILTER = 2;

    private SearchView searchView;
    private LinearLayout sortLayout;

    private HistoryAndHotSearchBean historyData;
    private FlowLayout historyContainer;
    private FlowLayout hotSearchContainer;
    private View clearHistoryView;

    private View editLayout;
    private View hotSearchLayout;
    private TextView choiceAllView, choiceNumView, choicePriceView;
    private LinearLayout filterLayout;
    private ImageView filterIcon;
    /**
     * Holds all, sales and price tabs in TAB_ constant order, so selectTab can match a loop index
     * against a tab constant.
     */
    private List<TextView> tabViews = new ArrayList<>(3);
    /**
     * Sort code sent with every search; "2" matches the all tab that initViews selects first, and
     * onResume, loadData and showEmpty all reuse the last value stored here.
     */
    private String sortType = "2";
    /**
     * Direction last requested by the filter tab; false at start, so the first filter tap sends
     * the ascending code "5" and flips this to true.
     */
    private boolean filterAscending = false;

    /**
     * Used for history and hot loading, paging, history deletion and the refresh after each search
     * reply; loadData creates it lazily.
     */
    private SearchApi loadRequester;
    /**
     * Used for searches started by the sort tabs and by showEmpty; showEmpty creates it on first
     * use.
     */
    private SearchApi sortRequester;
    private CartRecommendApi recommendLoader;
    private BaseListActivity selfRef;
    /**
     * Set by a product_status event received while another activity is on top, and consumed once
     * in onResume.
     */
    private boolean needRefresh;

    private BaseRecyclerAdapter<LiveGoodsBean> goodsAdapter;
    private SearchResultView suggestAdapter;
    private AlertDialogBuilder clearDialog;

    /**
     * The exhibit and take-off fields keep the goods id and row of a pending shelf request until
     * its reply tag reaches responseCallback; a position of -1 means no request is pending.
     */
    private String exhibitGoodsId;
    private String exhibitExtra;
    private String takeOffGoodsId;
    private String takeOffExtra;
    private int exhibitPosition = -1;
    private int takeOffPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the last query with the current sortType and then resets the flag, so each
        // product_status event causes at most one extra search.
        if (needRefresh) {
            new SearchApi(this).searchProducts(searchView.getText(), sortType);
            needRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Focus is cleared and the soft keyboard hidden before super runs, while the window and
        // search field still exist.
        searchView.clearInputFocus();
        CommonUtils.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        searchView.clearInputFocus();
        CommonUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab case clears the rows and the footer before requesting, so the page-one
            // reply fills an empty grid and no end footer stays from the previous sort.
            case R.id.choice_all:
                selectTab(TAB_ALL);
                //选择全部进行搜索查询
                //清空列表页面数据
                goodsAdapter.clearData();
                goodsAdapter.removeFooterView();
                sortRequester.searchProducts(searchView.getText(), "2");
                this.sortType = "2";
                break;
            case R.id.choice_num:
                selectTab(TAB_NUM);
                //销量进行搜索查询
                //清空列表页面数据
                goodsAdapter.clearData();
                goodsAdapter.removeFooterView();
                sortRequester.searchProducts(searchView.getText(), "4");
                this.sortType = "4";
                break;
            case R.id.rl_shaixuan:
                selectTab(TAB_FILTER);
                // The filter tab toggles: with filterAscending false it sends "5" and shows the up
                // icon; the next tap sends "6", shows the down icon and sets it back to false.
                if (filterAscending) {
                    //降序搜索
                    //清空列表页面数据
                    goodsAdapter.clearData();
                    goodsAdapter.removeFooterView();
                    sortRequester.searchProducts(searchView.getText(), "6");
                    this.sortType = "6";
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan_down);
                    filterAscending = false;
                } else {
                    //升序搜索
                    //清空列表页面数据
                    goodsAdapter.clearData();
                    goodsAdapter.removeFooterView();
                    sortRequester.searchProducts(searchView.getText(), "5");
                    this.sortType = "5";
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan_up);
                    filterAscending = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // The base class runs first because refreshView, recyclerView and titleContainer, used
        // below, come from it.
        super.initViews();
        sortLayout = findViewById(R.id.sort);
        // The sort bar stays hidden until a search reply with flag "1" shows it.
        sortLayout.setVisibility(View.GONE);
        filterIcon = findViewById(R.id.shaixuan);
        filterLayout = findViewById(R.id.rl_shaixuan);
        choiceAllView = findViewById(R.id.choice_all);
        choiceNumView = findViewById(R.id.choice_num);
        choicePriceView = findViewById(R.id.choice_price);
        tabViews.add(choiceAllView);
        tabViews.add(choiceNumView);
        tabViews.add(choicePriceView);
        selectTab(TAB_ALL);
        choiceAllView.setOnClickListener(this);
        choiceNumView.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        historyContainer = findViewById(R.id.history_container);
        hotSearchContainer = findViewById(R.id.hot_search_container);
        clearHistoryView = findViewById(R.id.clear_history);
        editLayout = findViewById(R.id.eidt_layout);
        hotSearchLayout = findViewById(R.id.hot_search_layout);
        // The search bar is created in code and placed in titleContainer with a shadow strip 7dp
        // high beneath it; the title margin comes from the stored "status bar" int.
        searchView = new SearchView(this);
        searchView.setMode("mode_input");
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(this, 7));
        View shadowView = new View(this);
        shadowView.setBackgroundResource(R.mipmap.top_shadow);
        titleContainer.addView(searchView);
        titleContainer.addView(shadowView, lp);
        setTitleMargin(SpUtils.getInt(this, "status bar"));
        // Suggestion rows hide the divider on the first row; a tap disables suggestions, writes
        // the term into the field, clears focus and clicks the search button, so the search click
        // listener below runs the query.
        CommonAdapter<ProductThinkingBean> thinkingAdapter = new CommonAdapter<ProductThinkingBean>(this,
                new int[]{R.layout.item_product_thinking}) {
            @Override
            public void convert(CommonViewHolder holder, final ProductThinkingBean bean) {
                holder.setText2(R.id.text1, bean.getTerm());
                View line = holder.findView(R.id.line);
                line.setVisibility(holder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        suggestAdapter.disable();
                        searchView.setText(bean.getTerm());
                        searchView.clearInputFocus();
                        searchView.getSearch().performClick();
                    }
                });
            }
        };
        // Tapping the field switches back to input mode: it asks for suggestions on the current
        // text, hides the results and the sort bar, and shows the hot panel. The history panel
        // shows only when the last loaded history is non-empty.
        searchView.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.requestInputFocus();
                suggestAdapter.search(searchView.getText());
                refreshView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.VISIBLE);
                if (historyData == null || historyData.getSearchHistory() == null
                        || historyData.getSearchHistory().isEmpty()) {
                    editLayout.setVisibility(View.GONE);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The suggestion adapter is assigned inside the call because the thinking adapter's click
        // handler and the touch listener below both read suggestAdapter; SearchThinkingApi
        // supplies its queries.
        searchView.addTextWatcher(suggestAdapter = new SearchResultView(this, thinkingAdapter) {
            @Override
            protected QueryListener createQueryListener() {
                return new SearchThinkingApi(this);
            }
        });
        suggestAdapter.setTouchListener(new SearchResultView.TouchListener() {
            @Override
            public void onTouch() {
                searchView.clearInputFocus();
                CommonUtils.hideSoftInput(SearchActivity.this);
            }
        });
        searchView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.onBackPressed();
            }
        });
        // The hint is the stored "hot_search" value when one exists, otherwise a fixed default
        // text; showEmpty also falls back to this stored value when the field is empty.
        if (SpUtils.getString(this,
                "hot_search") != null) {
            searchView.setHint(SpUtils.getString(this, "hot_search"));
        } else {
            searchView.setHint("请输入商品名称");
        }
        searchView.setEditor(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is turned into a search button click; returning false
                // leaves the event unconsumed, so the editor still applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchView.getSearch().performClick();
                }
                return false;
            }
        });
        // Leaves input mode by hiding both tag panels and suggestions and showing the list;
        // showEmpty then clears the grid and starts the query with the current sortType.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotSearchLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                searchView.clearInputFocus();
                suggestAdapter.disable();
                refreshView.setVisibility(View.VISIBLE);
                showEmpty();
                CommonUtils.hideSoftInput(SearchActivity.this);
            }
        });
        // Widens the tap area of the small clear button by 50 on each side.
        CommonUtils.expandTouchArea(clearHistoryView, 50, 50, 50, 50);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear dialog is built lazily on the first tap and reused afterwards;
                // showNoMoreData is what creates it.
                if (clearDialog == null) {
                    showNoMoreData();
                }
                searchView.clearInputFocus();
                CommonUtils.hideSoftInput(SearchActivity.this);
                clearDialog.show();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter must exist before it is set on recyclerView and before loadData or
        // responseCallback touch it.
        createGoodsAdapter();
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonViewHolder holder, int position) {
                LiveGoodsBean beanList = goodsAdapter.getData().get(position);
                // Rows are routed by videotype: "0" builds detail data from bn with prices,
                // attributes and flags, "1" (recommended goods) uses ban and goodsname only, and a
                // null or any other value does nothing.
                if (beanList.getVideotype() != null) {
                    if (beanList.getVideotype().equals("0")) {
                        Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                        ProductDetailData data = new ProductDetailData(beanList.getBn());
                        data.setFc_prices(beanList.getFc_price());
                        data.setGoodsAttrs(beanList.getGoodsAttr());
                        data.setGoodsflag(beanList.getGoodsflag());
                        data.setGoodsId(beanList.getGoods_id());
                        data.setYwhFlag(beanList.getYwhflag());
                        data.setProductName(beanList.getName());
                        intent.putExtra("detaildata", data);
                        startActivity(intent);
                    } else if (beanList.getVideotype().equals("1")) {
                        Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                        ProductDetailData data = new ProductDetailData(beanList.getBan());
                        data.setProductName(beanList.getGoodsname());
                        intent.putExtra("detaildata", data);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {

            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns for every row type; the not-found, header and recommended rows use the same
        // grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        return layoutManager;
    }

    @Override
    public void loadData(boolean isHeader, boolean isLoadingMore) {
        // A header load fetches only history and hot tags; any other load drops the footer and
        // requests the current text and sortType again, and the page number in the reply decides
        // whether rows are replaced or appended.
        if (loadRequester == null) {
            loadRequester = new SearchApi(this);
        }
        if (isHeader) {
            loadRequester.loadHistoryAndHot();
        } else {
            if (goodsAdapter != null) {
                goodsAdapter.removeFooterView();
            }
            loadRequester.searchProducts(searchView.getText(), sortType);
        }
    }

    @Override
    public void responseCallback(BaseResult responseResult) {
        // Replies are told apart by tag; a tag not listed here is ignored.
        switch (responseResult.getTag()) {
            case "get_history_hot_search":
                showSearchHistory((HistoryAndHotSearchBean) responseResult.getData());
                break;
            case "search_product":
                // Each search reply reloads history and hot tags, and removes the root touch
                // listener, which showSearchHistory adds back when history is non-empty.
                loadRequester.loadHistoryAndHot();
                getRootView().setOnTouchListener(null);
                switch (responseResult.getFlag()) {
                    case "1":
                        sortLayout.setVisibility(View.VISIBLE);
                        pageLoader = responseResult.getPageInfo();
                        // Page "1" replaces the rows and any other page appends; onRefreshState
                        // receives false or true to match.
                        if (pageLoader.getPageNum().equals("1")) {
                            goodsAdapter.setData(responseResult.getDatas());
                            onRefreshState(false);
                        } else {
                            goodsAdapter.addData(responseResult.getDatas());
                            onRefreshState(true);
                        }
                        // The end-of-list footer is 80dp high and is added only when both
                        // page-info checks pass.
                        if (pageLoader.matchesFlag() && pageLoader.hasFlag()) {
                            View moreView = View.inflate(this, R.layout.item_no_more_data, null);
                            moreView.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            CommonUtils.dp2px(this, 80)));
                            goodsAdapter.addFooterView(moreView);
                        }
                        // few results: append recommended goods below them
                        if (responseResult.getDatas().size() <= 8) {
                            if (recommendLoader == null) {
                                recommendLoader = new CartRecommendApi(this);
                            }
                            recommendLoader.loadCartRecommend(false, null);
                        }
                        break;
                    // Flag "-3" hides the sort bar and appends one row with item type 0 as the
                    // not-found placeholder, then asks for recommendations; flags other than "1"
                    // and "-3" change nothing but the history refresh.
                    case "-3":
                        goodsAdapter.removeFooterView();
                        sortLayout.setVisibility(View.GONE);
                        List<LiveGoodsBean> itemNoFind = new ArrayList<>();
                        LiveGoodsBean noFind = new LiveGoodsBean();
                        noFind.setItemType(0);
                        itemNoFind.add(noFind);
                        goodsAdapter.addData(itemNoFind);
                        if (recommendLoader == null) {
                            recommendLoader = new CartRecommendApi(this);
                        }
                        recommendLoader.loadCartRecommend(false, null);
                        break;
                }
                break;
            case "delete_search_history":
                try {
                    // The reply data is a JSON string whose id names the deleted entry; a blank id
                    // is what the clear-all dialog triggers by passing empty strings.
                    JSONObject json = new JSONObject((String) responseResult.getData());
                    String id = json.getString("id");
                    if (StringUtils.isBlank(id)) {
                        //如果id为空,则删除全部
                        editLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Each history tag carries its SearchBean as the view tag, so the deleted
                    // entry is found by id; the loop stops after the first match and stops that
                    // tag's shake first.
                    for (int i = 0; i < historyContainer.getChildCount(); i++) {
                        ShakeTextview tagView = (ShakeTextview) historyContainer.getChildAt(i);
                        SearchBean historyItem = (SearchBean) tagView.getTag();
                        if (historyItem.getId().equals(id)) {
                            tagView.stopShake();
                            historyContainer.removeViewAt(i);
                            break;
                        }
                    }
                    if (historyContainer.getChildCount() == 0) {
                        editLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "services/main/setGoodsExhibitHJK":
                // The stored goods id is passed so onGoodsExhibited can update the remembered row,
                // then a popup shows the number text returned in the reply.
                this.onGoodsExhibited(exhibitGoodsId, exhibitExtra);
                new ShelfStatusPopup(this, 100)
                        .setNumberText((String) responseResult.getData())
                        .showAnimated();
                break;
            case "services//main/setGoodsTakenOffHJK":
                this.onGoodsTakenOff(takeOffGoodsId, takeOffExtra);
                new ShelfStatusPopup(this, 200)
                        .setNumberText((String) responseResult.getData())
                        .showAnimated();
                break;
            case "get_recommend_goods":
                // An empty or null list adds nothing, not even the header row.
                if (responseResult.getDatas() != null &&
                        !responseResult.getDatas().isEmpty()) {
                    List<LiveGoodsBean> itemRecommend = new ArrayList<>();
                    LiveGoodsBean goodsBean = new LiveGoodsBean();
                    // Item type 2 marks the header row placed before the recommended goods.
                    goodsBean.setItemType(2);
                    itemRecommend.add(goodsBean);
                    goodsAdapter.addData(itemRecommend);
                    List<LiveGoodsBean> list = new ArrayList<>();
                    for (int i = 0; i < responseResult.getDatas().size(); i++) {
                        RecommendProductBean recommendProductBean =
                                (RecommendProductBean) responseResult.getDatas().get(i);
                        list.add(new LiveGoodsBean(recommendProductBean.getProduct_id(),
                                recommendProductBean.getGoods_id(),
                                recommendProductBean.getName(), recommendProductBean.getL_url(),
                                recommendProductBean.getBn(), recommendProductBean.getPrice(),
                                recommendProductBean.getSprice(),
                                recommendProductBean.getBonded_flag(),
                                recommendProductBean.getGoodsflag(),
                                recommendProductBean.getGoodsAttr()));
                        // Videotype "1" routes a click on these rows to the ban branch of the item
                        // click handler; item type 3 is the recommended-product row that convert
                        // fills.
                        list.get(i).setVideotype("1");
                        list.get(i).setItemType(3);
                        list.get(i).setLine(false);//去分割线
                    }
                    goodsAdapter.addData(list);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseResult event) {
        super.onEventMainThread(event);
        switch (event.getTag()) {
            case "product_status":
                // refresh on next resume when the change happened while another screen was on top
                if (ActivityTracker.getInstance().getTopActivity() != this) {
                    needRefresh = true;
                }
                break;
        }
    }

    public void showEmpty() {
        // Despite its name this runs the search: an empty field is filled with the stored
        // hot_search value, which is also used as the query.
        selfRef = this;
        if (sortRequester == null) {
            sortRequester = new SearchApi(this);
        }
        if (searchView.getText().equals("")) {
            String searchData = SpUtils.getString(this, "hot_search");
            searchView.setText(searchData);
            sortRequester.searchProducts(searchData, sortType);
        } else {
            // Example: field text "  shoes\n" is trimmed and has its newlines removed, so "shoes"
            // is sent.
            String string = (searchView.getText()).trim().replace("\n", "");
            sortRequester.searchProducts(string, sortType);
        }
        // Rows and footer are cleared right after the request call, so the previous results are
        // gone from the grid.
        goodsAdapter.clearData();
        goodsAdapter.removeFooterView();
    }

    public void onGoodsExhibited(String goodsId, String productId) {
        // The shelf click stores a null extra, so this passes only when a goods id was stored; it
        // marks the row "Y", redraws it, and resets the pending fields to their empty state.
        if (goodsId != null || productId != null) {
            goodsAdapter.getData().get(exhibitPosition).setIf_ysj("Y");
            goodsAdapter.notifyItemChanged(exhibitPosition);
            exhibitGoodsId = null;
            exhibitExtra = null;
            exhibitPosition = -1;
        }
    }

    public void onGoodsTakenOff(String goodsId, String productId) {
        // Mirrors onGoodsExhibited for the take-off reply: the row is marked "N" so its next bind
        // shows the shelf button again.
        if (goodsId != null || productId != null) {
            goodsAdapter.getData().get(takeOffPosition).setIf_ysj("N");
            goodsAdapter.notifyItemChanged(takeOffPosition);
            takeOffGoodsId = null;
            takeOffExtra = null;
            takeOffPosition = -1;
        }
    }

    private void selectTab(int tab) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == tab) {
                // The all and sales tabs reset the filter icon to neutral; for the filter tab
                // onClick sets the up or down icon after this call.
                if (i == TAB_ALL || i == TAB_NUM) {
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan);
                }
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    private void createGoodsAdapter() {
        // The code sets item type 0 on the not-found row, 2 on the recommend header and 3 on
        // recommended goods; type 1 comes with search result data. The four layouts are listed in
        // that same order.
        goodsAdapter = new BaseRecyclerAdapter<LiveGoodsBean>(this,
                new int[]{
                        R.layout.search_nofind, R.layout.item_search_list,
                        R.layout.item_video_title, R.layout.item_product_list
                }) {

            @Override
            public void convert(CommonViewHolder holder, final LiveGoodsBean bean) {
                // Type 1 is a search result; types 0 and 2 get no binding here.
                if (bean.getItemType() == 1) {
                    //搜索
                    ImageView imageView = (ImageView) holder.findView(R.id.image);
                    ImageLoader.loadImageWithPlaceholder(SearchActivity.this, imageView, bean.getL_url(),
                            R.mipmap.default_m);
                    TextView textView = (TextView) holder.findView(R.id.name);
                    if (bean.getName() != null) {
                        // The name gets tag labels from the goods flag ("1") and goods attribute
                        // ("20" or "30"); an empty string is passed when a label does not apply.
                        CharSequence spanName =
                                TagSpanUtils.buildTaggedText(SearchActivity.this, bean.getName(),
                                        "1".equals(bean.getGoodsflag()) ? "特卖" : "",
                                        "20".equals(bean.getGoodsAttr()) ? "保税" : "",
                                        "30".equals(bean.getGoodsAttr()) ? "直邮" : "");
                        textView.setText(spanName);
                    }
                    TextView priceView = (TextView) holder.findView(R.id.s_price);
                    TextView fc_priceView = (TextView) holder.findView(R.id.earn);
                    final TextView soldView = (TextView) holder.findView(R.id.sold_out);
                    final TextView shelvesView = (TextView) holder.findView(R.id.tv_shelves);

                    // Sellers see the price and earnings views, the share button and shelf
                    // controls. Others see only a price in the earnings view, and the search row
                    // and money label are hidden.
                    if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                        fc_priceView.setText(bean.getFc_price());
                        // Goods flag "1" shows the sprice field, otherwise the regular price.
                        if ("1".equals(bean.getGoodsflag())) {
                            priceView.setText(StringUtils.formatYuanPrice(bean.getSprice(), 12));
                        } else {
                            priceView.setText(StringUtils.formatYuanPrice(bean.getPrice(), 12));
                        }
                        holder.findView(R.id.share).setVisibility(View.VISIBLE);
                        holder.findView(R.id.tv_money).setVisibility(View.VISIBLE);
                        priceView.setVisibility(View.VISIBLE);
                        // Rows with if_ysj "Y" show the take-off view and hide the shelf view; the
                        // replies handled in responseCallback flip this value and redraw the row.
                        if ("Y".equals(bean.getIf_ysj())) {
                            shelvesView.setVisibility(View.GONE);
                            soldView.setVisibility(View.VISIBLE);
                        } else {
                            shelvesView.setVisibility(View.VISIBLE);
                            soldView.setVisibility(View.GONE);
                        }
                        shelvesView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row position and goods id are stored before the request so
                                // that the reply handler can update this row; a second tap before
                                // the reply overwrites them.
                                exhibitPosition = holder.getAdapterPosition();
                                exhibitGoodsId = bean.getGoods_id();
                                exhibitExtra = null;
                                new ShopInfoApi(SearchActivity.this).setGoodsExhibit(exhibitGoodsId,
                                        exhibitExtra);
                            }
                        });
                        soldView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                takeOffPosition = holder.getAdapterPosition();
                                takeOffGoodsId = bean.getGoods_id();
                                takeOffExtra = null;
                                new ShopInfoApi(SearchActivity.this).setGoodsTakenOff(takeOffGoodsId,
                                        takeOffExtra);
                            }
                        });
                        holder.findView(R.id.share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareDialog.createProduct(SearchActivity.this, bean.getGoods_id(),
                                        bean.getProduct_id()).show();
                            }
                        });
                    } else {
                        if ("1".equals(bean.getGoodsflag())) {
                            fc_priceView.setText(StringUtils.formatYuanPrice(bean.getSprice(), 12));
                        } else {
                            fc_priceView.setText(StringUtils.formatYuanPrice(bean.getPrice(), 12));
                        }
                        holder.findView(R.id.ll_seach).setVisibility(View.GONE);
                        holder.findView(R.id.tv_money).setVisibility(View.GONE);
                        priceView.setVisibility(View.GONE);
                    }
                    LinearLayout privilegaContainer = (LinearLayout) holder.findView(R.id.privilega_container);
                    // Runs for both seller and non-seller rows, because the promotion container is
                    // rebuilt on every bind.
                    addPromotions(bean.getListProActinfo(), privilegaContainer);
                } else if (bean.getItemType() == 3) {
                    // Binding a recommended row also sets the whole list background color.
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.background_color));
                    //商品
                    TextView descView = (TextView) holder.findView(R.id.tv_desc);
                    CharSequence spanDesc =
                            TagSpanUtils.buildTaggedText(SearchActivity.this, bean.getGoodsname(),
                                    "1".equals(bean.getGoodsflag()) ? "特卖" : "",
                                    "20".equals(bean.getAttr()) ? "保税" : "",
                                    "30".equals(bean.getAttr()) ? "直邮" : "");
                    descView.setText(spanDesc);
                    TextView priceView = (TextView) holder.findView(R.id.tv_price);
                    // Recommended rows read their own fields: goodsname, attr, goods_flage,
                    // ssprice and goodsprice, not the name and price used by type 1 rows.
                    if ("1".equals(bean.getGoods_flage())) {
                        priceView.setText(StringUtils.formatYuanPrice(bean.getSsprice(), 0));
                    } else {
                        priceView.setText(StringUtils.formatYuanPrice(bean.getGoodsprice(), 0));
                    }
                    //商品主图
                    ImageView imageView = (ImageView) holder.findView(R.id.image_goods);
                    ImageLoader.loadImageWithPlaceholder(SearchActivity.this, imageView,
                            bean.getGoodsl_url(), R.mipmap.default_m);
                    // The shelf, take-off and other overlay views in the product layout are hidden
                    // on recommended rows.
                    holder.findView(R.id.tv_font).setVisibility(View.GONE);
                    holder.findView(R.id.tv_shelves).setVisibility(View.GONE);
                    holder.findView(R.id.sold_out).setVisibility(View.GONE);
                    holder.findView(R.id.tv_out).setVisibility(View.GONE);
                }
            }

            private void addPromotions(List<GifListBean> listGif, LinearLayout container) {
                // 活动标签
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                if (listGif != null && !listGif.isEmpty()) {
                    for (int i = 0; i < listGif.size(); i++) {
                        View promotionItemView = View.inflate(SearchActivity.this, R.layout.item_promotion, null);
                        LinearLayout linearLayout = promotionItemView.findViewById(R.id.liner);
                        TextView promotionLabel = promotionItemView.findViewById(R.id.promotion_label);
                        TextView promotionDesc = promotionItemView.findViewById(R.id.promotion_desc);
                        TextView changeGif = promotionItemView.findViewById(R.id.change_gif);
                        changeGif.setVisibility(View.GONE);
                        promotionLabel.setText(listGif.get(i).getBat_name());
                        promotionDesc.setText(listGif.get(i).getInfoa_name());
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so each promotion entry gets a 5px top gap
                        // rather than 5dp.
                        layoutParams.setMargins(0, 5, 0, 0);
                        linearLayout.setLayoutParams(layoutParams);
                        container.addView(promotionItemView);
                    }
                }
            }
        };
    }

    private void showNoMoreData() {
        // Builds the clear-history dialog once; it cannot be dismissed by canceling and the
        // negative button does nothing more.
        clearDialog = new AlertDialogBuilder(this);
        clearDialog.create()
                .setCancelable(false)
                .setTitle("是否要清空历史搜索记录?")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Local history is dropped so the next field tap hides the history panel;
                        // the empty id sent here returns as a blank id, which hides the panel in
                        // responseCallback.
                        historyData.setSearchHistory(null);
                        loadRequester.deleteSearchHistory("", "", true);
                    }
                });
    }

    private void showSearchHistory(HistoryAndHotSearchBean data) {
        // A null reply changes nothing, and historyData keeps its previous value.
        if (data != null) {
            this.historyData = data;
            if (data.getSearchHistory() != null && !data.getSearchHistory().isEmpty()) {
                // Tags are rebuilt from scratch on each load; an empty history leaves the old tags
                // in place and only hides the panel.
                historyContainer.removeAllViews();
                for (final SearchBean historyItem : data.getSearchHistory()) {
                    ShakeTextview tagView = new ShakeTextview(this)
                            .setLabelText(historyItem.getKeyword());
                    tagView.setTag(historyItem);//设置历史对象
                    tagView.setEnableDeleteClick(true);//删除键可用
                    tagView.setOnClickDeleteListener(new ShakeTextview.DeleteListener() {
                        @Override
                        public void onDeleteClick() {
                            // Deletes a single entry by id and keyword; the false flag is the
                            // opposite of the clear-all call in showNoMoreData.
                            loadRequester.deleteSearchHistory(historyItem.getId(),
                                    historyItem.getKeyword(), false);
                        }

                        @Override
                        public void onClick(View view) {
                            searchView.searchFor(historyItem.getKeyword());
                        }
                    });
                    historyContainer.addView(tagView);
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
                    // The right margin is a tenth of Enums.dp100, e.g. 300 becomes 30 pixels.
                    layoutParams.setMargins(0, 0, (int) (Enums.dp100 * 0.1), 0);
                }
                // A touch down anywhere on the root stops every history tag's shake; the listener
                // reports the root's performClick result.
                getRootView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                for (int i = 0; i < historyContainer.getChildCount(); i++) {
                                    ((ShakeTextview) historyContainer.getChildAt(i)).stopShake();
                                }
                                break;
                        }
                        return getRootView().performClick();
                    }
                });
            } else {
                editLayout.setVisibility(View.GONE);
            }
            if (data.getHotSearchHistory() != null && !data.getHotSearchHistory().isEmpty()) {
                hotSearchContainer.removeAllViews();
                for (final SearchBean beanKeyword : data.getHotSearchHistory()) {
                    ShakeTextview tagView = new ShakeTextview(this)
                            .setLabelText(beanKeyword.getKeyword());
                    // Hot tags cannot be deleted, so onDeleteClick is empty; a tap removes the
                    // grid's child views before searching the keyword.
                    tagView.setEnableDeleteClick(false);
                    tagView.setOnClickDeleteListener(new ShakeTextview.DeleteListener() {
                        @Override
                        public void onDeleteClick() {
                        }

                        @Override
                        public void onClick(View view) {
                            recyclerView.removeAllViews();
                            searchView.searchFor(beanKeyword.getKeyword());
                        }
                    });
                    hotSearchContainer.addView(tagView);
                }
            } else {
                // With no hot keywords the hot panel is hidden even if the history panel shows.
                hotSearchLayout.setVisibility(View.GONE);
            }
        }
    }
}

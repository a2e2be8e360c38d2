/*
 * Lets the user search orders by keyword, showing a recent-search panel until a search runs and
 * then an order list fragment in the body container. A SearchView placed in the title container
 * sends its clicks to onClick. The search button, the keyboard search key and taps on history rows
 * all end in searchOrders, which adds or updates the OrderListFragment and hands the keyword to
 * the presenter. SearchHistoryPresenter drives the panel through this activity's
 * StringListContract.View2 callbacks, and network results reach it through responseCallback.
 * initViews must run before initData, because initData uses the RecyclerView that initViews looks
 * up.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.StringBean;
import cn.zalvito.shop.contract.StringListContract;
import cn.zalvito.shop.fragment.OrderListFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.presenter.SearchHistoryPresenter;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.widget.SearchView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SearchOrderActivity extends CompereBaseActivity implements
        View.OnClickListener, StringListContract.View2 {
    private SearchView searchView;
    private TextView recentSearchText;
    private View historyLayout;
    private RecyclerView historyList;

    private StringListContract.Presenter presenter;
    private CommonAdapter<StringBean> adapter;
    /**
     * Null until the first non-empty search; after that the same fragment instance is reused.
     */
    private Fragment orderListFragment;

    /**
     * Read from the "only_self" intent extra and copied into the arguments of every search.
     */
    private boolean onlySelf;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_order;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onlySelf = getIntent().getBooleanExtra("only_self", false);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // Two row layouts: item type 0 uses item_search_history and item type 1 uses
        // item_clear_search_history, matching the cases in convert.
        historyList.setAdapter(adapter =
                new CommonAdapter<StringBean>(this,
                        new int[]{
                                R.layout.item_search_history,
                                R.layout.item_clear_search_history
                        }) {
                    @Override
                    public void convert(CommonViewHolder holder, final StringBean item) {
                        switch (item.getItemType()) {
                            // A history entry: tapping it puts its text into the search box and
                            // runs the same search as the search button.
                            case 0:
                                ((TextView) holder.findView(R.id.text1))
                                        .setText(item.getStr());
                                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        searchView.setText(item.getStr());
                                        searchOrders(item.getStr());
                                    }
                                });
                                break;
                            case 1:
                                // Hide the clear-history row when it is the only row left
                                if (getItemCount() == 1) {
                                    View itemView = holder.getItemView();
                                    itemView.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(itemView, View.GONE);
                                } else {
                                    View itemView = holder.getItemView();
                                    itemView.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(itemView, View.VISIBLE);
                                }
                                ((TextView) holder.findView(R.id.text1))
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                // Only the text view of the clear row takes the
                                                // click, not the whole row, and the click is handed
                                                // to presenter.onLoad.
                                                presenter.onLoad();
                                            }
                                        });
                                break;
                        }
                    }
                });

        // Built after the adapter, so any showStrings callback from the presenter finds adapter
        // already set.
        presenter = new SearchHistoryPresenter(this, this, this);
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchView =
                new SearchView(this).setMode("mode_input").setActivity(this);
        searchView.setHint("请输入订单号");
        titleContainer.addView(searchView);
        // The top margin is the status-bar height stored under "status bar" plus the search view's
        // current height.
        setTitleMargin(SpUtils.getInt(this, "status bar") + searchView.getHeight());
        // -1 is MATCH_PARENT width; the shadow strip is 7dp tall, which is 21px at a density of 3.
        LinearLayout.LayoutParams shadowParams =
                new LinearLayout.LayoutParams(-1, CommonUtils.dp2px(this, 7.0F));
        View shadow = new View(this);
        shadow.setBackgroundResource(R.mipmap.top_shadow);
        titleContainer.addView(shadow, shadowParams);
        recentSearchText = (TextView) findViewById(R.id.resent_search_txt);
        historyLayout = findViewById(R.id.history_layout);
        historyList = (RecyclerView) findViewById(R.id.history_list);

        // All four SearchView listeners send their clicks to this activity's onClick, which tells
        // them apart by view id.
        searchView.setOnBackClickListener(this);
        searchView.setOnEditClickListener(this);
        searchView.setOnSearchClickListener(this);
        searchView.setOnClearClickListener(this);
        searchView.setEditor(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action clicks the search button, so it takes the same path
                // as a tap; returning false still lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchView.getSearch().performClick();
                }
                return false;
            }
        });
        // Starts with the history panel visible and the input focused.
        showEmpty();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click and visibility change here is also passed to VdsAgent, so keep those calls
        // paired with the real ones when changing this code.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Tapping the edit box or clearing it brings back the history panel.
            case R.id.search_edit:
                showEmpty();
                break;
            case R.id.clear:
                showEmpty();
                break;
            case R.id.search:
                String keywords = searchView.getText();
                searchOrders(keywords);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        searchView.clearInputFocus();
        super.onBackPressed();
    }

    @Override
    protected boolean hasTitleBar() {
        // No standard title bar; the SearchView added to titleContainer takes its place.
        return false;
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }

    @Override
    public void showStrings(List<StringBean> strings) {
        adapter.setData(strings);
        // A null list or a list of exactly one item hides both the heading and the list. INVISIBLE
        // keeps their space in the layout, unlike GONE.
        if (strings == null || strings.size() == 1) {
            recentSearchText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(recentSearchText, View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(historyList, View.INVISIBLE);
        } else {
            recentSearchText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recentSearchText, View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyList, View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        searchView.requestInputFocus();
        historyLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
    }

    @Override
    public void showContent() {
        searchView.clearInputFocus();
        // INVISIBLE rather than GONE, so the history panel keeps its space in the layout.
        historyLayout.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(historyLayout, View.INVISIBLE);
    }

    private void searchOrders(String keywords) {
        // Null or empty keywords do nothing: no fragment change and no call to the presenter.
        if (!TextUtils.isEmpty(keywords)) {
            Bundle arguments =
                    OrderListFragment.searchArguments(keywords);
            arguments.putBoolean("only_self", onlySelf);
            arguments.putBoolean("is_search", true);
            // On the first search the fragment is created and committed synchronously, so it is
            // attached before this method returns. The state-loss variant lets the commit go
            // through even after instance state has been saved.
            if (orderListFragment == null) {
                orderListFragment = OrderListFragment.newInstance(arguments);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                FragmentTransaction added = transaction.add(R.id.body, orderListFragment);
                VdsAgent.onFragmentTransactionAdd(transaction, R.id.body, orderListFragment, added);
                added.commitNowAllowingStateLoss();
            } else {
                // Later searches only replace the arguments on the existing fragment; no new
                // transaction is made.
                orderListFragment.setArguments(arguments);
            }
            // The keyword goes to the presenter after the fragment step, on both the first search
            // and later ones.
            presenter.onSelect(keywords);
        }
    }
}

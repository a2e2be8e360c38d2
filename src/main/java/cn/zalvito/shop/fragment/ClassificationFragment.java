/*
 * Shows a category menu next to a content area holding one child list fragment per category.
 * CategoryPresenter loads the categories and calls showClassify. That method drops every cached
 * child, then shows either the category matching the catId argument or the first one. A menu click
 * calls showCategory, which hides the previous child and shows or creates the one for that
 * position. Each child is kept in fragmentCache by position, so switching back reuses it.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.SearchActivity;
import cn.zalvito.shop.adapter.GoodsClassifyAdapter;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.bean.GoodsClassifyBean;
import cn.zalvito.shop.contract.GoodsClassifyContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.presenter.CategoryPresenter;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.widget.SearchView;

import java.util.List;

public class ClassificationFragment extends CompereBaseFragment implements GoodsClassifyContract.View2 {
    private GoodsClassifyContract.Presenter presenter;
    private GoodsClassifyAdapter categoryAdapter;
    private List<GoodsClassifyBean> categories;
    private String catId;
    /**
     * Child fragments keyed by list position. showCategory adds entries, and all of them are
     * dropped when a new category list arrives.
     */
    private SparseArray<CompereBaseFragment> fragmentCache;
    private CompereBaseFragment currentFragment;
    /**
     * -1 means nothing is shown yet. fragmentCache never has key -1, so the first showCategory
     * hides nothing.
     */
    private int selectedIndex = -1;

    public static ClassificationFragment newInstance(Bundle bundle) {
        ClassificationFragment fragment = new ClassificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.classificationt_fragment;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        catId = getArguments().getString("catId");
        fragmentCache = new SparseArray<CompereBaseFragment>();
        SearchView title_bar = (SearchView) findView(R.id.searView);
        RecyclerView recycler = (RecyclerView) findView(R.id.recycler);
        // The search hint comes from the stored hot_search value when one exists, otherwise from a
        // fixed prompt.
        if (SpUtils.get(activity, "hot_search") != null) {
            title_bar.setHint(SpUtils.get(activity, "hot_search"));
        } else {
            title_bar.setHint("请输入商品名称");
        }
        title_bar.setBackVisibility(View.GONE);
        title_bar.setSearchVisibility(View.GONE);
        title_bar.setQrCodeVisibility(View.GONE);
        title_bar.clearInputFocus();
        title_bar.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
            }
        });
            categoryAdapter = new GoodsClassifyAdapter(activity);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new GoodsClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                showCategory(position);
            }
        });
    }


    private void showCategory(int position) {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hides the old child before switching. After showClassify clears the cache, selectedIndex
        // may still hold an old position; its lookup returns null and the hide is skipped.
        if (fragmentCache.get(selectedIndex) != null) {
            transaction.hide(fragmentCache.get(selectedIndex));
        }
        selectedIndex = position;

        currentFragment = fragmentCache.get(position);
        // The first visit to a position builds a ChoiceListFragment from that category's id and
        // name. showClassify must already have set categories, or get(position) fails.
        if (currentFragment == null) {
            Bundle b = new Bundle();
            b.putString("classifyId",categories.get(position).getCat_id() );
            b.putString("cat_name",categories.get(position).getCat_name() );
            currentFragment = ChoiceListFragment.newInstance(b);
            transaction.add(R.id.contnet_fragment, currentFragment);
        } else {
            transaction.show(currentFragment);
        }
        fragmentCache.put(position, currentFragment);
        // commitAllowingStateLoss lets the switch go through even after state has been saved,
        // though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new CategoryPresenter(activity, this, this);
        presenter.onCreate(getArguments());
        presenter.onRequest(true, false);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        presenter.onRequest(isConnected, false);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }

    @Override
    public void showClassify(List<GoodsClassifyBean> categories) {
        this.categories = categories;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentCache.size(); i++) {
            transaction.remove(fragmentCache.valueAt(i));
        }
        transaction.commitAllowingStateLoss();
        // Running the pending removals now ensures the old children are gone before showCategory
        // adds new ones to the same container.
        getChildFragmentManager().executePendingTransactions();
        fragmentCache.clear();
        if (categories.size() > 0) {
            // With a catId argument, the first category whose id matches it is shown and
            // highlighted; if none matches, nothing is shown. Without catId, position 0 is shown
            // and -1 is passed to the adapter.
            if (catId != null) {
                for (int i = 0, c = categories.size(); i < c; i++) {
                    if (categories.get(i).getCat_id().equals(catId)) {
                        showCategory(i);
                        categoryAdapter.setItems(categories, i);
                        break;
                    }
                }
            } else {
                showCategory(0);
                categoryAdapter.setItems(categories, -1);
            }
        }
    }
}

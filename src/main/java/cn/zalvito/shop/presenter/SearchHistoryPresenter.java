package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.StringBean;
import cn.zalvito.shop.contract.StringListContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.UserCookies;

import java.util.ArrayList;

public class SearchHistoryPresenter extends BasePresenter implements StringListContract.Presenter {
    private static final String SEARCH_HISTORY_KEY = "order_search_history";
    private StringListContract.View2 view;
    private DataCache dataCache;
    private ArrayList<StringBean> history;

    public SearchHistoryPresenter(Context context, RequestCallback callback, StringListContract
            .View2 view) {
        super(context, callback);
        this.view = view;
        dataCache = DataCache.getInstance(context, UserCookies.getMemberId());
    }

    @Override
    public void onCreate(Bundle data) {
        try {
            // A cache entry of the wrong type, or a null cache, is swallowed, and history then
            // stays null.
            history = (ArrayList) dataCache.get(SEARCH_HISTORY_KEY);
        } catch (ClassCastException | NullPointerException e) {
            // An unreadable cache entry is replaced below.
        }
        // A new history always starts with one header item of type 1, and it is saved right away.
        if (history == null) {
            history = new ArrayList<>();
            history.add(createHeaderItem());
            dataCache.put(SEARCH_HISTORY_KEY, history);
        }
        view.showStrings(history);
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
    }

    @Override
    public void onSelect(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        StringBean keywordBean = new StringBean(keyword);
        // This relies on StringBean equality to find duplicates, so the same keyword appears only
        // once.
        int position = history.indexOf(keywordBean);
        if (position != -1) {
            // Remove old keywords.
            history.remove(position);
        }
        // Move this keyword to the first position.
        history.add(0, keywordBean);
        // Restraints the max length of keywords.
        final int kMaxSize = 20;
        // Caps the list at 20 entries, header included, by dropping the oldest keyword, which
        // sits just above the header at the tail. Example: with 21 entries, index 19 is removed.
        while (history.size() > kMaxSize) {
            history.remove(history.size() - 2);
        }
        dataCache.put(SEARCH_HISTORY_KEY, history);
        // Update the list.
        view.showStrings(history);
        view.showContent();
    }

    @Override
    public void onLoad() {
        // Clearing keeps the header row in memory but deletes the cache key, so the next onCreate
        // rebuilds the header.
        history.clear();
        history.add(createHeaderItem());
        view.showStrings(history);
        dataCache.remove(SEARCH_HISTORY_KEY);
    }

    private StringBean createHeaderItem() {
        StringBean bean = new StringBean();
        bean.setItemType(1);
        return bean;
    }
}

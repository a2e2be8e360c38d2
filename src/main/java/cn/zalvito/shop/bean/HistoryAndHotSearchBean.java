/*
 * Holds two lists of SearchBean with plain accessors and no logic.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * The member's search history and the hot searches.
 */
public class HistoryAndHotSearchBean implements Serializable {

    /**
     * Both lists use SearchBean and carry the same FieldClass type. Each is null rather than empty
     * until set, so check for null before iterating.
     */
    @FieldClass(SearchBean.class)
    private List<SearchBean> searchHistory;
    @FieldClass(SearchBean.class)
    private List<SearchBean> hotSearchHistory;

    public List<SearchBean> getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(List<SearchBean> searchHistory) {
        this.searchHistory = searchHistory;
    }

    public List<SearchBean> getHotSearchHistory() {
        return hotSearchHistory;
    }

    public void setHotSearchHistory(List<SearchBean> hotSearchHistory) {
        this.hotSearchHistory = hotSearchHistory;
    }
}

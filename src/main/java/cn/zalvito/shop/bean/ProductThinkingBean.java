package cn.zalvito.shop.bean;

/**
 * Term suggested while typing a search.
 */
public class ProductThinkingBean extends BaseItemBean {

    /**
     * Unset, term is null; guard it before showing or searching.
     */
    private String term;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}

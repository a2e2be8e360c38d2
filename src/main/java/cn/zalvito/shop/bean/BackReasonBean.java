package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A return reason offered when applying for after-sale service.
 */
public class BackReasonBean implements Serializable {

    /**
     * Both values are kept as the server's text; id is not parsed here.
     */
    private String id;
    private String select_value;

    /**
     * The choice dialog shows each item through toString, so this is the reason text.
     */
    @Override
    public String toString() {
        // Returns null when select_value was never set, so a row built without it has no reason
        // text to show.
        return select_value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelect_value() {
        return select_value;
    }

    public void setSelect_value(String select_value) {
        this.select_value = select_value;
    }
}

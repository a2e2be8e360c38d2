/*
 * Holds one setting row as four strings. Nothing is parsed, so callers compare id and status as
 * text: "Y".equals(status) is false for null and for a lowercase "y".
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * App setting row: id "1" address data version, "2" search/new-user, "3" service phone,
 * "5" member url; status "Y" = on.
 */
public class SettingBean implements Serializable {

    private String id;
    private String setting_name;
    private String status;
    /**
     * version is kept as given. Compared as strings, "10" sorts before "9", so numeric checks need
     * parsing first.
     */
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

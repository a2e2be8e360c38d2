/*
 * Carries an update notice as four strings with plain accessors. Being Serializable, it can travel
 * whole in an Intent extra or a Bundle.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * New version: type "1" must be installed, "0" may be; url is the package.
 */
public class UpdateVersionBean implements Serializable {

    private String version;
    /**
     * type is compared as text, so a value other than "0" or "1", or null, fits neither case
     * described above.
     */
    private String type;
    private String message;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

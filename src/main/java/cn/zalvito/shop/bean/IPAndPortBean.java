/*
 * Keeps one server's address, display name and scheme flag, and renders them as one label line;
 * the no-argument constructor leaves the strings null and https false until the setters fill them.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A server the debug build can switch to; toString is the label of its button.
 */
public class IPAndPortBean implements Serializable {

    private String ip;
    private String port;
    private String name;
    private boolean https;

    public IPAndPortBean() {
    }

    /**
     * Defaults to plain http.
     */
    public IPAndPortBean(String ip, String port, String name) {
        this(ip, port, name, false);
    }

    public IPAndPortBean(String ip, String port, String name, boolean https) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.https = https;
    }

    @Override
    public String toString() {
        return name + "  " + (https ? "https://" : "http://") + ip + (port == null || port.length() == 0 ? "" : ":" + port);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }
}

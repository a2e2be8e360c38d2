/*
 * Describes what a switchable state view should show: a layout resource, an image, error and
 * button text, a type tag, a loading flag and a click listener. Every setter except setShowLoading
 * returns this, so a state can be built in one chained expression starting from the layout
 * constructor.
 */
package cn.zalvito.shop.bean;

import android.view.View;

import java.io.Serializable;

public class SwitchBean implements Serializable {
    private int layout;
    private int imageId;
    private String errorMsg;
    private String btnMsg;
    private String type;
    private boolean showLoading;
    private View.OnClickListener listener;

    /**
     * The layout is the only value the constructor requires; the image id starts at 0, the strings
     * and listener at null, and loading at false.
     */
    public SwitchBean(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }

    public SwitchBean setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public int getImageId() {
        return imageId;
    }

    public SwitchBean setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public SwitchBean setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public SwitchBean setBtnMsg(String btnMsg) {
        this.btnMsg = btnMsg;
        return this;
    }

    public String getType() {
        return type;
    }

    public SwitchBean setType(String type) {
        this.type = type;
        return this;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * Returns void, unlike the other setters, so it must be called as a separate statement and
     * cannot sit inside a setter chain.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public SwitchBean setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

}

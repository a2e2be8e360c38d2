/*
 * Holds an OkHttp response body together with a string tag; both are set only in the constructor
 * and read through getters.
 */
package cn.zalvito.shop.net.upload;

import okhttp3.ResponseBody;

public class ResponseHolder {
    private ResponseBody body;
    private String tag;

    public ResponseHolder(ResponseBody body, String tag) {
        this.body = body;
        this.tag = tag;
    }

    public ResponseBody getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

}

/*
 * Adds a fixed set of headers to every outgoing OkHttp request, logs the resulting URL, then
 * passes the rewritten request on down the interceptor chain.
 */
package cn.zalvito.shop.net;

import cn.zalvito.shop.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //添加请求头
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                // addHeader appends rather than replaces, so a key already on the incoming request
                // is sent twice, once with each value.
                builder.addHeader(key, headers.get(key)).build();
            }
        }
        LogUtils.log(null, "Okhttp url:", builder.build().url());
        return chain.proceed(builder.build());
    }
}

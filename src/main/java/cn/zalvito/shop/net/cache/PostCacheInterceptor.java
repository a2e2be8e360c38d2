/*
 * Caches each successful response's body text under a key built from the request. The key is the
 * URL, followed for POST by the body text with the timestamp, uuid and device_token parameters cut
 * out, so repeated calls that differ only in those share one key. The response is handed on
 * unchanged, because the body is read from a copy of its buffer.
 */
package cn.zalvito.shop.net.cache;

import cn.zalvito.shop.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 以请求url和POST参数为key缓存响应
 */
public class PostCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The response is cached after proceeding, only when its status code is successful.
        Response response = chain.proceed(request);
        // Responses that are not successful are returned without being cached.
        if (!response.isSuccessful()) {
            return response;
        }

        String param;
        //请求url及参数
        String url = request.url().toString();
        RequestBody requestBody = request.body();
        Charset charset = Charset.forName("UTF-8");
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Only POST adds the body to the key; for other methods the key is the full URL, query
        // included.
        if (request.method().equals("POST")) {
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Decodes the body with the charset from its Content-Type, or UTF-8 when none is
                // given.
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            Buffer requestBuffer = new Buffer();
            try {
                requestBody.writeTo(requestBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            param = requestBuffer.readString(charset);
            sb.append(param);
            //从key中去掉 timestamp、uuid、device_token 参数
            String [] pms = {"timestamp","uuid","device_token"};
            for (String pm : pms){
                int start = sb.indexOf(pm);
                if (start < 0) {
                    continue;
                }
                int end = sb.indexOf("&",start);
                sb.replace(start,end < 0 ? sb.length() : end + 1,"");
            }
            requestBuffer.close();
        }

        //构造缓存数据
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody.contentType();
        BufferedSource source = responseBody.source();
        // Buffers the whole body; reading a clone leaves the original buffer intact for the code
        // that reads the response next.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        // Uses the response's own charset, or else falls back to the charset chosen for the
        // request body.
        Charset responseCharset = mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : charset;
        String value = sb.toString();
        String responseBodyString = buffer.clone().readString(responseCharset);
        //放入缓存
        CacheManager.getInstance().put(value, responseBodyString);
        LogUtils.log(CacheManager.TAG, "put cache-> key:", value, "-> json:", responseBodyString);
        return response;
    }
}

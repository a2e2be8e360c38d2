/*
 * Runs as an OkHttp interceptor that rebuilds each outgoing request and passes it on with
 * chain.proceed. The branch is chosen by HTTP method and body type. A url-encoded form is
 * re-encoded as text with the common fields appended, and a multipart body is rebuilt with the
 * common fields placed before the original parts. A GET gets the fields as query parameters, and
 * any other request keeps its body. The uuid and token are read from static AppConfig fields on
 * every call, so values set after startup reach later requests.
 */
package cn.zalvito.shop.net;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Adds the same fixed set of common parameters to every POST form, POST multipart and GET request,
 * then adds JSON and Chinese-language Accept headers. Any request method other than POST or GET
 * goes out unchanged, with only the headers added.
 */
public class ParamsInterceptor implements Interceptor {
    public static String TAG = "ParamsInterceptor";

    //实现 okhttp 请求公共参数添加
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request oriRequest = chain.request();
        // This builder is the fallback: for methods other than POST and GET no branch replaces it,
        // so the request keeps its URL and body and only gains the two headers at the end.
        Request.Builder requestBuilder = oriRequest.newBuilder();
        String method = oriRequest.method();

        if ("POST".equals(method)) {
            RequestBody body = oriRequest.body();//老的请求体
            //根据请求体类型，封装参数
            if (body instanceof FormBody) {
                // A separate FormBody holds only the common fields; it is serialized to text below
                // and is never sent as a FormBody itself.
                FormBody.Builder formParamsBuilder = new FormBody.Builder();
                // The timestamp is epoch milliseconds taken when the request passes through here,
                // not when the caller built it.
                formParamsBuilder.add("timestamp", String.valueOf(System.currentTimeMillis()));
                formParamsBuilder.add("version_name", AppInfoUtils.getVersionName());
                // version carries the version name a second time, not the version code, which goes
                // under version_code.
                formParamsBuilder.add("version", AppInfoUtils.getVersionName());
                formParamsBuilder.add("version_code", String.valueOf(AppInfoUtils.getVersionCode()));
                formParamsBuilder.add("type", "android");
                formParamsBuilder.add("iv_chnl_lgrp_cd", "55007");//渠道
                formParamsBuilder.add("bizuntcd", "5005");//业务单位代码
                // The uuid and token are added only when StringUtils.isBlank reports them as not
                // blank; otherwise the field is left out entirely.
                if (!StringUtils.isBlank(AppConfig.deviceUuidValue))
                    formParamsBuilder.add("uuid", AppConfig.deviceUuidValue);
                if (!StringUtils.isBlank(AppConfig.deviceTokenValue))
                    formParamsBuilder.add("device_token", AppConfig.deviceTokenValue);

                requestBuilder = oriRequest.newBuilder();
                FormBody.Builder formBodyBuilder = formParamsBuilder;
                FormBody commParamsFormBody = formBodyBuilder.build();
                // Writing the original FormBody into a buffer yields its url-encoded text, such as
                // "a=1&b=2"; a null body gives an empty string.
                String oldParamsString = bodyToString(oriRequest.body());
                String newParamsString = bodyToString(commParamsFormBody);
                // The two url-encoded strings are joined with "&" only when the original form had
                // content. For example, "a=1" plus "timestamp=...&type=android" becomes
                // "a=1&timestamp=...&type=android". An empty original form sends just the common
                // parameters. Original fields come first, so a server that keeps the first
                // duplicate key keeps the caller's value.
                String postBodyString = (oldParamsString + (oldParamsString.length() > 0 ? "&" : "") + newParamsString);
                // The merged text is sent as a plain RequestBody with an explicit UTF-8 form
                // content type, so interceptors further down the chain no longer see a FormBody
                // instance.
                requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString));
            } else if (body instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) body;
                // A new builder gets its own random boundary and is set to the FORM subtype, so
                // the original body's boundary and type are not carried over.
                MultipartBody.Builder newBodyBuilder = new MultipartBody.Builder();
                newBodyBuilder.setType(MultipartBody.FORM);
                // Unlike the form branch, the common fields go in before the caller's parts here.
                newBodyBuilder.addFormDataPart("timestamp", String.valueOf(System.currentTimeMillis()));
                newBodyBuilder.addFormDataPart("version_name", AppInfoUtils.getVersionName());
                newBodyBuilder.addFormDataPart("version", AppInfoUtils.getVersionName());
                newBodyBuilder.addFormDataPart("version_code", String.valueOf(AppInfoUtils.getVersionCode()));
                newBodyBuilder.addFormDataPart("type", "android");
                newBodyBuilder.addFormDataPart("iv_chnl_lgrp_cd", "55007");
                newBodyBuilder.addFormDataPart("bizuntcd", "5005");//业务单位代码
                if (!StringUtils.isBlank(AppConfig.deviceUuidValue))
                    newBodyBuilder.addFormDataPart("uuid", AppConfig.deviceUuidValue);
                if (!StringUtils.isBlank(AppConfig.deviceTokenValue))
                    newBodyBuilder.addFormDataPart("device_token", AppConfig.deviceTokenValue);

                //遍历原始参数，并重新添加到构建的body中
                for (int i = 0; i < multipartBody.size(); i++) {
                    newBodyBuilder.addPart(multipartBody.part(i));
                }
                requestBuilder = oriRequest.newBuilder();
                requestBuilder.post(newBodyBuilder.build());
            } else {
                // A POST whose body is neither a FormBody nor a MultipartBody, such as a JSON
                // body, keeps its body unchanged.
                requestBuilder = oriRequest.newBuilder();
            }
        } else if ("GET".equals(method)) {
            // addQueryParameter appends rather than replaces, so a URL that already has a
            // parameter of the same name sends both copies, the original first.
            HttpUrl.Builder paramsBuilder = oriRequest.url()
                    .newBuilder()
                    .scheme(oriRequest.url().scheme())//重新赋值 URL 参数
                    .host(oriRequest.url().host())
                    .addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
                    .addQueryParameter("version_name", AppInfoUtils.getVersionName())
                    .addQueryParameter("version", AppInfoUtils.getVersionName())
                    .addQueryParameter("version_code", String.valueOf(AppInfoUtils.getVersionCode()))
                    .addQueryParameter("type", "android")
                    .addQueryParameter("iv_chnl_lgrp_cd", "55007")
                    .addQueryParameter("bizuntcd", "5005");
            if (!StringUtils.isBlank(AppConfig.deviceUuidValue))
                paramsBuilder.addQueryParameter("uuid", AppConfig.deviceUuidValue);

            if (!StringUtils.isBlank(AppConfig.deviceTokenValue))
                paramsBuilder.addQueryParameter("device_token", AppConfig.deviceTokenValue);

            // OkHttp does not allow a body on GET, so the copied body is null and only the URL
            // changes.
            requestBuilder = oriRequest.newBuilder()
                    .method(oriRequest.method(), oriRequest.body())
                    .url(paramsBuilder.build());
        }

        // addHeader appends, so a request that already sets Accept or Accept-Language goes out
        // with both its own value and these.
        Request newReq = requestBuilder
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "zh")
                .build();

        return chain.proceed(newReq);
    }

    /**
     * Serializes a request body to a UTF-8 string by writing it into an okio Buffer and reading
     * the buffer back.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            // On an IOException this fixed text is returned instead of throwing, so intercept
            // always gets a string to join into the body.
            return "did not work";
        }
    }
}

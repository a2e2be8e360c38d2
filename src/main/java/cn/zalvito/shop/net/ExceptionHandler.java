/*
 * Turns any failure from a network call into a ThrowableDef holding a numeric code and a Chinese
 * message for the user. parseThrowable logs the failure, then tests it against an instanceof chain
 * where the first match wins. An HTTP error keeps its status as the code and gets a message chosen
 * by status. Parse, timeout, connection, SSL, certificate, cast and null failures get codes from
 * ErrorCode2, an unknown host gets 404, and anything else gets CODE_ACCESS_ERROR.
 */
package cn.zalvito.shop.net;

import android.text.TextUtils;

import cn.zalvito.shop.utils.LogUtils;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * Codes for failures that carry no HTTP status; they sit at 1000 and up so they stay apart
     * from the HTTP statuses that parseThrowable also returns as codes.
     */
    public class ErrorCode2 {
        public static final int CODE_ACCESS_ERROR = 1000;
        public static final int CODE_PARSE_ERROR = 1001;
        public static final int CODE_CONNECT_ERROR = 1002;
        public static final int CODE_REQUEST_FAILED = 1003;
        public static final int CODE_SSL_ERROR = 1005;
        public static final int CODE_TIMEOUT = 1006;
        // CertPathValidatorException
        // SSLPeerUnverifiedException
        public static final int CODE_CERT_ERROR = 1007;
        /**
         * The one negative code, returned by parseThrowable for a NullPointerException.
         */
        public static final int CODE_NULL_DATA = -100;
        public static final int CODE_CAST_ERROR = 1008;
    }

    /**
     * Status codes matched against HttpException.code(); a status gets a specific message only if
     * it has its own case in the switch below.
     */
    private static final int HTTP_SERVER_ERROR = 500; // 服务器端错误

    // HttpException
    private static final int HTTP_BAD_GATEWAY = 502; // 无效的请求
    private static final int HTTP_REQUEST_TIMEOUT = 408; // 服务器响应超时
    private static final int HTTP_GATEWAY_TIMEOUT = 504; // 网关响应超时
    private static final int HTTP_UNAVAILABLE = 503; // 服务器不可用
    private static final int HTTP_NOT_FOUND = 404; // 服务器地址未找到
    private static final int HTTP_UNAUTHORIZED = 401; // 未授权
    private static final int HTTP_EXPECTATION_FAILED = 417; // 接口处理失败
    private static final int HTTP_FORBIDDEN = 403; // 禁止访问
    private static final int HTTP_FOUND = 302; // 网络错误

    // 解析异常： JSONException,ParseException,JsonParseException
    // ConnectTimeoutException,连接服务器虽然成功，但是服务器响应超时
    // SocketTimeoutException,因访问服务器超时而引发的异常
    // ConnectException,不能成功连接
    // SSLHandshakeException,SSL证书不匹对
    // CertPathValidatorException,无法找到证书路径异常
    // SSLPeerUnverifiedException,非法证书异常
    // ClassCastException,类型转换异常
    // NullPointerException,空指针异常
    // UnknownHostException,服务器地址未找到异常
    public static ThrowableDef parseThrowable(Throwable e) {
        // Logs the cause's message, or an empty string when there is no cause, before the full
        // stack trace is printed.
        LogUtils.e("Novate", null != e.getCause() ? e.getCause().getMessage() : "");
        e.printStackTrace();
        ThrowableDef ex = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code, so a 503 reply yields code 503 with the message
            // for an unavailable server.
            ex = new ThrowableDef(e, httpException.code());
            switch (ex.getCode()) {
            case HTTP_UNAUTHORIZED:
                ex.setMessage("未授权的请求");
                break;
            case HTTP_NOT_FOUND:
                ex.setMessage("服务器地址未找到");
                break;
            case HTTP_REQUEST_TIMEOUT:
                ex.setMessage("请求超时");
                break;
            case HTTP_GATEWAY_TIMEOUT:
                ex.setMessage("网关响应超时");
                break;
            case HTTP_EXPECTATION_FAILED:
                ex.setMessage("接口处理失败");
                break;
            case HTTP_FORBIDDEN:
                ex.setMessage("禁止访问");
                break;
            case HTTP_SERVER_ERROR:
                ex.setMessage("服务器出错");
                break;
            case HTTP_UNAVAILABLE:
                ex.setMessage("服务器不可用");
                break;
            case HTTP_BAD_GATEWAY:
                ex.setMessage("无效的请求");
                break;
            case HTTP_FOUND:
                ex.setMessage("网络错误");
                break;
            default:
                // A status with no case here, such as 400, takes the exception's own message when
                // the ThrowableDef's message is still empty.
                if (TextUtils.isEmpty(ex.getMessage())) {
                    ex.setMessage(e.getMessage());
                } else if (TextUtils.isEmpty(ex.getMessage()) && e.getLocalizedMessage() != null) {
                    ex.setMessage(e.getLocalizedMessage());
                } else if (TextUtils.isEmpty(ex.getMessage())) {
                    ex.setMessage("未知错误");
                }
                break;
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_PARSE_ERROR);
            ex.setMessage("解析错误");
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_TIMEOUT);
            ex.setMessage("连接超时");
        } else if (e instanceof SocketTimeoutException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_TIMEOUT);
            ex.setMessage("连接超时");
        } else if (e instanceof ConnectException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_CONNECT_ERROR);
            ex.setMessage("网络好像不太给力，请稍后再试哦~");
        } else if (e instanceof SSLHandshakeException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_SSL_ERROR);
            ex.setMessage("证书验证失败");
        } else if (e instanceof CertPathValidatorException) {
            // Certificate failures log their message again under the same tag and share
            // CODE_CERT_ERROR; only the message text tells the two apart.
            LogUtils.e("Novate", e.getMessage());
            ex = new ThrowableDef(e, ErrorCode2.CODE_CERT_ERROR);
            ex.setMessage("证书路径没找到");
        } else if (e instanceof SSLPeerUnverifiedException) {
            LogUtils.e("Novate", e.getMessage());
            ex = new ThrowableDef(e, ErrorCode2.CODE_CERT_ERROR);
            ex.setMessage("无有效的SSL证书");
        } else if (e instanceof ClassCastException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_CAST_ERROR);
            ex.setMessage("类型转换出错");
        } else if (e instanceof NullPointerException) {
            ex = new ThrowableDef(e, ErrorCode2.CODE_NULL_DATA);
            ex.setMessage("数据有空");
        } else if (e instanceof UnknownHostException) {
            // Uses the HTTP 404 status rather than an ErrorCode2 value, so an unresolvable host
            // and a real 404 reply share a code and differ only in message.
            ex = new ThrowableDef(e, HTTP_NOT_FOUND);
            ex.setMessage("服务器地址未找到,请检查网络或Url");
        } else {
            ex = new ThrowableDef(e, ErrorCode2.CODE_ACCESS_ERROR);
            ex.setMessage("访问异常，请稍候再试");
        }
        return ex;
    }
}

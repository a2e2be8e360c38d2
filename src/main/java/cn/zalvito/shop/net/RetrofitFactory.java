/*
 * Builds a Retrofit instance for a given base URL, backed by an OkHttp client that shares the app
 * cookie manager, uses 20-second timeouts, retries failed connections and sizes its connection
 * pool from the CPU count. The constructor runs init at once, so getRetrofit returns a built
 * instance right after construction. Calls adapt to RxJava 2 types.
 */
package cn.zalvito.shop.net;

import android.content.Context;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {

    private Retrofit retrofit;
    private Map<String, String> headers;
    private static final int TIMEOUT_SECONDS = 20;
    private String baseUrl;
    private Cache cache;

    public RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        init(HMApp.getInstance());
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void init(Context context) {
        // Lives under tamic_cache in the app cache directory with a 10 MiB cap (10 * 1024 * 1024 =
        // 10,485,760 bytes), created only on the first init.
        File cacheDir = new File(context.getCacheDir(), "tamic_cache");
        // Stays at 4 if the Cache constructor throws before the CPU count is read.
        int processors = 4;

        try {
            if (cache == null) {
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
            processors = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            LogUtils.error("Could not create http cache");
            e.printStackTrace();
        }

        LogUtils.debug(null, "cpu Runtime.getRuntime().availableProcessors(): ", processors);

        // The pool keeps up to one idle connection per core, each alive for twice the core count
        // in seconds. For example, 8 cores give 8 connections kept 16 s, and the fallback of 4
        // gives 4 connections kept 8 s.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .cookieJar(HMApp.getInstance().getCookieManager())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(processors, processors * 2, TimeUnit.SECONDS))
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    public RetrofitFactory setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    private HttpLoggingInterceptor createLoggingInterceptor() {
        // 日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (AppConfig.debugEnabled) {
                    LogUtils.info(null, " = ", message);
                }
            }
        });
        // BODY level logs headers and full bodies, but lines are printed only while
        // AppConfig.debugEnabled is set.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }


}

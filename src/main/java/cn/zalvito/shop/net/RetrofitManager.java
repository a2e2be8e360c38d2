/*
 * Holds the app-wide Retrofit singleton for AppConfig.apiBaseUrl, built eagerly when the class is
 * first loaded. init builds one OkHttp client with body logging at the network level, header and
 * parameter interceptors, the app cookie manager, 20-second timeouts and no automatic connection
 * retry. It wraps that client in Retrofit with Gson conversion and RxJava 2 call adapters.
 * rebuildRetrofit reuses the client and rereads the base URL, so a changed apiBaseUrl applies
 * without rebuilding the client.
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
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Created during class loading, so HMApp.getInstance() must already return a usable Context
     * when RetrofitManager is first touched.
     */
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    private static final int TIMEOUT_SECONDS = 20;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private Map<String, String> headers;
    private Cache cache;

    private RetrofitManager() {
        init(HMApp.getInstance());
    }

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void init(Context context) {
        // The cache is capped at 10 MiB (10,485,760 bytes) and created only on the first init
        // call.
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

        // The header and parameter interceptors run in that order, before the network interceptor
        // logs what is sent. HeaderInterceptor gets headers as it stands now, so a map set later
        // only reaches a client built by another init. The pool keeps one idle connection per core
        // for twice the core count in seconds: 8 cores give 8 connections for 16 s.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(createLoggingInterceptor())
                .addInterceptor(new HeaderInterceptor(headers))
                .addInterceptor(new ParamsInterceptor())
                .retryOnConnectionFailure(false)
                .cookieJar(HMApp.getInstance().getCookieManager())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(processors, processors * 2, TimeUnit.SECONDS))
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppConfig.apiBaseUrl)
                .build();
    }

    /**
     * Replaces only the Retrofit, while the same client, interceptors and cookie jar keep serving.
     * Services created from the old instance keep its base URL, so they must be recreated from
     * getRetrofit().
     */
    public RetrofitManager rebuildRetrofit() {
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppConfig.apiBaseUrl)
                .build();
        return this;
    }

    public RetrofitManager setHeaders(Map<String, String> headers) {
        // Returns this for chaining. The map takes effect only when init runs again.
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
        // BODY level logs headers and full bodies, printed only while AppConfig.debugEnabled is
        // set.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

}

/*
 * RxJava observer that turns one HTTP response into a filled BaseResult and passes it to a
 * ResponseHandler. onSubscribe registers the disposable with RequestManagerImpl under the view's
 * hash code and the request tag, calls beforeRequest and, in REQUEST_BEFORE_LOAD mode, parses the
 * cached response first. onNext reads the body, and parseResponse decodes flag, error and msg,
 * checking against the cache whether to dispatch, save or fall back. onError may fall back to the
 * cache, and each terminal path ends in onComplete, which disposes by tag and calls afterRequest.
 */
package cn.zalvito.shop.net;

import android.support.annotation.NonNull;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.cache.CacheManager;
import cn.zalvito.shop.net.cache.CacheModle;
import cn.zalvito.shop.net.FileResult;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.json.JsonListParser;


import io.reactivex.Observer;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * RequestSubscriber 是封装API接口请求返回结果API处理的
 * @param <T>
 * @param <K>
 */
public class RequestSubscriber<T, K> implements Observer<K> {

    private RequestCallback view;
    private BaseResult<T> request;
    protected boolean showLoading;
    protected boolean hideLoadingOnComplete;
    protected String listKey;
    protected ResponseHandler<T> listener;

    protected RequestSubscriber() {
    }

    public RequestSubscriber(RequestCallback view, BaseResult<T> request, boolean showLoading, boolean hideLoadingOnComplete, String listKey, ResponseHandler<T> listener) {
        this.view = view;
        this.showLoading = showLoading;
        this.hideLoadingOnComplete = hideLoadingOnComplete;
        this.listKey = listKey;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            LogUtils.d(null, "=======onSubscribe: request.tag: ", request.getTag());
            // A null view registers under a null key; onComplete disposes with the same key and
            // tag.
            RequestManagerImpl.getInstance().addDisposable(view == null ? null : view.hashCode(), request.getTag(), disposable);
            if (listener != null) {
                listener.beforeRequest(view, request.getTag(), showLoading, hideLoadingOnComplete);
            }
        }
        LogUtils.d(null, "onSubscribe: ", request.getMd5Tag(), " tag: ", request.getTag(), " getcacheModle: ", request.getCacheModle());
        //请求前先加载缓存
        if (request.getCacheModle() == CacheModle.REQUEST_BEFORE_LOAD) {
            tryLoadCache();
        }
    }

    /**
     * 取出返回内容，文件上传结果同时记录文件路径
     */
    @Override
    public void onNext(K body) {
        ResponseBody rb = null;
        // Plain requests deliver a ResponseBody; uploads deliver a FileResult, whose file path is
        // recorded in desc before parsing.
        if (body instanceof ResponseBody) {
            rb = (ResponseBody) body;
        } else if (body instanceof FileResult) {
            FileResult fileResult = (FileResult) body;
            rb = fileResult.getResponseBody();
            request.setDesc(fileResult.getFilePath());
            LogUtils.d(null, "pload file path:  ", fileResult.getFilePath());
        }
        try {
            String resultStr = rb.string().trim();
            // Marks the string as network data so parseResponse runs its cache comparison block.
            request.setLoadCache(false);
            parseResponse(resultStr, false);
        } catch (IOException e) {
            ExceptionReporter.report(e);
            LogUtils.e(null, "IOEception... ", request.getTag(), e.getMessage());
            // A read failure reaches the listener as flag "-2" with the exception message.
            if (listener != null) {
                request.setFlag("-2").setError(e.getMessage());
                listener.dispatchResult(view, showLoading, request);
            }
        }
    }

    /**
     * 处理返回字符串，（可以加载缓存
     *
     * @param resultStr 返回的json字符串
     */
    synchronized private void parseResponse(String resultStr, boolean isCache) {
        if (listener != null) {
            try {
                LogUtils.d(null, "parseResponseStr tag: ", request.getTag(), " md5Key: ", request.getMd5Tag(), " onNext: ", resultStr);
                JSONObject jsonObj = new JSONObject(resultStr);
                String flag = jsonObj.getString("flag");
                /** 使用缓存时：数据与缓存相同则不再处理，请求失败则尝试加载缓存，成功则更新缓存 **/
                if (request.getCacheModle() != CacheModle.NO_USE && !request.isLoadCache()) {
                    // Example in REQUEST_BEFORE_LOAD mode: the cache has already set json, so an
                    // identical network response, or one whose flag is not "1", returns here
                    // without dispatching and the cached result stays.
                    if (!StringUtils.isBlank(request.getJson())) {
                        //判断缓存和本次获取数据是否相同
                        if (request.getJson().trim().equals(resultStr.trim()) || !"1".equals(flag)){
                            return;
                        }
                    } else {
                        // With no earlier json, a flag other than "1", "191000", "190003" or
                        // "190002" falls back to the cache and stops here if a cached string was
                        // parsed.
                        if (!("1".equals(flag) || "191000".equals(flag) || "190003".equals(flag) || "190002".equals(flag))) {
                            if (tryLoadCache()){
                                return;
                            }
                        }
                    }
                    if ("1".equals(flag)) {
                        saveCache(resultStr);
                    }
                }

                LogUtils.d(null, "test request to load cache tag: ", request.getTag());
                request.setFlag(flag);
                // getString throws JSONException when error is missing, so such a response is
                // reported as a parse failure.
                request.setError(jsonObj.getString("error"));
                // Flags "0" and "-1" are dispatched as failures without reading msg.
                if ("0".equals(request.getFlag()) || "-1".equals(request.getFlag())) {
                    listener.dispatchResult(view, showLoading, request);
                } else {
                    //获取目标类的Class对象
                    Class<T> entityClass = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    LogUtils.d(null, "getActualTypeArguments:  ", entityClass);
                    if (entityClass == String.class) {
                        request.setData((T) jsonObj.getString("msg"));
                    } else {
                        Object msgValue = jsonObj.opt("msg");
                        // The type of msg decides the shape. A JSON array fills datas, an object
                        // fills either page info and datas or data, and any other value leaves
                        // both unset.
                        String jsonStr = msgValue instanceof JSONArray ? "[" : (msgValue instanceof JSONObject ? "{" : "");
                        if (jsonStr.contains("[")) {
                            request.setDatas(JsonListParser.toList(entityClass, jsonObj.optJSONArray("msg")));
                            if (request.getDatas() == null) {
                                request.setDatas(new ArrayList<T>(0));
                            }
                        } else if (jsonStr.contains("{")) {
                            JSONObject jsonfirst = jsonObj.optJSONObject("msg");
                            // Example: msg {"totalPageNum":"3","pageSize":"10","list":[...]} with
                            // listKey "list" sets page flag "3", extra "10", and datas from the
                            // list array.
                            if (jsonfirst.has("totalPageNum")) { //表示分页条件返回
                                request.getPageInfo().setFlag(jsonfirst.getString("totalPageNum"));
                                request.getPageInfo().setExtra(jsonfirst.getString("pageSize"));
                                request.setDatas(JsonListParser.parseList(entityClass, jsonfirst.optJSONArray(listKey)));
                                if (request.getDatas() == null) {
                                    request.setDatas(new ArrayList<T>(0));
                                }

                            } else {
                                request.setData(JsonListParser.parseObject(entityClass, jsonfirst));
                            }
                        }
                    }
                    // Stored after parsing so that a later network response can be compared with
                    // it.
                    request.setJson(resultStr);
                    // Other flags, such as the codes accepted above, reach the listener as
                    // failures that still carry their parsed data.
                    if (request.getFlag().equals("1")) {
                        listener.handleResult(view, showLoading, request);
                    } else {

                        listener.dispatchResult(view, showLoading, request);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing required key becomes flag "0" with a fixed error
                // text.
                request.setFlag("0").setError("数据解析异常");
                listener.dispatchResult(view, showLoading, request);
                ExceptionReporter.report(e);
                LogUtils.w(null, "数据解析异常... ", request.getTag(), e.getMessage());
            }
        }

    }

    @Override
    public void onError(Throwable throwable) {
        if (listener != null) {
            // If cached data was already delivered in REQUEST_BEFORE_LOAD mode, the error is not
            // dispatched and the request just completes.
            if (request.isLoadCache() && request.getCacheModle() == CacheModle.REQUEST_BEFORE_LOAD) {
                LogUtils.e(null, "onError CacheModle.REQUEST_BEFORE_LOAD: ", request.getMd5Tag(), " tag: ", request.getTag());
                onComplete();
            } else if (request.getCacheModle() == CacheModle.REQUEST_AFTER_LOAD && tryLoadCache()) {
                LogUtils.e(null, "onError CacheModle.REQUEST_AFTER_LOAD: ", request.getMd5Tag(), " tag: ", request.getTag());
                MessageUtils.showToast(throwable.getMessage());
                onComplete();
            } else {
                LogUtils.e(null, "=======onError--->Throwable", throwable.getMessage(), " tag: ", request.getTag());
                throwable.printStackTrace();
                request.setFlag("-2").setError(throwable.getMessage());
                listener.dispatchResult(view, showLoading, request);
                // onComplete is called by hand because RxJava does not call it after onError.
                onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(null, "=======onComplete");
        // Removes the disposable registered in onSubscribe.
        RequestManagerImpl.getInstance().disposeByTag(view == null ? null : view.hashCode(), request.getTag());
        if (listener != null) {
            listener.afterRequest(view, request.getTag(), hideLoadingOnComplete);
        }
    }

    /**
     * 加载缓存
     *
     */
    private boolean tryLoadCache() {
        try {
            // Returns true only when a non-blank md5Tag maps to a non-blank cached string; any
            // exception is printed and yields false.
            if (!StringUtils.isBlank(request.getMd5Tag())) {
                String cacheStr = CacheManager.getInstance().get(request.getMd5Tag());
                if (!StringUtils.isBlank(cacheStr)) {
                    // Set before parsing so that parseResponse treats the string as cached.
                    request.setLoadCache(true);
                    parseResponse(cacheStr, true);
                    LogUtils.d(null, "getCacheResponse return true: ", request.getMd5Tag(), " tag: ", request.getTag());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(null, "services/memberShare/getMemberByIdNew", request.getMd5Tag(), " tag: ", request.getTag());
        return false;
    }

    /**
     * 保存缓存
     *
     * @param jsonResult 返回的json字符串
     */
    private void saveCache(@NonNull String jsonResult) {
        if (!StringUtils.isBlank(request.getMd5Tag())) {
            String md5Tag = request.getMd5Tag();
            String cachedJson = CacheManager.getInstance().get(md5Tag);
            // Writes only when nothing is stored yet or the stored string differs after trimming.
            if (StringUtils.isBlank(cachedJson) || !cachedJson.trim().equals(jsonResult.trim())) {
                CacheManager.getInstance().put(md5Tag, jsonResult);
                LogUtils.d("putCachaeResponse by md5(url and params): " + request.getTag() + " cache->key:" + md5Tag + " cache->json:" + jsonResult);
            }
        }
    }
}

/*
 * Static helpers that upload files; unlike the presenter classes, each call builds its own
 * RequestManager from the callback and hands the reply to the caller's handler directly rather
 * than to a view. The three typed image uploads share the user-image endpoint with uploadUserImage
 * and differ only by the type field, all passing one path through uploadFile. Material and order
 * uploads take lists of files and build the request themselves.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.net.FileCache;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UploadApi {

    public static void uploadUserImage(RequestCallback callback, String imagePath, ResponseHandler<String> handler) {
        // No type field is sent here; uploadFile substitutes an empty map for the null.
        uploadFile(callback, "services/user/uploadUserImage", imagePath, true, null, String.class, handler);
    }

    public static void uploadDpLogImage(RequestCallback callback, String imagePath, ResponseHandler<String> handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "dp_log_url");
        uploadFile(callback, "services/user/uploadUserImage", imagePath, true, params, String.class, handler);
    }

    public static void uploadDpZpImage(RequestCallback callback, String imagePath, ResponseHandler<String> handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "dp_zp_url");
        uploadFile(callback, "services/user/uploadUserImage", imagePath, true, params, String.class, handler);
    }

    public static void uploadWxEwImage(RequestCallback callback, String imagePath, ResponseHandler<String> handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "wx_ew_url");
        uploadFile(callback, "services/user/uploadUserImage", imagePath, true, params, String.class, handler);
    }

    /**
     * Hands the reply over off the main thread and passes fileCache on to the request to prepare
     * each file; params stays empty, yet is still supplied.
     */
    public static void uploadMaterial(List<File> files, RequestCallback callback, FileCache fileCache, ResponseHandler<MediaUploadBean> handler) {
        HashMap<String, String> params = new HashMap<>();
        new RequestManager(callback).new ApiRequest(1002, "services/material/upload")
                .requireLogin(true).params(params).files(files).observeOnMain(false).uploadPreprocessor(fileCache).execute(handler);
    }

    public static void uploadOrderImages(RequestCallback callback, List<File> files, ResponseHandler<MediaUploadBean> handler) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike uploadMaterial, this sets neither observeOnMain nor an upload preprocessor.
        new RequestManager(callback).new ApiRequest(1002, "services/order/uploadImg")
                .requireLogin(true).params(params).files(files).execute(handler);
    }

    private static <T> void uploadFile(RequestCallback callback, String methodName, String imagePath,
                                           boolean compress, HashMap<String, String> params, Class<T> javaType,
                                           ResponseHandler<T> handler) {
        // A null params becomes a fresh empty map, so callers without a type field may pass null.
        HashMap<String, String> map = params != null ? params : new HashMap<String, String>();
        // The single path is wrapped as a one-element immutable list because files takes a List;
        // the same path is also given to ApiRequest as its third argument.
        List<File> files = Collections.singletonList(new File(imagePath));
        new RequestManager(callback).new ApiRequest(1002, methodName, imagePath)
                .requireLogin(true).params(map).files(files).execute(handler);
    }
}

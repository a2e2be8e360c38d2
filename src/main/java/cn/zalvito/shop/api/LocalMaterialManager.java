/*
 * Keeps a persisted list of locally drafted materials (goods fields, text and image/video
 * resources), uploads their media through UploadApi and then publishes them through MaterialApi,
 * reporting each stage to PageView listeners on the main thread. Public entry points queue work on
 * a cached thread pool, and each job locks the storage object, reloads the JSON list from
 * DataCache, changes it and writes it back, so the persisted list is the state the threads share.
 * One in-flight request per localId is kept in the requests map so cancel, delete and re-upload
 * can dispose it. UploadTask drives one upload: prepareFile copies or compresses each file before
 * sending, onSuccess and onError record per-file results, and requestAfter either submits the
 * material or marks it failed. A status string moves from "1" while uploading to "2" once
 * submission starts, to "0" after a failure or restart, and to "3" after a cancel.
 */
package cn.zalvito.shop.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.MediaBean;
import cn.zalvito.album.bean.VideoBean;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.LocalMaterialBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.FileCache;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zero.smallvideorecord.model.AutoVBRMode;
import com.zero.smallvideorecord.model.LocalMediaConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton; every persisted read-modify-write inside it is done while holding the
 * storage monitor.
 */
public class LocalMaterialManager {
    private static final String TAG = LocalMaterialManager.class.getSimpleName();

    private static final String LOCAL_MATERIAL_KEY = "local_material";
    private static final String IMAGE_CACHE_DIR = "image_cache";
    private static final String FIRST_FRAME_CACHE_KEY = "first_frame_cache";

    /**
     * Limit in pixels for the shorter side of compressed images and videos; both sides must exceed
     * it before any downscaling happens.
     */
    private static final float MAX_IMAGE_SIZE = 750;

    /**
     * Tags set on each BaseResult so a listener can tell which event it is receiving.
     */
    public static final String UPLOAD_LOCAL_LIST_TAG = "upload_local_list";
    public static final String QR_CODE_CANT_UPLOAD_TAG = "qr_code_cant_upload";
    public static final String GET_LOCAL_LIST_TAG = "get_local_list";
    public static final String UPDATE_LOCAL_TAG = "update_local";
    public static final String DELETE_LOCAL_TAG = "delete_local";

    private static LocalMaterialManager instance;
    /**
     * The first call runs the constructor, which creates a Handler on the calling thread's Looper,
     * so that first call must come from a thread that has one (normally the main thread).
     */
    public static synchronized LocalMaterialManager getInstance() {
        if (instance == null)
            instance = new LocalMaterialManager();
        return instance;
    }

    private DataCache storage;
    private File cacheDir;
    private Executor executor;
    private Handler mainHandler;

    /**
     * Receive broadcast events (retry, cancel, delete, upload and submit results); results of
     * saveLocalMaterial and getLocalList go only to the PageView passed in.
     */
    private List<PageView> listeners;

    /**
     * key: localId
     */
    private Map<String, RequestCallback> requests;

    private LocalMaterialManager() {
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler();

        listeners = new ArrayList<>();
        requests = new HashMap<>();

        Context context = HMApp.getInstance();
        storage = DataCache.getInstance(context, LOCAL_MATERIAL_KEY);
        cacheDir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
        if (! cacheDir.exists())
            cacheDir.mkdirs();

        // Points the video compressor's output into the same cache directory as the image copies.
        com.zero.smallvideorecord.JianXiCamera.setVideoCachePath(cacheDir.getAbsolutePath() + File.separator);

        // No request survives a process restart, so beans are reset to "0" to let them be retried,
        // and first-frame files queued by onSuccess in the previous run are deleted now.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (storage) {
                    // reset uploading task
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    for (LocalMaterialBean local : locals)
                        local.setStatus("0");
                    saveLocalMaterials(locals);

                    // delete first frame cache
                    List<String> frames = loadFirstFrameCache();
                    for (String firstFrame : frames) {
                        File frame = new File(firstFrame);
                        if (frame.exists())
                            frame.delete();
                    }
                    frames.clear();
                    saveFirstFrameCache(frames);
                }
            }
        });
    }

    /**
     * Runs on the caller thread; it wipes every key in this DataCache, removes all cached copies
     * and disposes every live request.
     */
    public void clearAll() {
        synchronized (storage) {
            storage.clear();

            cacheDir.delete();
            cacheDir.mkdirs();

            // iterate over a copy, cancelRequest removes entries from the map
            for (String id : new ArrayList<>(requests.keySet()))
                cancelRequest(id);
            // The map is emptied again in case cancelRequest left an entry behind.
            requests.clear();
        }
    }

    /**
     * Synchronized on the manager; adding the same listener twice has no effect.
     */
    public synchronized void addListener(PageView listener) {
        if (! listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PageView listener) {
        int index = listeners.indexOf(listener);
        if (index != -1)
            listeners.remove(index);
    }

    /**
     * Builds one resource per media item, rejects the whole material if any image contains a QR
     * code, otherwise stores it at the head of the list and starts its upload. Both paths start as
     * the original media path until prepareFile swaps in a copy.
     */
    public void saveLocalMaterial(final PageView pageView, final String goodsId, final String goodsBn,
                                  final String goodsName, final String goodsPrice, final String goodsUrl,
                                  final boolean fullImage, final String content, final List<? extends MediaBean> mediaList) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "save local material");

                LogUtils.debug(TAG, "check qr code");
                List<LocalMaterialBean.ResourceBean> images = new ArrayList<>(mediaList.size());
                // check qr code
                for (MediaBean media : mediaList) {
                    LocalMaterialBean.ResourceBean rb = new LocalMaterialBean.ResourceBean(fullImage);
                    rb.setType(media instanceof VideoBean ? "video" : "image");
                    rb.setPicturePath(media.getPath());
                    rb.setResourcePath(media.getPath());
                    images.add(rb);

                    // The check stops at the first image with a QR code, before anything is
                    // persisted, and only the requesting pageView is told; videos are not checked.
                    if (media instanceof ImageBean && ImageUtils.hasQrCode(media.getPath())) {
                        BaseResult result = new BaseResult();
                        result.setTag(QR_CODE_CANT_UPLOAD_TAG);
                        notifyListeners(result, Collections.singletonList(pageView));
                        LogUtils.error(TAG, "attention: qr code, path: ", media.getPath());
                        return;
                    }
                }
                LogUtils.debug(TAG, "no qr code");

                // prepare bean
                final LocalMaterialBean bean = new LocalMaterialBean();
                // Status "1" marks the material as uploading.
                bean.setStatus("1");
                bean.setGoods_id(goodsId);
                bean.setGoods_bn(goodsBn);
                bean.setGoods_name(goodsName);
                bean.setGoods_price(goodsPrice);
                bean.setGoods_url(goodsUrl);
                bean.setContent(content);
                bean.setImageList(images);
                LogUtils.debug(TAG, "establish LocalMaterialBean: ", bean);

                synchronized (storage) {
                    LogUtils.debug(TAG, "lock thread");

                    LogUtils.debug(TAG, "save bean");
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    // Inserted at index 0 so the newest material comes first.
                    locals.add(0, bean);
                    saveLocalMaterials(locals);
                    BaseResult result = new BaseResult();
                    result.setTag(UPLOAD_LOCAL_LIST_TAG);
                    // The notification is posted to the main thread before the upload begins.
                    notifyListeners(result, Collections.singletonList(pageView));

                    // start upload
                    uploadMaterial(bean);

                    LogUtils.debug(TAG, "unlock thread");
                }
            }
        });
    }

    public void getLocalList(final PageView pageView) {
        // Called synchronously on the caller thread; the list itself arrives later through a
        // GET_LOCAL_LIST_TAG result.
        pageView.onRefreshState(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (storage) {
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    BaseResult result = new BaseResult();
                    result.setTag(GET_LOCAL_LIST_TAG);
                    result.setDatas(locals);
                    notifyListeners(result, Collections.singletonList(pageView));
                }
            }
        });
    }

    /**
     * Retries a stored material: sets it back to "1", tells all listeners and restarts the upload.
     * An empty id is ignored and an unknown id does nothing.
     */
    public void uploadLocal(final String localId) {
        if (TextUtils.isEmpty(localId))
            return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (storage) {
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    LocalMaterialBean bean;
                    for (int i = 0; i < locals.size(); ++ i) {
                        bean = locals.get(i);
                        if (localId.equals(bean.getLocalId())) {
                            bean.setStatus("1");
                            saveLocalMaterials(locals);
                            BaseResult result = new BaseResult();
                            result.setTag(UPDATE_LOCAL_TAG);
                            result.setData(bean);
                            notifyListeners(result, listeners);

                            // start upload
                            uploadMaterial(bean);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The live request is disposed right away on the caller thread; the bean is then marked "3",
     * which requestAfter checks so a late upload completion cannot overwrite the cancel.
     */
    public void cancelLocal(final String localId) {
        if (TextUtils.isEmpty(localId))
            return;

        cancelRequest(localId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (storage) {
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    LocalMaterialBean bean;
                    for (int i = 0; i < locals.size(); ++ i) {
                        bean = locals.get(i);
                        if (localId.equals(bean.getLocalId())) {
                            bean.setStatus("3");
                            saveLocalMaterials(locals);
                            BaseResult result = new BaseResult();
                            result.setTag(UPDATE_LOCAL_TAG);
                            result.setData(bean);
                            notifyListeners(result, listeners);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Disposes the request, removes the bean and deletes only the files prepareFile made (isCopy);
     * original media files are left alone.
     */
    public void deleteLocal(final String localId) {
        if (TextUtils.isEmpty(localId))
            return;

        cancelRequest(localId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (storage) {
                    List<LocalMaterialBean> locals = loadLocalMaterials();
                    LocalMaterialBean bean;
                    for (int i = 0; i < locals.size(); ++ i) {
                        bean = locals.get(i);
                        if (localId.equals(bean.getLocalId())) {
                            // Removing inside the loop is harmless because the loop breaks right
                            // after.
                            locals.remove(i);
                            saveLocalMaterials(locals);
                            // check and delete image copy
                            for (LocalMaterialBean.ResourceBean rb : bean.getImageList()) {
                                if (rb.isCopy()) {
                                    new File(rb.getPicturePath()).delete();
                                }
                            }
                            BaseResult result = new BaseResult();
                            result.setTag(DELETE_LOCAL_TAG);
                            result.setData(bean);
                            notifyListeners(result, listeners);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Disposes through RequestManagerImpl using the callback's hashCode as key; an id with no
     * request is a no-op.
     */
    private synchronized void cancelRequest(String localId) {
        RequestCallback requestCallback = requests.get(localId);
        if (requestCallback != null) {
            RequestManagerImpl.getInstance().disposeByKey(requestCallback.hashCode());
            requests.remove(localId);
        }
    }

    /**
     * Returns a fresh list each call, so changes only persist if the caller saves it. Missing
     * content and any parse error both yield an empty list.
     */
    private List<LocalMaterialBean> loadLocalMaterials() {
        List<LocalMaterialBean> locals = null;
        try {
            String content = storage.getString(LOCAL_MATERIAL_KEY);
            if (content == null)
                locals = new ArrayList<>();
            else
                locals = new Gson().fromJson(content, new TypeToken<List<LocalMaterialBean>>() {}.getType());
        }
        catch (Exception ignored) {
        }

        if (locals == null)
            locals = new ArrayList<>();
        return locals;
    }

    /**
     * Overwrites the whole stored list with its JSON form.
     */
    private void saveLocalMaterials(List<LocalMaterialBean> locals) {
        storage.putString(LOCAL_MATERIAL_KEY, new Gson().toJson(locals));
    }

    /**
     * Holds paths of files queued by onSuccess for deletion at the next startup.
     */
    private List<String> loadFirstFrameCache() {
        List<String> list = null;
        try {
            String content = storage.getString(FIRST_FRAME_CACHE_KEY);
            if (content == null)
                list = new ArrayList<>();
            else
                list = new Gson().fromJson(content, new TypeToken<List<String>>() {}.getType());
        }
        catch (Exception ignored) {
        }

        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    private void saveFirstFrameCache(List<String> list) {
        storage.putString(FIRST_FRAME_CACHE_KEY, new Gson().toJson(list));
    }

    /**
     * Only resources without a MediaUploadBean are sent, so a retry resends just what failed.
     * indexes maps each file to its resource position: for resources [A uploaded, B, C], files is
     * [B, C] and indexes is [1, 2].
     */
    private void uploadMaterial(LocalMaterialBean bean) {
        LogUtils.debug(TAG, "ready to upload local material: ", new Gson().toJson(bean));
        List<File> files = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        int index = 0;
        for (LocalMaterialBean.ResourceBean rb : bean.getImageList()) {
            if (rb.getMediaUploadBean() == null) {
                files.add(new File(rb.getResourcePath()));
                indexes.add(index);
            }
            index ++;
        }

        LogUtils.debug(TAG, "cancel old request by localId: ", bean.getLocalId());
        // Any older request for the same material is disposed before the new task takes its place.
        cancelRequest(bean.getLocalId());

        UploadTask task = new UploadTask(files, bean.getLocalId());
        task.indexes = indexes;
        synchronized (requests) {
            requests.put(bean.getLocalId(), task);
        }
        LogUtils.debug(TAG, "start new request");

        // When every resource is already uploaded no network call is made and requestAfter is run
        // directly, which goes straight to submission.
        if (files.isEmpty()) {
            task.requestAfter(null);
        }
        else
            UploadApi.uploadMaterial(files, task, task, task);
    }

    /**
     * Delivery happens on the Handler's thread; when the listeners field is passed, the loop reads
     * that live list at run time.
     */
    private void notifyListeners(final BaseResult result, final List<PageView> listeners) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PageView pageView : listeners) {
                    pageView.responseCallback(result);
                }
            }
        });
    }

    /**
     * Serves as response handler, request callback and file-preparation hook for one upload.
     * uploadSucceeded starts true and any onError turns it false for the rest of the task.
     */
    private class UploadTask extends ResponseHandler<MediaUploadBean> implements RequestCallback, FileCache {
        private List<File> files;
        private List<Integer> indexes;
        private String localId;
        private boolean uploadSucceeded;

        private UploadTask(List<File> files, String localId) {
            this.files = files;
            this.localId = localId;
            this.uploadSucceeded = true;
        }

        @Override
        public void requestBefore(String url) {
        }

        /**
         * Runs once the upload call has finished. It drops the task from requests, then either
         * marks the bean "2" and submits it, or marks it "0", notifies listeners and shows a
         * toast; the list is saved in both cases.
         */
        @Override
        public void requestAfter(String url) {
            synchronized (storage) {
                List<LocalMaterialBean> locals = loadLocalMaterials();
                LocalMaterialBean bean;
                for (int i = 0; i < locals.size(); ++ i) {
                    bean = locals.get(i);
                    if (localId.equals(bean.getLocalId())) {
                        synchronized (requests) {
                            requests.remove(bean.getLocalId());
                        }

                        // A cancelled bean is left unchanged and not saved again.
                        if (! "3".equals(bean.getStatus())) {
                            if (uploadSucceeded) {
                                LogUtils.debug(TAG, "upload finish: success. request submit.");
                                bean.setStatus("2");
                                submitMaterial(bean);
                            }
                            else {
                                LogUtils.debug(TAG, "upload finish: failed");
                                bean.setStatus("0");
                                BaseResult result = new BaseResult();
                                result.setTag(UPDATE_LOCAL_TAG);
                                result.setData(bean);
                                notifyListeners(result, listeners);
                                MessageUtils.showToast("发布素材失败，请稍后重试");
                            }
                            saveLocalMaterials(locals);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void responseCallback(BaseResult result) throws ClassCastException {
        }

        /**
         * Returns the file to send for one entry: the same file if it was already copied, a copied
         * or downscaled JPEG for images, a compressed video when scaling is needed, otherwise the
         * original; null means preparation failed. A new copy's paths are written into the bean so
         * a retry reuses it.
         */
        @Override
        public File prepareFile(final File file) {
            int i = 0;
            // The upload layer hands back the same File objects it was given, so identity (!=) is
            // used to find the file's position, which indexes maps to its place in the bean's
            // resource list.
            while (i < files.size() && files.get(i) != file)
                i ++;
            // A file not in the list gives -1.
            if (i == files.size())
                i = -1;
            final int finalI = i == -1 ? -1 : indexes.get(i);

            LogUtils.debug(TAG, "start copy file (index: ", finalI, ") : ", file);

            // check media info
            LocalMaterialBean.ResourceBean resourceBean = null;
            synchronized (storage) {
                for (LocalMaterialBean bean : loadLocalMaterials()) {
                    if (localId.equals(bean.getLocalId())) {
                        // The files list only holds resources without an upload result, so the
                        // position was mapped through indexes to the resource list.
                        resourceBean = bean.getImageList().get(finalI);
                        // An earlier attempt already made the copy, so it is sent as is.
                        if (resourceBean.isCopy())
                            return file;
                        break;
                    }
                }
            }

            File result = null;
            if (resourceBean != null) {
                // A random UUID plus the thread id names the new cache file.
                String fileName = UUID.randomUUID().toString() + Process.myTid();

                String firstFrame = null;
                if ("image".equals(resourceBean.getType())) {
                    File target = new File(cacheDir, fileName + ".jpg");
                    result = target;
                    LogUtils.debug(TAG, "copy image path: ", result);

                    // Full-size images are copied byte for byte through file channels, without
                    // decoding.
                    if (resourceBean.isFullImage()) {
                        // full copy
                        FileChannel input = null;
                        FileChannel output = null;
                        try {
                            if (! target.exists())
                                target.createNewFile();
                            input = new FileInputStream(file).getChannel();
                            output = new FileOutputStream(target).getChannel();
                            output.transferFrom(input, 0, input.size());
                            LogUtils.debug(TAG, "image copy success.");
                        }
                        catch (IOException e) {
                            LogUtils.error(TAG, "attention: image copy failed.");
                            LogUtils.debug(TAG, e.getMessage());
                            result = null;
                        }
                        finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                    else {
                        // copy compress
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Bounds-only decode reads the dimensions without allocating pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        int rotation = 0;

                        try {
                            // The EXIF orientation is read so the second step can rotate the
                            // pixels themselves; an unreadable EXIF leaves the rotation at 0.
                            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotation = 270;
                                    break;
                            }
                        }
                        catch (IOException ignored) {}

                        opts.inJustDecodeBounds = false;
                        // Sample size is the shorter side divided by the limit, truncated: a
                        // 3000x4000 image gives 3000 / 750 = 4, decoding at about 750x1000.
                        if (! resourceBean.isFullImage() && width > MAX_IMAGE_SIZE && height > MAX_IMAGE_SIZE) {
                            if (width > height) {
                                opts.inSampleSize = (int) (height / MAX_IMAGE_SIZE);
                            } else {
                                opts.inSampleSize = (int) (width / MAX_IMAGE_SIZE);
                            }
                        }
                        LogUtils.debug(TAG, "start 1st compress image, sample size: ", opts.inSampleSize);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        // An undecodable image aborts preparation by returning null.
                        if (bitmap == null) {
                            LogUtils.error(TAG, "attention: image decode failed.");
                            return null;
                        }
                        int w1 = bitmap.getWidth();
                        int h1 = bitmap.getHeight();
                        LogUtils.debug(TAG, "1st compress: ", w1, " : ", h1);
                        // A second pass runs when both sides still exceed the limit or a rotation
                        // is needed; scale brings the shorter side to 750, e.g. 1000x1500 gives
                        // 0.75 and 750x1125. A scale of 1 or more applies only the rotation.
                        if (w1 > MAX_IMAGE_SIZE && h1 > MAX_IMAGE_SIZE || rotation != 0) {
                            float scale;
                            if (bitmap.getHeight() > bitmap.getWidth())
                                scale = MAX_IMAGE_SIZE / bitmap.getWidth();
                            else
                                scale = MAX_IMAGE_SIZE / bitmap.getHeight();
                            LogUtils.debug(TAG, "start 2nd compress image, scale: ", scale);
                            Matrix matrix = new Matrix();
                            if (scale < 1)
                                matrix.postScale(scale, scale);
                            if (rotation != 0)
                                matrix.postRotate(rotation);
                            Bitmap origin = bitmap;
                            bitmap = Bitmap.createBitmap(origin, 0, 0,
                                    origin.getWidth(), origin.getHeight(), matrix,
                                    false);
                            w1 = bitmap.getWidth();
                            h1 = bitmap.getHeight();
                            LogUtils.debug(TAG, "2nd compress: ", w1, " : ", h1);
                            // The decoded bitmap is freed once the transformed one exists.
                            origin.recycle();
                        }
                        FileOutputStream fos = null;
                        try {
                            if (! target.exists())
                                target.createNewFile();
                            fos = new FileOutputStream(target);
                            // Re-encoded as JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            LogUtils.debug(TAG, "image copy success.");
                        }
                        catch (IOException e) {
                            LogUtils.error(TAG, "attention: image copy failed.");
                            LogUtils.debug(TAG, e.getMessage());
                            result = null;
                        }
                        finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (bitmap != null)
                                bitmap.recycle();
                        }
                    }
                }
                else {
                    // video
                    float scale = 1;
                    Bitmap bitmap = null;
                    try {
                        // A frame bitmap is loaded from the video only to read its size for the
                        // scale choice.
                        bitmap = ImageLoader.loadBitmapSync(HMApp.getInstance(), file, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // Full-image videos keep scale 1; otherwise the shorter side is scaled to
                        // the limit, e.g. 1080x1920 gives 750 / 1080, about 0.694.
                        if (! resourceBean.isFullImage() && width > MAX_IMAGE_SIZE && height > MAX_IMAGE_SIZE) {
                            if (width > height)
                                scale = MAX_IMAGE_SIZE / height;
                            else
                                scale = MAX_IMAGE_SIZE / width;
                        }
                        LogUtils.debug(TAG, "start compress video: ", width, " , ", height, ". scale: ", scale);
                    }
                    catch (InterruptedException | ExecutionException e) {
                        LogUtils.error(TAG, "attention: video check failed.");
                        LogUtils.debug(TAG, e.getMessage());
                        // -1 marks a failed probe, which makes the code below send the original
                        // video.
                        scale = -1;
                    }
                    finally {
                        if (bitmap != null)
                            bitmap.recycle();
                    }

                    // Only a real downscale, between 0 and 1, triggers compression; every other
                    // case sends the original file without recording a copy.
                    if (scale > 0 && scale < 1) {
                        // H.264 with AutoVBRMode at 24 fps, capturing a thumbnail at time 1 that
                        // becomes the picture path.
                        LocalMediaConfig config = new LocalMediaConfig.Buidler()
                                .setVideoPath(file.getAbsolutePath())
                                .captureThumbnailsTime(1)
                                .doH264Compress(new AutoVBRMode())
                                .setScale(scale)
                                .setFramerate(24)
                                .build();
                        com.zero.smallvideorecord.LocalMediaCompress lmb = new com.zero.smallvideorecord.LocalMediaCompress(config);
                        com.zero.smallvideorecord.model.OnlyCompressOverBean compressResult = lmb.startCompress();
                        if (compressResult.isSucceed()) {
                            result = new File(compressResult.getVideoPath());
                            firstFrame = compressResult.getPicPath();
                            LogUtils.debug(TAG, "video compress success: ", result);
                        }
                        else {
                            LogUtils.error(TAG, "attention: video compress failed.");
                            result = null;
                        }
                    }
                    else
                        return file;
                }

                // The copy becomes the resource path; the picture path is the copy itself for
                // images and the captured first frame for videos. setCopy lets deleteLocal and
                // onSuccess remove these files later.
                if (result != null) {
                    synchronized (storage) {
                        List<LocalMaterialBean> locals = loadLocalMaterials();
                        for (LocalMaterialBean bean : locals) {
                            if (localId.equals(bean.getLocalId())) {
                                // finalI is the resource position worked out at the top of this
                                // method.
                                LocalMaterialBean.ResourceBean rb = bean.getImageList().get(finalI);
                                rb.setResourcePath(result.getAbsolutePath());
                                rb.setPicturePath(firstFrame == null ? result.getAbsolutePath() : firstFrame);
                                rb.setCopy(true);

                                saveLocalMaterials(locals);
                                break;
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void clearCache() {
        }

        /**
         * Called per uploaded file; the result's desc is matched against each resource path to
         * find which resource it belongs to. Clearing the resource path and storing the upload
         * result makes uploadMaterial skip it on a retry.
         */
        @Override
        public void onSuccess(final BaseResult<MediaUploadBean> result) {
            synchronized (storage) {
                LogUtils.debug(TAG, "upload success: ", result.getDesc());
                LogUtils.debug(TAG, "result data: ", result.getData());

                List<LocalMaterialBean> locals = loadLocalMaterials();
                for (LocalMaterialBean bean : locals) {
                    if (localId.equals(bean.getLocalId())) {
                        for (LocalMaterialBean.ResourceBean rb : bean.getImageList()) {
                            if (rb.getResourcePath() != null && rb.getResourcePath().equals(result.getDesc())) {
                                File source = new File(rb.getResourcePath());
                                File firstFrame = new File(rb.getPicturePath());
                                rb.setResourcePath(null);
                                rb.setMediaUploadBean(result.getData());
                                saveLocalMaterials(locals);

                                // cache first frame path
                                if (! source.equals(firstFrame) && rb.isCopy())
                                    source.delete();
                                if (rb.isCopy()) {
                                    List<String> frames = loadFirstFrameCache();
                                    frames.add(firstFrame.getAbsolutePath());
                                    saveFirstFrameCache(frames);
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(BaseResult<MediaUploadBean> result) {
            // Only records the failure; requestAfter decides what happens to the bean.
            LogUtils.debug(TAG, "upload failed: ", result.getDesc());
            uploadSucceeded = false;
        }

        /**
         * Collects the upload results in resource order and publishes the material. It is called
         * from requestAfter with the storage lock held; the status "2" set there is saved by
         * requestAfter after this returns.
         */
        private void submitMaterial(LocalMaterialBean bean) {
            List<MediaUploadBean> mediaUploadBeans = new ArrayList<>();
            for (LocalMaterialBean.ResourceBean rb : bean.getImageList()) {
                mediaUploadBeans.add(rb.getMediaUploadBean());
            }

            RequestCallback callback = new RequestCallback() {
                @Override
                public void requestBefore(String url) {
                }

                @Override
                public void requestAfter(String url) {
                }

                @Override
                public void responseCallback(BaseResult result) throws ClassCastException {
                    // A flag of "1" means success: the bean is removed from the local list. On
                    // failure it goes back to "0" with its upload results kept, so a retry skips
                    // straight to submission.
                    boolean success = "1".equals(result.getFlag());
                    LogUtils.debug(TAG, "submit finish: ", success ? "success" : "failed");
                    LocalMaterialBean b;
                    synchronized (requests) {
                        requests.remove(localId);
                    }
                    synchronized (storage) {
                        List<LocalMaterialBean> locals = loadLocalMaterials();
                        b = null;
                        for (int i = 0; i < locals.size(); ++ i) {
                            if (localId.equals(locals.get(i).getLocalId())) {
                                b = locals.get(i);
                                b.setMaterial_id((String) result.getData());
                                if (success)
                                    locals.remove(i);
                                else
                                    b.setStatus("0");
                                saveLocalMaterials(locals);
                                break;
                            }
                        }
                    }
                    // Listeners are told even after a removal, receiving the removed bean with its
                    // material id set.
                    if (b != null) {
                        BaseResult r = new BaseResult();
                        r.setTag(LocalMaterialManager.UPDATE_LOCAL_TAG);
                        r.setData(b);
                        notifyListeners(r, listeners);
                    }
                }
            };
            // Stored under the same localId so cancelLocal or deleteLocal can dispose the
            // submission too.
            synchronized (requests) {
                requests.put(localId, callback);
            }

            MaterialApi api = new MaterialApi(callback);
            api.publishMaterial(bean.getGoods_id(), bean.getContent(), mediaUploadBeans);
        }
    }
}

/*
 * Stores response text on disk in a DiskLruCache inside the app cache's "responses" folder, keyed
 * by any string the caller chooses. A lazily created singleton opens the cache only when the
 * folder has more than 20 MB free. When it does not, the cache stays null, and put, get, remove
 * and clearAll skip their cache work or return null or false. After close or clearAll shuts the
 * cache, getInstance builds a new instance, so callers should fetch the instance each time instead
 * of keeping it.
 */
package cn.zalvito.shop.net.cache;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.DiskLruCache;
import cn.zalvito.shop.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 缓存管理类
 */
public final class CacheManager {

    private static final String CACHE_DIR_NAME = "responses";
    /**
     * The cache is opened with one value per entry, so slot 0 is the only slot that put writes and
     * get reads.
     */
    private static final int VALUE_INDEX = 0;
    public static final String TAG = "PostCacheManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CacheManager instance;

    /**
     * Stays null when free space is 20 MB or less, or when opening throws; every caller then sees
     * an empty cache.
     */
    private DiskLruCache diskCache;
    private final File diskCacheDir;

    private CacheManager() {
        // Creates the folder when it is missing; a failed mkdirs is only logged, and the space
        // check below still runs.
        diskCacheDir = CacheUtils.getCacheFile(HMApp.getInstance(), CACHE_DIR_NAME);
        if (!diskCacheDir.exists()) {
            boolean diskCacheDirCreated = diskCacheDir.mkdirs();
            LogUtils.log(TAG, "!diskCacheDir.exists() --- diskCacheDir.mkdirs()=", diskCacheDirCreated);
        }
        long usableSize = diskCacheDir.getUsableSpace();
        // 20 * 1024 * 1024 = 20,971,520 bytes; free space must be strictly above this, and the
        // same figure is the cache's size limit.
        long minUsableSize = 20 * 1024 * 1024;
        if (usableSize > minUsableSize) {
            try {
                diskCache = DiskLruCache.open(diskCacheDir, AppInfoUtils.getVersionCode(), 1, 20 * 1024 * 1024);
                LogUtils.log(TAG, "diskLruCache created");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static CacheManager getInstance() {
        // Rebuilds when there is no instance yet, or when its cache exists but is closed. An
        // instance whose cache is null is kept, so a low-space start is never retried.
        if (instance == null || instance.diskCache != null && instance.diskCache.isClosed()) {
            synchronized (CacheManager.class) {
                // Checked again under the lock so that two racing threads do not both build an
                // instance.
                if (instance == null || instance.diskCache != null && instance.diskCache.isClosed()) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent writes and clearAll do not interleave. The text is encoded
     * with the platform default charset, matching the decoding in get.
     */
    public synchronized void put(String key, String json) {
        if (diskCache != null) {
            DiskLruCache.Editor editor = null;
            OutputStream outputStream = null;
            try {
                editor = diskCache.edit(key);
                outputStream = editor.newOutputStream(VALUE_INDEX);
                outputStream.write(json.getBytes());
                outputStream.flush();
                editor.commit();
                diskCache.trimToSize();
            } catch (IOException e) {
                try {
                    // Aborting the edit discards the partly written value, so the key is not left
                    // holding truncated text.
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据请求url和参数读取其对应的响应数据缓存串
     */
    public String get(String key) {
        String result = null;
        if (diskCache == null) {
            return null;
        }
        FileInputStream fil = null;
        ByteArrayOutputStream bos = null;
        try {
            // A null snapshot means the key is absent, and result stays null.
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                fil = (FileInputStream) snapshot.getInputStream(VALUE_INDEX);
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // Copies the stream in 1 KB chunks until read returns -1; a 2,500-byte value takes
                // reads of 1024, 1024 and 452.
                while ((length = fil.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                snapshot.close();
                result = new String(bos.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fil != null) fil.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean remove(String key) {
        boolean removed = false;
        if (diskCache != null) {
            try {
                // Returns true only when the cache exists and reports the entry removed; any
                // exception yields false.
                removed = diskCache.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return removed;
    }

    public void flush() {
        try {
            // Any exception is printed rather than thrown.
            diskCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every cached response: the cache is closed and its files deleted, so the next
     * getInstance call opens an empty one.
     */
    public synchronized void clearAll() {
        // Closing first releases the cache's open files before they are deleted. It also marks the
        // cache closed, so the next getInstance builds a new instance.
        if (diskCache != null) {
            try {
                diskCache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only direct children of the folder are deleted; listFiles returns null when the folder
        // cannot be listed.
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void close() {
        try {
            diskCache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

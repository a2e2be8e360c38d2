/*
 * Stores Serializable values on disk under the app's cache directory, one file per key named by
 * EncryptUtils.md5 of the key. Each file holds the expiry time in milliseconds as a long, followed
 * by the object. get reads the long first and deletes the file once that time has passed.
 * Instances are shared per folder through a static map, and every read, write and delete is
 * synchronized on its instance, so the factory never hands out two objects for one folder.
 */
package cn.zalvito.shop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache of Serializable values (objects and strings) under the app's cache
 * directory, one file per key, with an optional lifetime in seconds. Each cache name is its own
 * folder; get(Context)/getInstance(Context) use the default one.
 */
public class DataCache {

    private static final String DEFAULT_NAME = "DataCache";
    /**
     * Keyed by absolute folder path, so a blank name and "DataCache" map to the same instance.
     */
    private static final Map<String, DataCache> INSTANCES = new HashMap<>();

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static DataCache get(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static DataCache getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static synchronized DataCache getInstance(Context context, String cacheName) {
        // The name is trimmed, so " img " and "img" share one folder.
        String name = StringUtils.isBlank(cacheName) ? DEFAULT_NAME : cacheName.trim();
        // The application context keeps the cache directory the same whichever context is passed
        // in.
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        String key = dir.getAbsolutePath();
        DataCache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new DataCache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * @param saveTimeSec lifetime in seconds; 0 or less keeps the value until removed
     */
    public synchronized void put(String key, Serializable value, int saveTimeSec) {
        // Storing null is the same as removing the key.
        if (value == null) {
            remove(key);
            return;
        }
        // Seconds are widened to long before multiplying; e.g. 3600 gives now plus 3,600,000 ms,
        // while 0 writes 0, which get reads as never expiring.
        long expiresAt = saveTimeSec > 0 ? System.currentTimeMillis() + saveTimeSec * 1000L : 0L;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write, such as a value that cannot be serialized, deletes the partial file
            // so a later get does not read half a record.
            fileOf(key).delete();
        } finally {
            close(out);
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * The stored value, or null when absent, expired or unreadable.
     */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            long expiresAt = in.readLong();
            // Only a positive expiry is checked; the stream is closed before deleting so the file
            // is no longer held open.
            if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                close(in);
                in = null;
                file.delete();
                return null;
            }
            // Any read error, including a stored class that no longer matches, yields null rather
            // than an exception.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public Object getAsObject(String key) {
        return get(key);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        // A stored value of another type reads as null here.
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    public synchronized void clear() {
        // Deletes the files in this cache's folder; the folder itself stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        // Recreates the folder if it has been deleted since construction, so reads and writes
        // still find it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, EncryptUtils.md5(key));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}

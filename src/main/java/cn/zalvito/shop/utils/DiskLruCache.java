/*
 * Keeps its index of entries only in memory. open checks the directory against a one-line version
 * file, and load rebuilds lastUsed and size from the files present. Editors write values to
 * "key.i.tmp" files, and completeEdit renames them over the committed files. The cache's own
 * methods are synchronized on the cache. Editor and Snapshot work on files outside that lock until
 * commit or abort calls completeEdit. commit grows size without trimming, so callers decide when
 * to call trimToSize.
 */
package cn.zalvito.shop.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A small size-bounded disk cache. Each entry is a key with valueCount values, stored as the
 * files "key.0" ... "key.(n-1)" in the cache directory; an entry exists only when all of its
 * values have been committed. Reading an entry marks it as recently used; trimToSize removes the
 * least recently used entries until the values fit in maxSize bytes. A cache opened with another
 * appVersion or valueCount than the one on disk starts empty.
 * <p>
 * Keys must match [a-z0-9_-]{1,120} (for example an md5 hex string).
 */
public final class DiskLruCache implements Closeable {

    /**
     * Holds "appVersion,valueCount" on one line; load skips it when counting value files.
     */
    private static final String VERSION_FILE = "cache.version";
    /**
     * The pattern allows no dots, so splitting a value file's name at its last dot gives back the
     * key.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /** key -> last use time */
    private final Map<String, Long> lastUsed = new HashMap<>();
    /**
     * Sum in bytes of the committed value files, kept by load, remove and completeEdit; it may
     * exceed maxSize until trimToSize runs.
     */
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // For example, appVersion 3 and valueCount 2 give "3,2"; a missing, unreadable or
        // different line empties the whole directory, subdirectories included.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(readLine(versionFile))) {
            // This also deletes the version file, which is then written again with the new line.
            deleteContents(directory);
            FileWriter writer = new FileWriter(versionFile);
            try {
                writer.write(version);
            } finally {
                writer.close();
            }
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.load();
        return cache;
    }

    /**
     * Reads the entries on disk; half-written values and incomplete entries are dropped.
     */
    private void load() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Map<String, Integer> valueFiles = new HashMap<>();
        for (File file : files) {
            String name = file.getName();
            if (name.equals(VERSION_FILE)) {
                continue;
            }
            // Temporary files are left over from editors that never finished, so they are deleted
            // rather than counted as values.
            if (name.endsWith(".tmp")) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Names with no dot, or with only a leading dot, cannot be value files.
            if (dot <= 0) {
                continue;
            }
            String key = name.substring(0, dot);
            Integer count = valueFiles.get(key);
            // Counts files per key prefix: with valueCount 2, "k.0" and "k.1" give k a count of 2.
            valueFiles.put(key, count == null ? 1 : count + 1);
        }
        for (Map.Entry<String, Integer> entry : valueFiles.entrySet()) {
            String key = entry.getKey();
            // The count alone is not enough: "k.0" and "k.x" also count 2, but complete finds no
            // "k.1".
            if (entry.getValue() == valueCount && complete(key)) {
                long newest = 0;
                for (int i = 0; i < valueCount; i++) {
                    File file = valueFile(key, i);
                    size += file.length();
                    // The newest modification time stands in for the last use, so after reopening,
                    // the order follows the last write rather than the last read.
                    newest = Math.max(newest, file.lastModified());
                }
                lastUsed.put(key, newest);
            } else {
                for (int i = 0; i < valueCount; i++) {
                    valueFile(key, i).delete();
                }
            }
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * The committed values of the entry, or null when there is none.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkOpen();
        checkKey(key);
        // Only committed entries are in lastUsed; an entry being written for the first time is not
        // readable yet.
        if (!lastUsed.containsKey(key)) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (IOException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        // Recency is refreshed only once every stream has opened.
        lastUsed.put(key, System.currentTimeMillis());
        return new Snapshot(ins);
    }

    /**
     * An editor for the entry; its values replace the entry's on commit. Values not written keep
     * the committed value, and a new entry must have all of them written.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        checkKey(key);
        // Nothing is recorded yet; the entry changes only when the editor commits.
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkOpen();
        checkKey(key);
        // An unknown key returns false without touching any files.
        if (lastUsed.remove(key) == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // File.length is 0 for a missing file, so an absent value takes nothing off size.
            size -= file.length();
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
        return true;
    }

    public synchronized long size() {
        return size;
    }

    /**
     * Removes least recently used entries until the cache fits in maxSize.
     */
    public synchronized void trimToSize() throws IOException {
        if (size <= maxSize) {
            return;
        }
        // Works on a copy because remove changes lastUsed during the loop; iterating the map
        // itself would throw ConcurrentModificationException.
        List<Map.Entry<String, Long>> entries = new ArrayList<>(lastUsed.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                // Sorts in ascending time order, so the oldest entry comes first. The boxed Longs
                // are compared with equals, because == would compare object identity.
                return a.getValue() < b.getValue() ? -1 : (a.getValue().equals(b.getValue()) ? 0 : 1);
            }
        });
        for (Map.Entry<String, Long> entry : entries) {
            if (size <= maxSize) {
                break;
            }
            // remove re-enters the same lock. The loop stops as soon as the cache fits: with
            // maxSize 100, size 130 and the oldest entry 40 bytes, one removal leaves 90.
            remove(entry.getKey());
        }
    }

    /**
     * Values are written straight to their files, so there is nothing buffered; this only checks
     * that the cache is open.
     */
    public synchronized void flush() throws IOException {
        checkOpen();
    }

    @Override
    public synchronized void close() throws IOException {
        // Only sets the flag, so later calls that check it throw; streams of snapshots already
        // returned are left to their holders.
        closed = true;
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private boolean complete(String key) {
        for (int i = 0; i < valueCount; i++) {
            if (!valueFile(key, i).isFile()) {
                return false;
            }
        }
        return true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void checkKey(String key) {
        if (key == null || !KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /**
     * A commit succeeds only if every value is either written now or already committed. A new
     * entry with one value unwritten fails, and all of its temporary files are deleted.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        if (success) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i] && !valueFile(key, i).isFile()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File tmp = editor.tmpFile(i);
            if (!editor.written[i]) {
                continue;
            }
            if (success) {
                File target = valueFile(key, i);
                // A file that belongs to no indexed entry was never counted in size, so its length
                // must not be subtracted.
                long oldLength = target.exists() && lastUsed.containsKey(key) ? target.length() : 0;
                if (target.exists()) {
                    target.delete();
                }
                // The old file is deleted first because renameTo does not replace an existing file
                // on every platform.
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot commit " + target);
                }
                // Size changes by the difference: a 300-byte value replacing a 200-byte one adds
                // 100.
                size += target.length() - oldLength;
            } else {
                tmp.delete();
            }
        }
        if (success) {
            // The committed entry becomes the most recently used one.
            lastUsed.put(key, System.currentTimeMillis());
        }
    }

    /**
     * A missing or unreadable file gives null, which open treats as a version mismatch.
     */
    private static String readLine(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied before it is deleted, because File.delete fails on a
            // directory that is not empty.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Committed values of one entry, open for reading.
     */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        /**
         * The value's stream (a FileInputStream).
         */
        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Writes the values of one entry.
     */
    public final class Editor {
        private final String key;
        /**
         * One flag per value index, set when its stream is requested, even if nothing is written
         * to it; the created temporary file then commits as an empty value.
         */
        private final boolean[] written = new boolean[valueCount];
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (done) {
                throw new IllegalStateException("editor already committed or aborted");
            }
            written[index] = true;
            return new FileOutputStream(tmpFile(index));
        }

        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("editor already committed or aborted");
            }
            // done is set first, so after completeEdit throws, neither commit nor abort runs it
            // again.
            done = true;
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            if (done) {
                // Unlike commit, a repeated abort returns quietly, so abort can sit in a finally
                // block after commit.
                return;
            }
            done = true;
            completeEdit(this, false);
        }
    }
}

/*
 * Manages the app's on-disk cache under a "/huimai" tree. The tree sits on external storage when
 * it is mounted and in the app's internal files directory otherwise. getStorageDir resolves every
 * folder: saveFile, getCacheFile, createImageUri and the clearing and sizing routines all go
 * through it, and it creates any missing folder as it goes. getDirSize and deleteRecursively walk
 * folder trees for trimImageCache, refreshCacheSize and clearAllCache. The last two run their disk
 * work on a background task and touch the TextView only before and after it. Many methods print
 * and swallow exceptions, returning 0, null, "" or false.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalvito.shop.app.HMApp;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class CacheUtils {

    /**
     * Log tag used by the free-space methods.
     */
    private static String TAG = "SdcardUtil";
    /**
     * 外部存储根路径下的目录，报存app的缓存
     */
    public static final String DIR_HUIMAI = "/huimai";
    /**
     * image缓存目录
     */
    public static final String DIR_IMAGE = DIR_HUIMAI + "/image";
    /**
     * file缓存目录
     */
    public static final String DIR_FILE = DIR_HUIMAI + "/file";
    /**
     * 日志日录
     */
    public static final String DIR_LOG = DIR_HUIMAI + "/log";

    /**
     * Video cache folder; getStorageDir selects it for type 4, which has no named constant.
     */
    public static final String DIR_VIDEO = DIR_HUIMAI + "/video";

    /**
     * 缓存类型：图片
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * 缓存类型：文件
     */
    public static final int TYPE_FILE = 1;

    /**
     * 缓存类型：日志
     */
    public static final int TYPE_LOG = 2;

    /**
     * 缓存类型：根目录
     */
    public static final int TYPE_ROOT = 3;

    /**
     * 判断SDCard是否可用
     *
     * @return
     */
    public static boolean isSdcardMounted() {
        String state = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state counts, so read-only or absent storage yields false.
        // getSdcardPath then returns null, and getStorageDir falls back to the internal files
        // directory.
        if (!StringUtils.isBlank(state) && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * 获取SDCard的目录路径功能
     *
     * @return
     */
    public static String getSdcardPath() {
        if (isSdcardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String sdcardPath = sdcardDir.getAbsolutePath();
            return sdcardPath;
        }
        return null;
    }

    /**
     * 获取SDCard的剩余空间
     *
     * @return
     */
    public static long getFreeSize() {
        // Stays 0 when external storage is not mounted.
        long freeSize = 0;
        String sdcardPath = getSdcardPath();
        if (sdcardPath != null) {
            StatFs sf = new StatFs(sdcardPath);
            long block_size = sf.getBlockSize();
            // Free bytes are available blocks times block size. block_size is a long, so the
            // product is computed in long arithmetic rather than int.
            freeSize = sf.getAvailableBlocks() * block_size;
            LogUtils.debug(TAG, "freeSize=", freeSize / 1024 / 1024, "MB");
        }
        return freeSize;
    }

    /**
     * 根据路径获取可用空间
     *
     * @param path
     * @return
     * @throws IllegalArgumentException
     */
    public static long getFreeSpace(String path) {
        long size = 0;
        // A null or non-existent path returns 0 before StatFs is built, so callers see the same
        // result as for a full disk.
        if (path == null || !new File(path).exists()) {
            return 0;
        }
        StatFs sf = new StatFs(path);

        long block_size = sf.getBlockSize();
        size = sf.getAvailableBlocks() * block_size;
        LogUtils.info(TAG, "cache used size freeSize=" + size / 1024 / 1024 + "MB");
        return size;
    }

    /**
     * The external and internal image folders are each checked on their own. Once a folder's total
     * reaches 200 MB (209,715,200 bytes), that whole folder is deleted, not just its older files.
     * The external check runs only when storage is mounted. An exception there skips the internal
     * check as well.
     */
    public static void trimImageCache() {
        try {
            if (isSdcardMounted()) {
                File sdcache = new File(getSdcardPath(), DIR_IMAGE);
                if (sdcache.exists()) {
                    long size = getDirSize(sdcache);
                    if (size >= 200 * 1024 * 1024) {
                        deleteRecursively(sdcache);
                    }
                }
            }
            File phonecache = new File(HMApp.getInstance().getFilesDir().getAbsolutePath(), DIR_IMAGE);
            if (phonecache.exists()) {
                long size = getDirSize(phonecache);
                if (size >= 200 * 1024 * 1024) {
                    deleteRecursively(phonecache);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Recursively sums file lengths only, not folder entries. A missing folder gives 0, and if
     * listing fails partway, whatever was summed before the failure is returned.
     */
    public static long getDirSize(File file) {
        long size = 0L;
        try {
            if (!file.exists()) {
                return size;
            }
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getDirSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * 存在sd卡中
     *
     * @param path
     * @param data
     */
    public static File saveFile(String path, byte[] data, int type) {
        String fileName;
        File file;
        // Splits path at its last '/': the part before becomes a subfolder of the type folder, and
        // the part after is the file name. For example, "goods/a.jpg" with TYPE_IMAGE writes
        // <root>/huimai/image/goods/a.jpg, while "a.jpg" lands directly in <root>/huimai/image.
        int index = path.lastIndexOf("/");
        if (index != -1) {
            fileName = path.substring(0, index);
            path = path.substring(index + 1);
        } else {
            fileName = "";
        }
        File dir = getStorageDir(fileName, type);
        // getStorageDir returns null only after an exception; the method then returns null without
        // writing.
        if (dir == null) {
            return null;
        }
        file = new File(dir, path);
        try {
            // An existing file is overwritten. After an IOException the File object is still
            // returned, so its presence alone does not show that the write finished.
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes a folder's contents depth first and then the folder itself, since File.delete
     * removes only empty folders. A plain file passed in directly is not deleted, and the results
     * of individual deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f);
                    }
                }
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据类型获取文件存放的路径
     *
     * @param addPath
     * @param type
     * @return
     */
    public static File getStorageDir(String addPath, int type) {
        // Builds <root><type folder>[/addPath] and creates it with mkdirs if it is missing, so
        // even counting callers such as refreshCacheSize create folders. For example, TYPE_LOG
        // with addPath "x" gives <root>/huimai/log/x. Type 4 means video, TYPE_ROOT means /huimai
        // itself, and any other type leaves the bare storage root.
        File destDir = null;
        try {
            String rootPath = getSdcardPath();
            // Falls back to the app's internal files directory when external storage is not
            // mounted or its path is blank.
            if (!isSdcardMounted() || StringUtils.isBlank(rootPath)) {
                rootPath = HMApp.getInstance().getFilesDir().getAbsolutePath();
            }
            StringBuffer path = new StringBuffer(rootPath);
            switch (type) {
                case TYPE_IMAGE:
                    path.append(DIR_IMAGE);
                    break;
                case TYPE_FILE:
                    path.append(DIR_FILE);
                    break;
                case TYPE_LOG:
                    path.append(DIR_LOG);
                    break;
                case 4:
                    path.append(DIR_VIDEO);
                    break;
                case TYPE_ROOT:
                    path.append(DIR_HUIMAI);
                // TYPE_ROOT falls through to default, which only breaks, so the result is the
                // same.
                default:
                    break;
            }
            if (!StringUtils.isBlank(addPath)) {
                path.append(File.separator);
                path.append(addPath);
            }
            destDir = new File(path.toString());
            if (!destDir.exists()) {
                // 创建一个目录
                destDir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            destDir = null;
        }
        return destDir;
    }

    /**
     * 获取Asset中的字符串
     *
     * @param context
     * @param file
     * @return
     * @throws IOException
     */
    public static String readAssetText(Context context, String file) throws IOException {

        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        // Copies the asset into memory in 2 KB chunks and decodes it all at once as UTF-8, so
        // multi-byte characters split across chunks still decode correctly. Any failure, including
        // a missing asset, prints the trace and returns an empty string.
        try {
            is = am.open(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length;
            while ((length = is.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }

            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null && bos != null) {
                is.close();
                bos.close();
            }
        }
        return "";
    }


    /**
     * Get a usable cache directory (external if available, internal
     * otherwise).
     *
     * @param context    The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        // External storage is chosen when it is mounted or built in (not removable), with the
        // folder taken from getStorageDir. getStorageDir creates that folder and may itself fall
        // back to internal files storage. Otherwise the context cache folder is used. The returned
        // File is only a path; uniqueName is not created here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = CacheUtils.getStorageDir("",
                    CacheUtils.TYPE_FILE).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(final TextView textView, final Context context) {
        // The size label stays hidden while deletion runs in the background. onPostExecute shows
        // it again, recounts with refreshCacheSize and shows a success toast.
        textView.setVisibility(View.GONE);
        new ParallelAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Each getStorageDir call recreates a missing folder just before it is deleted.
                File dirImage = getStorageDir("", TYPE_IMAGE);
                File dirFile = getStorageDir("", TYPE_FILE);
                File dirLog = getStorageDir("", TYPE_LOG);
                File dirRoot = getStorageDir("", TYPE_ROOT);
                if (dirImage != null) {
                    deleteRecursively(dirImage);
                }
                if (dirFile != null) {
                    deleteRecursively(dirFile);
                }
                if (dirLog != null) {
                    deleteRecursively(dirLog);
                }
                // Deleting the root last also removes /huimai/video and anything else under
                // /huimai.
                if (dirRoot != null) {
                    deleteRecursively(dirRoot);
                }
                clearWebViewDatabases(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                textView.setVisibility(View.VISIBLE);
                refreshCacheSize(textView, context);
                MessageUtils.showToast("清除缓存成功");
            }
        }.executeParallel(new Void[0]);

    }

    public static void clearWebViewDatabases(Context context) {
        // Deletes every database whose file name contains "webview" through
        // Context.deleteDatabase. listFiles returns null when the databases folder is absent, and
        // the loop condition allows for that.
        File cache = context.getFilesDir();
        if (cache != null) {
            // The databases directory sits beside the files dir, under the app's data directory.
            File[] webviewDatabases = (new File(cache.getParentFile(), "databases"))
                    .listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File directory, String filename) {
                            return filename.contains("webview");
                        }
                    });
            for (int i = 0; webviewDatabases != null && i < webviewDatabases.length; i++) {
                context.deleteDatabase(webviewDatabases[i].getName());
            }
        }
    }

    /**
     * 刷新缓存大小
     *
     * @param textView
     */
    public static void refreshCacheSize(final TextView textView, final Context context) {
        textView.setVisibility(View.GONE);
        new ParallelAsyncTask<Void, Void, Double>() {

            public String sizeText;

            @Override
            protected Double doInBackground(Void... voids) {
                // Adds the byte length of each file in the databases folder whose name contains
                // "webview" to the whole /huimai tree. It returns megabytes as a double, e.g.
                // 3,670,016 bytes gives 3.5.
                long cacheSize = 0;
                File cache;

                // webview cache
                cache = context.getFilesDir();
                if (cache != null) {
                    File[] webviewDatabases = (new File(cache.getParentFile(), "databases"))
                            .listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File directory, String filename) {
                                    return filename.contains("webview");
                                }
                            });
                    for (int i = 0; webviewDatabases != null && i < webviewDatabases.length; i++) {
                        cacheSize += webviewDatabases[i].length();
                    }
                }

                // huimai cache
                File root = getStorageDir("", TYPE_ROOT);
                if (root != null) {
                    cacheSize += getDirSize(root);
                }

                return cacheSize / 1024.0 / 1024.0;
            }

            @Override
            protected void onPostExecute(Double value) {
                showSize(value);
            }

            protected void showSize(Double value) {
                textView.setVisibility(View.VISIBLE);
                // "#.0" prints no leading zero, so 0.26 becomes ".3". replaceFirst takes a regex,
                // but since the text starts with '.', the first match is that dot, giving "0.3".
                // Tiny values such as 0.04 end as "0.0" and are shown as "0M". 12.34 shows
                // "12.3M".
                DecimalFormat df = new DecimalFormat("#.0");
                sizeText = df.format(value);
                if (sizeText.startsWith(".")) {
                    sizeText = sizeText.replaceFirst(".", "0.");
                }
                if ("0.0".equals(sizeText)) {
                    sizeText = "0";
                }
                textView.setText(sizeText + "M");
            }
        }.executeParallel(new Void[0]);
    }

    /**
     * 创建保存图片的Uri
     *
     * @param context
     * @return
     */
    public static Uri createImageUri(Context context) {
        Uri imageUri = null;
        // A null folder shows a toast and returns a null Uri.
        File imageDir = getStorageDir("", TYPE_IMAGE);
        if (imageDir == null) {
            Toast.makeText(context, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
        } else {
            // Names the file "ssgo" plus the current time in milliseconds plus ".jpg" inside the
            // image folder. Only the Uri is built; the file itself is not created.
            StringBuffer imagePath = new StringBuffer(imageDir.getAbsolutePath());
            imagePath.append("/ssgo");
            imagePath.append(System.currentTimeMillis());
            imagePath.append(".jpg");
            imageUri = Uri.fromFile(new File(imagePath.toString()));
        }
        return imageUri;
    }

    /**
     * 拷贝文件至一个目录
     *
     * @param oldPath  原文件的地址
     * @param dirPath  目的地址
     * @param fileName 文件名
     * @return
     */
    public static boolean copyFile(File oldPath, File dirPath, String fileName) {
        // Copies oldPath into dirPath/fileName in 1 KB chunks, deleting any file already there
        // first. Returns true on success and false after an IOException, such as a missing source
        // or target folder. Both streams are closed in finally either way.
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        int byteRead = 0;
        try {
            inStream = new FileInputStream(oldPath);
            File newFile = new File(dirPath, fileName);
            if (newFile.exists()) {
                newFile.delete();
            }// 文件存在时
            fs = new FileOutputStream(newFile); // 写入新文件

            byte[] buffer = new byte[1024];
            while ((byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
                fs.flush();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(newFile);
            intent.setData(uri);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}

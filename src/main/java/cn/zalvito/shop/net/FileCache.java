package cn.zalvito.shop.net;

import java.io.File;

/**
 * Caching for files to be uploaded or downloaded
 */
public interface FileCache {

    /**
     * Prepare the file to be uploaded or the file to be written.
     *
     * @param file File to be uploaded or file to be written
     * @return the prepared file
     */
    File prepareFile(File file);

    /**
     * Clear the entire cache of the files to be uploaded or downloaded.
     */
    void clearCache();

}

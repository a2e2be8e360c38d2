/*
 * File helpers: one returns a fixed file in the app's private files folder, and the other reads a
 * whole file into memory.
 */
package cn.zalvito.shop.utils;

import android.content.Context;


import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {

    /**
     * 返回应用私有目录下的pic.jpg文件
     */
    public static File getPicFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }


    /**
     * Reads the file in 1024-byte chunks until read returns -1, collecting them in a buffer
     * presized to the file's length. An empty file gives an empty array. A missing path throws
     * FileNotFoundException with the path as its message. Errors while closing the input stream
     * are printed, not thrown.
     */
    public static byte[] readFileBytes(String file) throws IOException {
        File f = new File(file);
        if (!f.exists()) {
            throw new FileNotFoundException(file);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                (int) f.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }

}

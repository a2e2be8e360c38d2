package cn.zalvito.shop.utils;

import android.util.Base64;

/**
 * Base64 text of binary data (images sent to the OCR service).
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP gives a single line with no newlines.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

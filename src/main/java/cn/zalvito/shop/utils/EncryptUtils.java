package cn.zalvito.shop.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hashes: md5 (lower-case hex, cache keys) and encrypt (upper-case MD5 hex, applied to
 * passwords and request signatures before they are sent; the server compares the same hash).
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String md5(String text) {
        // null hashes the same as the empty string.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xf drops the byte's sign. forDigit gives lower-case, two
                // characters per byte, 32 in all; 0xff becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        // The text is hex digits only, so upper-casing just turns a-f into A-F.
        return md5(text).toUpperCase();
    }
}

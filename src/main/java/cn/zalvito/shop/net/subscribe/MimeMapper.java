/*
 * Guesses a file extension for a URL by scanning a fixed list and returning the first entry found
 * anywhere in the URL as a substring. The list is built once in the private constructor of a
 * lazily created singleton. Its order decides which extension wins when several appear in the same
 * URL.
 */
package cn.zalvito.shop.net.subscribe;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MimeMapper {

    public static final String EXT_TXT = "txt";
    public static final String EXT_HTML = "html";
    public static final String EXT_XML = "xml";
    public static final String EXT_JSON = "json";

    public static final String MIME_APK = "application/vnd.android.package-archive";
    public static final String EXT_APK = "apk";

    public static final String EXT_RAR = "rar";
    public static final String EXT_ZIP = "zip";
    public static final String EXT_7Z = "7z";
    public static final String EXT_GZIP = "gzip";
    public static final String EXT_BZ2 = "bz2";
    public static final String EXT_CAB = "cab";
    public static final String EXT_GZ = "gz";

    public static final String EXT_BMP = "bmp";
    public static final String EXT_JPG = "jpg";
    public static final String EXT_JPEG = "jpeg";
    public static final String EXT_PNG = "png";
    public static final String EXT_GIF = "gif";

    public static final String EXT_MP3 = "mp3";
    public static final String EXT_WMA = "wma";
    public static final String EXT_WAV = "wav";
    public static final String EXT_MPG = "mpg";
    public static final String EXT_MPEG = "mpeg";
    public static final String EXT_MKV = "mkv";
    public static final String EXT_MP4 = "mp4";
    public static final String EXT_AVI = "avi";
    public static final String EXT_FLV = "flv";
    public static final String EXT_RMVB = "rmvb";
    public static final String EXT_RM = "rm";
    public static final String EXT_WMV = "wmv";
    public static final String EXT_3GP = "3gp";

    public static final String EXT_PDF = "pdf";
    public static final String EXT_DOC = "doc";
    public static final String EXT_DOCX = "docx";
    public static final String EXT_XLS = "xls";
    public static final String EXT_XLSX = "xlsx";
    public static final String EXT_PPT = "ppt";
    public static final String EXT_PPTX = "pptx";

    private static MimeMapper instance;

    /**
     * Filled only by initExtensions and never changed afterwards.
     */
    private List<String> extensions = new ArrayList<>();

    private MimeMapper() {
        initExtensions();
    }

    /**
     * Order matters because getExtension returns the first substring hit. "gzip" is listed before
     * "gz", so "x.gzip" gives ".gzip", while "x.gz" contains no "gzip" and falls through to ".gz".
     * Likewise "rmvb" comes before "rm".
     */
    private void initExtensions() {
        extensions.add(EXT_TXT);
        extensions.add(EXT_HTML);
        extensions.add(EXT_XML);
        extensions.add(EXT_APK);

        extensions.add(EXT_GIF);;
        extensions.add(EXT_MPG);
        extensions.add(EXT_JPG);
        extensions.add(EXT_JPEG);
        extensions.add(EXT_PNG);
        extensions.add(EXT_BMP);
        extensions.add(EXT_WMV);
        extensions.add(EXT_RMVB);
        extensions.add(EXT_RM);
        extensions.add(EXT_FLV);
        extensions.add(EXT_MP3);
        extensions.add(EXT_MKV);
        extensions.add(EXT_AVI);
        extensions.add(EXT_MP4);
        extensions.add(EXT_MPEG);
        extensions.add(EXT_WAV);
        extensions.add(EXT_WMA);
        extensions.add(EXT_3GP);
        extensions.add(EXT_JSON);

        extensions.add(EXT_RAR);
        extensions.add(EXT_ZIP);
        extensions.add(EXT_7Z);
        extensions.add(EXT_GZIP);
        extensions.add(EXT_BZ2);
        extensions.add(EXT_CAB);
        extensions.add(EXT_GZ);

        extensions.add(EXT_PDF);
        extensions.add(EXT_DOCX);
        extensions.add(EXT_DOC);
        extensions.add(EXT_XLSX);
        extensions.add(EXT_XLS);
        extensions.add(EXT_PPTX);
        extensions.add(EXT_PPT);
    }

    /**
     * Returns "." plus the first matching entry; a longer extension stands before the shorter one
     * it starts with (docx before doc). Returns null for a null or empty URL or when
     * nothing matches. Matching is case-sensitive and includes host, path and query.
     */
    public String getExtension(String url) {
        // TextUtils.isEmpty is true for both null and "", so neither is scanned.
        if (!TextUtils.isEmpty(url)) {
            for (String extension : extensions) {
                if (url.contains(extension)) {
                    return "." + extension;
                }
            }
        }
        return null;
    }

    public static MimeMapper getInstance() {
        // Not synchronized; first calls made at the same time on several threads can each build an
        // instance.
        if (instance == null) {
            instance = new MimeMapper();
        }
        return instance;
    }

}

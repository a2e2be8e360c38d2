package cn.zalvito.shop.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * URL building.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The url with the parameters appended as a query, keys in sorted order so that equal
     * requests give equal URIs.
     */
    public static Uri buildUri(String url, Map<String, String> params) {
        // A null url gives a URI made of the query alone.
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                String value = params.get(key);
                // A null value becomes an empty parameter ("key="). Keys and values are
                // percent-encoded by the builder.
                builder.appendQueryParameter(key, value == null ? "" : value);
            }
        }
        return builder.build();
    }
}

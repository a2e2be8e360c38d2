/*
 * Keeps HTTP cookies in memory and mirrors them into the "http_cookies" shared preferences so they
 * survive a restart. Each cookie is keyed by its name, domain and path. The constructor reloads
 * the saved entries, and saveFromResponse adds, replaces or deletes them. loadForRequest returns
 * the cookies that match a URL and purges the expired ones. Every public method is synchronized on
 * the jar, so the map and the preferences change together.
 */
package cn.zalvito.shop.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the app's HTTP clients. Keeps what the server sets (the login session among it),
 * drops what it expires, and saves the cookies to preferences so a session outlives a restart.
 */
public class PersistentCookieJar implements CookieJar {

    private static final String PREFS_NAME = "http_cookies";

    private final SharedPreferences prefs;
    /**
     * Keyed by keyOf; LinkedHashMap keeps the order in which cookies were first stored, which is
     * the order loadForRequest returns them in.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieJar(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // An entry whose key or stored text cannot be parsed back is skipped in memory but
            // stays in the preferences.
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = keyOf(cookie);
            // A cookie that is already expired when received removes the stored cookie with the
            // same name, domain and path; this is how a server deletes one.
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Created lazily, so a request that finds nothing expired writes nothing to the
        // preferences.
        SharedPreferences.Editor editor = null;
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() <= now) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                it.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    /**
     * Forgets every cookie, e.g. when the session expired.
     */
    public synchronized void clear() {
        cookies.clear();
        // Clears the whole "http_cookies" preferences file, not just the keys loaded into memory.
        prefs.edit().clear().apply();
    }

    private static String keyOf(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    private static Cookie decode(String key, String setCookie) {
        // A limit of 3 splits at the first two "|" only, so a path containing "|" stays whole;
        // e.g. "sid|example.com|/" gives name, domain and path.
        String[] parts = key.split("\\|", 3);
        if (parts.length < 3) {
            return null;
        }
        // Rebuilds a URL from the stored domain and path only to give Cookie.parse the host
        // context it parses against.
        HttpUrl url = HttpUrl.parse("http://" + parts[1] + parts[2]);
        return url == null ? null : Cookie.parse(url, setCookie);
    }
}

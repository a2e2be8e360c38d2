package cn.zalvito.shop.net;

import cn.zalvito.shop.app.HMApp;

import okhttp3.CookieJar;

/**
 * Ends the app's side of the login session.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the session cookies, which also hold the logged-in member's data.
     */
    public void clearSession() {
        // Only a PersistentCookieJar can be cleared; any other jar is left as it is.
        CookieJar jar = HMApp.getInstance().getCookieManager();
        if (jar instanceof PersistentCookieJar) {
            ((PersistentCookieJar) jar).clear();
        }
    }
}

package cn.zalvito.shop.app;

import android.app.Application;

import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.net.PersistentCookieJar;
import cn.zalvito.shop.service.InitAppService;

import okhttp3.CookieJar;

/**
 * The application: global Context for the network and utility classes, holder of the current
 * delivery address and of the cookie jar every OkHttp client of the app shares.
 */
public class HMApp extends Application {

    private static HMApp instance;

    /**
     * User agent of the app's web views, kept while an invite page needs it.
     */
    public String userAgent;

    private AddressBean address;
    private CookieJar cookieManager;

    public static HMApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since anything started below may call getInstance.
        instance = this;
        // Screen metrics first: every screen sizes its views from them.
        Enums.init(this);
        // Made before InitAppService starts, since the network calls it triggers share this jar.
        cookieManager = new PersistentCookieJar(this);
        // Registered in onCreate, before any activity exists, so the tracker sees every one.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ShareManager.getInstance();
        InitAppService.start(this);
    }

    /**
     * The delivery address prices and stock are shown for; the default one until a screen sets
     * another.
     */
    public AddressBean getAddress() {
        if (address == null) {
            // Built lazily. After setAddress(null) the next call builds the default again.
            address = new AddressBean().getDefaultAddress();
        }
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * Cookies the server set (the login session among them), kept across starts.
     */
    public CookieJar getCookieManager() {
        return cookieManager;
    }
}

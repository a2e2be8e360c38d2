package cn.zalvito.shop.utils;

import java.util.List;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.HMApp;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The logged-in member as the server's session cookies describe it. The cookies are the ones
 * the server set on login (and updates or expires later) and which the app's cookie jar
 * (HMApp.getCookieManager) keeps for the API host; nothing here writes them.
 * <p>
 * Cookie names: member_id (present = logged in), mobile, dz_status ("Y" shop-keeper, "N" fan,
 * "L" local shop-keeper), dp_id (own shop id), pay_pwd ("Y" = payment password set), cart_num.
 */
public final class UserCookies {

    public static final String MEMBER_ID = "member_id";
    public static final String MOBILE = "mobile";
    public static final String DZ_STATUS = "dz_status";
    public static final String SHOP_ID = "dp_id";
    public static final String PAY_PASSWORD = "pay_pwd";
    public static final String CART_NUM = "cart_num";

    private UserCookies() {
    }

    /**
     * Value of a cookie the jar would send to the API host, or null.
     */
    public static String getCookie(String name) {
        // Before the app instance or apiBaseUrl exists, every getter here reads as logged out.
        if (HMApp.getInstance() == null || AppConfig.apiBaseUrl == null) {
            return null;
        }
        CookieJar jar = HMApp.getInstance().getCookieManager();
        HttpUrl url = HttpUrl.parse(AppConfig.apiBaseUrl);
        if (jar == null || url == null) {
            return null;
        }
        // The jar is asked as for a request to apiBaseUrl, so only cookies it would send there are
        // seen.
        List<Cookie> cookies = jar.loadForRequest(url);
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Names match case-sensitively and the first match wins.
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }

    public static boolean isLogin() {
        // A blank member_id counts as logged out.
        return !StringUtils.isBlank(getCookie(MEMBER_ID));
    }

    /**
     * Same as isLogin.
     */
    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * The member id, "" when logged out.
     */
    public static String getMemberId() {
        String id = getCookie(MEMBER_ID);
        return id == null ? "" : id;
    }

    public static String getMobile() {
        String mobile = getCookie(MOBILE);
        return mobile == null ? "" : mobile;
    }

    /**
     * Shop-keeper status: "Y", "N", "L" or "" when unknown.
     */
    public static String getDzStatus() {
        String status = getCookie(DZ_STATUS);
        return status == null ? "" : status;
    }

    public static boolean isSeller() {
        return isLogin() && "Y".equals(getDzStatus());
    }

    public static boolean isDzLocal() {
        return isLogin() && "L".equals(getDzStatus());
    }

    public static Enums.UserStatus getUserStatus() {
        if (!isLogin()) {
            return Enums.UserStatus.NOT_LOGIN;
        }
        // "L" (local shop-keeper) and any unknown status map to BUYER.
        return isSeller() ? Enums.UserStatus.SELLER : Enums.UserStatus.BUYER;
    }

    /**
     * The member's own shop id.
     */
    public static String getToken() {
        // Returns null, not "", when the cookie is missing.
        return getCookie(SHOP_ID);
    }

    public static boolean isPayPasswordSet() {
        // Anything but "Y", including no cookie, reads as not set.
        return "Y".equals(getCookie(PAY_PASSWORD));
    }

    /**
     * Number of goods in the cart, "0" when empty or logged out.
     */
    public static String getCartTotalNumber() {
        String number = getCookie(CART_NUM);
        // Only blankness is checked; a non-numeric value is returned as it is.
        return StringUtils.isBlank(number) ? "0" : number;
    }
}

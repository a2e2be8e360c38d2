package cn.zalvito.shop.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics in px, worked out once at start-up, and the account roles.
 */
public final class Enums {

    /**
     * Pixels of 100dp; views are sized as fractions of it (dp100 * 0.1 = 10dp).
     */
    public static int dp100;
    /**
     * Same unit as dp100 (SIZE_BASE * 0.44 = a 44dp bar).
     */
    public static int SIZE_BASE;
    /**
     * Pixels of 0.5dp, for hairlines.
     */
    public static int halfDp;
    public static int screenWidth;

    private Enums() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. density 2.75 gives 275 px.
        dp100 = Math.round(100 * metrics.density);
        SIZE_BASE = dp100;
        // At least 1 px: at density 0.75, 0.375 would round to 0 and the hairline would vanish.
        halfDp = Math.max(1, Math.round(0.5F * metrics.density));
        screenWidth = metrics.widthPixels;
        // Both screenWidth fields are filled only here and stay 0 until init runs.
        AppConfig.screenWidth = screenWidth;
    }

    /**
     * Role of the current account: not logged in, buyer (fan) or seller (shop-keeper).
     */
    public enum UserStatus {
        NOT_LOGIN, BUYER, SELLER
    }
}

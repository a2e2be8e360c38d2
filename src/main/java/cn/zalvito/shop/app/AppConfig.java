package cn.zalvito.shop.app;

/**
 * Run-time configuration: the API base address (switched by the server picker), the debug switch,
 * ids the server hands out or the device makes, and the H5 pages the app opens.
 */
public final class AppConfig {

    /**
     * Base address of the shop API; ConfigureIPActitivty switches it.
     */
    public static String apiBaseUrl = "https://api.backend.example/";

    /**
     * Only read by other classes; false unless something sets it.
     */
    public static boolean debugEnabled = false;

    /**
     * Device id made on first start (InitAppService), sent as "uuid" with every request.
     */
    public static String deviceUuidValue;
    /**
     * Push token of the device, sent as "device_token".
     */
    public static String deviceTokenValue;

    /**
     * WeChat app id, as the pay reply gives it.
     */
    public static String sessionToken;

    /**
     * The user's own shop id (dp_id), as the share-info reply gives it.
     */
    public static String emptyUrl;

    /**
     * Member-centre page; SettingService replaces it with the server's setting.
     */
    public static String memberUrl = "https://webview.shop.example/app/member/index.html";
    /**
     * Product detail page, opened with "?shopId=...&bn=...".
     */
    public static String productContentUrl = "https://webview.shop.example/app/product/detail.html";

    /**
     * Pixels. Enums.init writes it from HMApp.onCreate; it is 0 before that.
     */
    public static int screenWidth;

    /**
     * Keys of the bank-card OCR service; none are built in.
     */
    public static String mapKey = "";
    public static String mapSecret = "";

    /**
     * Fixed pages, unlike memberUrl, which SettingService may replace.
     */
    public static final String USER_AGREEMENT_URL = "https://webview.shop.example/app/help/agreement.html";
    public static final String INVITE_RIGHTS_URL = "https://webview.shop.example/app/help/invite-rights.html";
    public static final String MATERIAL_URL = "https://webview.shop.example/app/help/material.html";
    public static final String REFUND_POLICY_URL = "https://webview.shop.example/app/help/refund.html";
    public static final String ACTIVITY_RULE_URL = "https://webview.shop.example/app/help/activity-rule.html";
    public static final String PRIVACY_POLICY_URL = "https://webview.shop.example/app/help/protocal.html";
    public static final String COMPANY_QUALIFICATION_URL = "https://webview.shop.example/app/help/qualification.html";
    public static final String DISTRIBUTION_RULE_URL = "https://webview.shop.example/app/help/distribution-rule.html";

    /**
     * Holds only static fields; there are no instances.
     */
    private AppConfig() {
    }
}

/*
 * Decides whether an error message should be shown for a response, staying silent for a fixed set
 * of error codes and for a fixed set of request tags.
 */
package cn.zalvito.shop.net;

public class ErrorPolicy {

    /**
     * 是否应该提示错误
     *
     * @param errorCode 错误码
     * @param tag       接口标识
     * @return boolean
     */
    public static boolean shouldShowError(String errorCode, String tag) {
        // Default is to show, and only the tag switch below can clear it.
        boolean isFailure = true;
        // Codes listed here return false before the tag is checked, so they stay silent whatever
        // the tag. A null errorCode throws NullPointerException from the string switch.
        switch (errorCode) {
            case "100302":
            case "180531":
            case "180544":
            case "180545":
            case "180548":
            case "190002": // 登录态失效
            case "190604":
                return false;
        }

        // Tags listed here silence every code not caught above. For example, code "500" with tag
        // "goto_pay" gives false, and with any unlisted tag it gives true.
        switch (tag) {
            case "update_phone_number":
            case "faster_login":
            case "commit_order":
            case "goto_pay":
            case "main_page_live_product":
            case "get_recommend_goods":
            case "get_shop_car_list":
            case "get_sms_verfy_code":
            case "update_version":
            case "services/material/upload":
            case "get_lately_logistics":
            case "services/searchSolr/getTerms":
                isFailure = false;
                break;
        }

        return isFailure;
    }
}

package cn.zalvito.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvito.shop.activity.CustomerServiceActivity;
import cn.zalvito.shop.api.CustomerUrlApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;

/**
 * Opens the customer-service chat: asks the server (services/Customer/getJmUrl) for the chat page
 * of the given case and shows it in CustomerServiceActivity. The last chat URL is kept so the web
 * screens can recognise the chat page (and its cookies) later.
 */
public final class CustomerServiceHelper {

    /**
     * Static, so it lasts for the process and is shared by all callers; each successful request
     * overwrites it.
     */
    private static String jmUrl;

    private CustomerServiceHelper() {
    }

    /**
     * The chat URL last handed out by the server, or null before the first request.
     */
    public static String getJmUrl() {
        return jmUrl;
    }

    /**
     * @param type    "1" product, "2" order, "3" after-sale, "4" invitation, null general
     * @param caseId  id of the product/order/after-sale the question is about, or ""
     */
    public static void requestCustomerService(final Context context, String type, String caseId) {
        // A null type or caseId is sent as an empty string.
        new CustomerUrlApi(new RequestCallback() {
            @Override
            public void requestBefore(String tag) {
            }

            @Override
            public void requestAfter(String tag) {
            }

            @Override
            public void responseCallback(BaseResult result) {
                Object data = result.getData();
                // A null or blank URL ends here silently, leaving the stored URL unchanged and
                // opening no screen.
                if (data == null || StringUtils.isBlank(data.toString())) {
                    return;
                }
                jmUrl = data.toString();
                Intent intent = new Intent(context, CustomerServiceActivity.class);
                intent.putExtra("aim_url", jmUrl);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }).loadJmUrl(type == null ? "" : type, caseId == null ? "" : caseId);
    }
}

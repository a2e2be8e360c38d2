/*
 * Builds the server's QR-code image URL for a share payload by URL-encoding the content into the
 * shareInfo query parameter after the configured API base URL; if encoding throws, the content is
 * appended as it was given.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.AppConfig;

import java.net.URLEncoder;

public class QRCodeUrlBuilder {

    public static String buildQRCodeUrl(String content) {
        try {

            content = URLEncoder.encode(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.apiBaseUrl+"services/share/getQRCodeHJK?shareInfo="+content;
    }
}

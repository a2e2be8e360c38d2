/*
 * Registers four endpoints of the in-memory shop server and the files they point to. getUserSig
 * issues a random signature per device id and keeps it in state, so repeat calls for one id get
 * the same one. getJmUrl appends a case numbered from 9001 by list size and answers a chat page
 * URL. updateVersion answers the first release matching system and package, whose bytes are
 * registered at startup. accountCart prices the store cart through product and records a store
 * checkout for the member.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Customer service, web pages, background work, developer tools. */
final class ServiceEndpoints {

    /** Customer-service case types: product, order, after-sale, invitation; "" is a general question. */
    private static final List<String> CASE_TYPES = Arrays.asList("", "1", "2", "3", "4");

    private ServiceEndpoints() {
    }

    static void register(final ShopServer server) {
        // The IM login of a device: a signature the server issues for the device id (kept, so the same device
        // gets the same one) and the groups the banners are sent to (fans / shop keepers).
        server.route("services/basic/getUserSig", call -> {
            String identifier = call.param("identifier");
            if (identifier.isEmpty()) {
                throw new ShopServer.Fail("0", "缺少设备标识");
            }
            JsonObject sigs = server.state.getAsJsonObject("imUserSigs");
            if (!sigs.has(identifier)) {
                sigs.addProperty(identifier, Long.toHexString(server.random.nextLong()) + Long.toHexString(server.random.nextLong()));
            }
            JsonObject groups = server.state.getAsJsonObject("imGroups");
            JsonObject msg = new JsonObject();
            msg.addProperty("userSig", sigs.get(identifier).getAsString());
            msg.addProperty("fsGroupId", groups.get("fsGroupId").getAsString());
            msg.addProperty("dzGroupId", groups.get("dzGroupId").getAsString());
            return msg;
        });

        // Opens a customer-service case and answers the chat page of it (served below, on this server).
        server.route("services/Customer/getJmUrl", call -> {
            String type = call.param("typeId");
            if (!CASE_TYPES.contains(type)) {
                throw new ShopServer.Fail("0", "未知的咨询类型");
            }
            JsonObject member = call.member();
            JsonArray cases = server.array("serviceCases");
            String caseId = String.valueOf(9001 + cases.size());
            JsonObject serviceCase = new JsonObject();
            serviceCase.addProperty("case_id", caseId);
            serviceCase.addProperty("member_id", member == null ? "" : member.get("member_id").getAsString());
            serviceCase.addProperty("typeId", type);
            serviceCase.addProperty("params", call.param("params"));
            cases.add(serviceCase);
            return new JsonPrimitive(server.baseUrl() + "service/chat.html?case_id=" + caseId);
        });
        server.files.put("service/chat.html", ("<html><head><title>在线客服</title></head><body>"
                + "<div id=\"content-container\"></div></body></html>").getBytes(StandardCharsets.UTF_8));

        // The latest release of the app for its system and package; its APK is served by this server.
        server.route("services/version/updateVersion", call -> {
            for (JsonElement row : server.array("appReleases")) {
                JsonObject release = row.getAsJsonObject();
                if (release.get("system").getAsString().equals(call.param("system"))
                        && release.get("packagepr").getAsString().equals(call.param("packagepr"))) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("version", release.get("version").getAsString());
                    msg.addProperty("type", release.get("type").getAsString());
                    msg.addProperty("message", release.get("message").getAsString());
                    msg.addProperty("url", server.baseUrl() + "download/" + release.get("file").getAsString());
                    return msg;
                }
            }
            throw new ShopServer.Fail("0", "当前已是最新版本");
        });
        for (JsonElement row : server.array("appReleases")) {
            JsonObject release = row.getAsJsonObject();
            server.files.put("download/" + release.get("file").getAsString(), apkBytes(release));
        }

        // Checkout of the cart a shop keeper filled at the store counter (the QR code carries the shop id).
        server.route("services/store/cart/accountCart", call -> {
            JsonObject member = call.requireMember();
            JsonObject cart = ShopServer.find(server.array("storeCarts"), "dp_id", call.param("user_id"));
            if (cart == null) {
                throw new ShopServer.Fail("0", "门店不存在");
            }
            JsonArray items = cart.getAsJsonArray("items");
            if (items.size() == 0) {
                throw new ShopServer.Fail("0", "门店购物车为空");
            }
            JsonArray products = new JsonArray();
            BigDecimal cost = BigDecimal.ZERO;
            int count = 0;
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                JsonObject[] found = product(server, item.get("product_id").getAsString());
                int quantity = Integer.parseInt(item.get("quantity").getAsString());
                BigDecimal price = new BigDecimal(found[1].get("price").getAsString());
                JsonObject line = new JsonObject();
                line.addProperty("goods_id", found[0].get("goods_id").getAsString());
                line.addProperty("product_id", found[1].get("product_id").getAsString());
                line.addProperty("bn", found[1].get("bn").getAsString());
                line.addProperty("name", found[0].get("goods_name").getAsString());
                line.addProperty("image_url", found[0].get("image").getAsString());
                line.addProperty("price", price.toPlainString());
                line.addProperty("quantity", String.valueOf(quantity));
                line.addProperty("gg", found[1].get("spec").getAsString());
                line.addProperty("is_selected", true);
                line.add("zz_act", new JsonArray());
                products.add(line);
                cost = cost.add(price.multiply(BigDecimal.valueOf(quantity)));
                count += quantity;
            }
            // The member's next saveOrder takes this store cart.
            JsonObject checkout = new JsonObject();
            checkout.addProperty("btype", "store");
            checkout.addProperty("dp_id", cart.get("dp_id").getAsString());
            CartEndpoints.checkouts(server).add(member.get("member_id").getAsString(), checkout);
            JsonObject msg = new JsonObject();
            msg.add("products", products);
            msg.addProperty("products_num", String.valueOf(count));
            msg.addProperty("cost_amount", cost.setScale(2).toPlainString());
            msg.addProperty("pmt_amount", "0.00");
            msg.addProperty("total_amount", cost.setScale(2).toPlainString());
            msg.addProperty("use_hmb", "0");
            return msg;
        });
    }

    /** The goods and the product (spec) of a product id, from the catalog. */
    static JsonObject[] product(ShopServer server, String productId) {
        for (JsonElement goods : server.array("goods")) {
            for (JsonElement product : goods.getAsJsonObject().getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    return new JsonObject[]{goods.getAsJsonObject(), product.getAsJsonObject()};
                }
            }
        }
        throw new ShopServer.Fail("0", "商品不存在");
    }

    /** A small stand-in APK: a zip header and the release it is. */
    static byte[] apkBytes(JsonObject release) {
        // A real APK is a full zip archive; these bytes hold only the four-byte zip local-header
        // signature followed by the text "release <version>", so the download is neither a valid
        // archive nor an installable package.
        byte[] text = ("release " + release.get("version").getAsString()).getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[4 + text.length];
        bytes[0] = 'P';
        bytes[1] = 'K';
        bytes[2] = 3;
        bytes[3] = 4;
        System.arraycopy(text, 0, bytes, 4, text.length);
        return bytes;
    }
}

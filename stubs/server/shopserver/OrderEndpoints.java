package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders and after-sales: order lists (buyer and shop view) and search, detail, cancel, logistics, invoices (with the
 * PDF download), after-sales applications (draft, save, edit, return style, list, detail, revoke, tracking number),
 * image upload and team orders. State keys: "orders" (shape in seed/orders.json, first entry "_doc"), "invoices",
 * "backReasons", "backDetails", "backAddress"; uploads and invoice PDFs in server.files.
 */
final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(final ShopServer server) {
        server.route("services/order/getOrderList", call -> {
            JsonObject me = call.requireMember();
            String status = call.param("status");
            String keyword = call.param("keyword").trim();
            boolean onlySelf = "1".equals(call.param("flag"));
            JsonArray rows = new JsonArray();
            for (JsonObject order : newestFirst(server.array("orders"))) {
                String mine = isMyself(order, me);
                if (mine == null || (onlySelf && !"0".equals(mine))) {
                    continue;
                }
                if (!matchesTab(order, status) || !keyword.isEmpty() && !matchesKeyword(order, keyword)) {
                    continue;
                }
                rows.add(listRow(order, mine));
            }
            return ShopServer.page(rows, "orderListS", call);
        });
        server.route("services/order/cancelOrder", call -> {
            JsonObject order = ownOrder(server, call);
            if (call.param("reason").isEmpty()) {
                throw new ShopServer.Fail("0", "请选择取消原因");
            }
            if (!"Y".equals(str(order, "is_cancel"))) {
                throw new ShopServer.Fail("0", "该订单不能取消");
            }
            if ("30".equals(str(order, "status"))) {
                order.addProperty("statusflag", "已取消");
                order.addProperty("refund_status", "");
            } else {
                // Paid but not shipped: the money goes back.
                order.addProperty("statusflag", "退款中");
                order.addProperty("refund_status", "10");
            }
            order.addProperty("status", "90");
            order.addProperty("is_cancel", "N");
            order.addProperty("dataTime", "");
            order.addProperty("cancel_reason", call.param("reason"));
            return detail(server, order, "0");
        });
        server.route("services/order/getOrderDetail", call -> {
            JsonObject me = call.requireMember();
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", call.param("order_id"));
            String mine = order == null ? null : isMyself(order, me);
            if (mine == null) {
                throw new ShopServer.Fail("0", "订单不存在");
            }
            return detail(server, order, mine);
        });
        server.route("services/order/getOrderExp", call -> {
            JsonObject me = call.requireMember();
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", call.param("order_id"));
            if (order == null || isMyself(order, me) == null) {
                throw new ShopServer.Fail("0", "订单不存在");
            }
            return logistics(order);
        });
        // services/order/getOrderExpAll (the My Center parcel ticker) is WalletEndpoints' ("parcels").

        // Invoices: the app sends the order number (iv_ord_no) as order_id.
        server.route("services/order/getTicketByOrderId", call -> {
            JsonObject me = call.requireMember();
            JsonArray list = new JsonArray();
            for (JsonElement row : server.array("invoices")) {
                JsonObject invoice = row.getAsJsonObject();
                JsonObject order = ShopServer.find(server.array("orders"), "iv_ord_no", str(invoice, "ord_id"));
                if (str(invoice, "ord_id").equals(call.param("order_id")) && order != null && "0".equals(isMyself(order, me))) {
                    JsonObject answer = invoice.deepCopy();
                    // The PDF is a direct download of a file the server holds.
                    String path = "files/invoice_" + str(invoice, "id") + ".pdf";
                    server.files.put(path, invoicePdf(invoice, order));
                    answer.addProperty("download_url", server.baseUrl() + path);
                    list.add(answer);
                }
            }
            return list;
        });

        // After-sales.
        server.route("services/order/backSelectList", call -> {
            call.requireMember();
            return server.array("backReasons").deepCopy();
        });
        server.route("services/order/clickBackDetail", call -> {
            JsonObject me = call.requireMember();
            JsonObject order = ownOrder(server, call);
            JsonObject product = ShopServer.find(order.getAsJsonArray("products"), "product_id", call.param("product_id"));
            if (product == null) {
                throw new ShopServer.Fail("0", "订单中没有该商品");
            }
            int canBack = canBackNum(server, order, product, null);
            if (canBack <= 0) {
                throw new ShopServer.Fail("0", "该商品不能申请售后");
            }
            int count = backCount(call.param("back_count"), canBack);
            JsonObject draft = new JsonObject();
            draft.addProperty("detail_id", "");
            draft.addProperty("item_id", str(product, "item_id"));
            draft.addProperty("back_count", String.valueOf(count));
            draft.addProperty("canBackNum", String.valueOf(canBack));
            draft.addProperty("back_apply_amount", amount(product, count));
            draft.addProperty("back_reason", call.param("back_reason"));
            draft.addProperty("back_detail", call.param("back_detail"));
            draft.add("orderGoods", product(server, order, product));
            // Returning the pack a shop was opened with closes the shop: the app asks twice first.
            JsonObject pop = new JsonObject();
            boolean closesShop = "Y".equals(str(product, "if_dlb")) && "Y".equals(str(me, "dz_status"));
            pop.addProperty("Y", closesShop ? "Y" : "N");
            pop.addProperty("popMsg1", closesShop ? "退回开店礼包后，您的店铺将被关闭" : "");
            pop.addProperty("popMsg2", closesShop ? "确定退店并申请售后吗？" : "");
            draft.add("map_pop", pop);
            return draft;
        });
        server.route("services/order/updateBackDetailNums", call -> {
            JsonObject detail = ownDetail(server, call);
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", str(detail, "order_id"));
            JsonObject product = item(order, str(detail, "item_id"));
            int canBack = canBackNum(server, order, product, detail);
            int count = backCount(call.param("back_count"), canBack);
            JsonObject draft = detail.deepCopy();
            draft.addProperty("back_count", String.valueOf(count));
            draft.addProperty("canBackNum", String.valueOf(canBack));
            draft.addProperty("back_apply_amount", amount(product, count));
            draft.add("orderGoods", product(server, order, product));
            return draft;
        });
        server.route("services/order/saveBackDetail", call -> {
            JsonObject me = call.requireMember();
            JsonObject order = null;
            JsonObject product = null;
            for (JsonElement row : server.array("orders")) {
                JsonObject candidate = row.getAsJsonObject();
                JsonObject line = item(candidate, call.param("item_id"));
                if (line != null && str(candidate, "member_id").equals(str(me, "member_id"))) {
                    order = candidate;
                    product = line;
                }
            }
            if (product == null) {
                throw new ShopServer.Fail("0", "订单中没有该商品");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("detail_id", String.valueOf(nextId(server.array("backDetails"), "detail_id", 8001)));
            detail.addProperty("item_id", str(product, "item_id"));
            detail.addProperty("order_id", str(order, "order_id"));
            detail.addProperty("member_id", str(me, "member_id"));
            detail.addProperty("dp_id", str(order, "dp_id"));
            detail.addProperty("local_workorder_id", "SH" + str(order, "iv_ord_no").replaceAll("\\D", "") + str(detail, "detail_id"));
            detail.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            detail.addProperty("back_status", "1");
            detail.addProperty("back_style", "");
            fillApplication(server, call, order, product, detail, null);
            server.array("backDetails").add(detail);
            return saved(server, order, product, detail);
        });
        server.route("services/order/updateBackDetail", call -> {
            JsonObject detail = ownDetail(server, call);
            if (!"1".equals(str(detail, "back_status"))) {
                throw new ShopServer.Fail("0", "申请已审核，不能修改");
            }
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", str(detail, "order_id"));
            JsonObject product = item(order, str(detail, "item_id"));
            fillApplication(server, call, order, product, detail, detail);
            return saved(server, order, product, detail);
        });
        server.route("services/order/saveBackStyle", call -> {
            JsonObject me = call.requireMember();
            JsonObject detail = ownDetail(server, call);
            String style = call.param("back_style");
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", str(detail, "order_id"));
            if ("1".equals(style)) {
                if (!doorPickup(order)) {
                    throw new ShopServer.Fail("0", "该商品只支持自行快递寄回");
                }
                JsonObject address = ShopServer.find(server.array("addresses"), "addr_id", call.param("door_addr_id"));
                if (address == null || !str(address, "member_id").equals(str(me, "member_id"))) {
                    throw new ShopServer.Fail("0", "请选择取件地址");
                }
                detail.addProperty("door_name", str(address, "name"));
                detail.addProperty("door_mobile", str(address, "mobile"));
                detail.addProperty("door_address", str(address, "pvc_name") + str(address, "local_name")
                        + str(address, "country_name") + str(address, "addr"));
            } else if (!"2".equals(style)) {
                throw new ShopServer.Fail("0", "请选择退货方式");
            }
            detail.addProperty("back_style", style);
            return listRow(server, detail);
        });
        server.route("services/order/getBackDetailList", call -> {
            JsonObject me = call.requireMember();
            return ShopServer.page(backRows(server, "member_id", str(me, "member_id")), "map_backList", call);
        });
        server.route("services/order/getDPBackDetailList", call -> {
            JsonObject me = call.requireMember();
            if (str(me, "dp_id").isEmpty()) {
                throw new ShopServer.Fail("0", "您还没有店铺");
            }
            return ShopServer.page(backRows(server, "dp_id", str(me, "dp_id")), "map_backList", call);
        });
        server.route("services/order/getBackDetailByDetailId", call -> {
            JsonObject me = call.requireMember();
            JsonObject detail = ShopServer.find(server.array("backDetails"), "detail_id", call.param("detail_id"));
            if (detail == null || !str(detail, "member_id").equals(str(me, "member_id"))
                    && !(str(detail, "dp_id").equals(str(me, "dp_id")) && !str(me, "dp_id").isEmpty())) {
                throw new ShopServer.Fail("0", "售后单不存在");
            }
            JsonObject order = ShopServer.find(server.array("orders"), "order_id", str(detail, "order_id"));
            JsonObject product = item(order, str(detail, "item_id"));
            JsonObject answer = new JsonObject();
            JsonObject back = detail.deepCopy();
            // The detail screen takes an empty back_style for a door pickup ("1" as saved) and any other for a return
            // the buyer ships himself ("2"); "0" while no way is chosen yet.
            String style = str(detail, "back_style");
            back.addProperty("back_style", "1".equals(style) ? "" : style.isEmpty() ? "0" : style);
            back.addProperty("canBackNum", String.valueOf(canBackNum(server, order, product, detail)));
            // The buyer may edit or revoke it while it is under review.
            back.addProperty("detailCanUpdateAndDelete", "1".equals(str(detail, "back_status"))
                    && str(detail, "member_id").equals(str(me, "member_id")) ? "Y" : "N");
            answer.add("backDetail", back);
            answer.add("orderGoods", product(server, order, product));
            return answer;
        });
        server.route("services/order/revocationBackDetail", call -> {
            JsonObject detail = ownDetail(server, call);
            String status = str(detail, "back_status");
            if (!"1".equals(status) && !"3".equals(status)) {
                throw new ShopServer.Fail("0", "当前状态不能撤销");
            }
            detail.addProperty("back_status", "6");
            detail.addProperty("autid_message", "您已撤销本次售后申请");
            return null;
        });
        server.route("services/order/updateExpressage", call -> {
            JsonObject detail = ownDetail(server, call);
            if (!"3".equals(str(detail, "back_status")) || !"2".equals(str(detail, "back_style"))) {
                throw new ShopServer.Fail("0", "当前状态不能填写退货单号");
            }
            if (call.param("expressage_company").trim().isEmpty()) {
                throw new ShopServer.Fail("0", "请填写快递公司");
            }
            if (call.param("expressage_num").trim().isEmpty()) {
                throw new ShopServer.Fail("0", "请填写快递单号");
            }
            detail.addProperty("expressage_company", call.param("expressage_company").trim());
            detail.addProperty("expressage_num", call.param("expressage_num").trim());
            detail.addProperty("if_expressage", "Y");
            return null;
        });
        // Photos of an after-sales application: one multipart file ("uploadImage") per call.
        server.route("services/order/uploadImg", call -> {
            call.requireMember();
            byte[] file = server.files.get(call.param("uploadImage"));
            if (file == null || file.length == 0) {
                throw new ShopServer.Fail("0", "上传图片失败");
            }
            String url = server.baseUrl() + call.param("uploadImage");
            JsonObject media = new JsonObject();
            media.addProperty("type", "image");
            media.addProperty("url", url);
            media.addProperty("first_frame_img", "");
            return media;
        });

        // Team orders: the orders the member's shop sold to others, by the buyers' level when dz_lv is given.
        server.route("services/order/getTeamOrderListNew", call -> {
            JsonObject me = call.requireMember();
            String level = call.param("dz_lv");
            JsonArray rows = new JsonArray();
            for (JsonObject order : newestFirst(server.array("orders"))) {
                if (str(me, "dp_id").isEmpty() || !str(order, "dp_id").equals(str(me, "dp_id"))
                        || str(order, "member_id").equals(str(me, "member_id"))) {
                    continue;
                }
                JsonObject buyer = ShopServer.find(server.array("members"), "member_id", str(order, "member_id"));
                String buyerLevel = buyer == null || str(buyer, "m_lv").isEmpty() ? "1" : str(buyer, "m_lv");
                if (!level.isEmpty() && !level.equals(buyerLevel)) {
                    continue;
                }
                JsonObject row = listRow(order, "1");
                row.addProperty("user_name", buyer == null ? "" : str(buyer, "nick_name"));
                row.addProperty("m_lv", buyerLevel);
                row.addProperty("dz_lv", buyerLevel);
                rows.add(row);
            }
            return ShopServer.page(rows, "teamOrderList", call);
        });
    }

    // ---------------------------------------------------------------------------------------------

    static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** "0" when the member bought the order, "1" when their shop sold it, null when it is none of theirs. */
    static String isMyself(JsonObject order, JsonObject me) {
        if (str(order, "member_id").equals(str(me, "member_id"))) {
            return "0";
        }
        if (!str(me, "dp_id").isEmpty() && str(me, "dp_id").equals(str(order, "dp_id"))) {
            return "1";
        }
        return null;
    }

    /** Tabs: "1" (or none) all, "30" unpaid, "31" awaiting shipment, "60" shipped. */
    static boolean matchesTab(JsonObject order, String tab) {
        switch (tab) {
            case "30":
                return "30".equals(str(order, "status"));
            case "31":
                return "50".equals(str(order, "status"));
            case "60":
                return "60".equals(str(order, "status"));
            default:
                return true;
        }
    }

    private static boolean matchesKeyword(JsonObject order, String keyword) {
        if (str(order, "iv_ord_no").contains(keyword)) {
            return true;
        }
        for (JsonElement product : order.getAsJsonArray("products")) {
            if (str(product.getAsJsonObject(), "name").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> newestFirst(JsonArray orders) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : orders) {
            list.add(row.getAsJsonObject());
        }
        list.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        return list;
    }

    /** An order as the list's OrderBean reads it. */
    private static JsonObject listRow(JsonObject order, String isMyself) {
        JsonObject row = order.deepCopy();
        row.remove("_doc");
        row.remove("products");
        row.remove("express");
        JsonArray goods = new JsonArray();
        int count = 0;
        for (JsonElement element : order.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject line = new JsonObject();
            for (String key : new String[]{"goods_id", "product_id", "bn", "name", "url", "gg", "nums", "price"}) {
                line.addProperty(key, str(product, key));
            }
            count += Integer.parseInt(str(product, "nums"));
            goods.add(line);
        }
        row.add("goodsList", goods);
        row.addProperty("goodsNums", String.valueOf(count));
        row.addProperty("is_myself", isMyself);
        // Only the buyer may cancel.
        if (!"0".equals(isMyself)) {
            row.addProperty("is_cancel", "N");
        }
        return row;
    }

    /** An order as OrderDetailBean reads it, with what each product may still have returned. */
    private static JsonObject detail(ShopServer server, JsonObject order, String isMyself) {
        JsonObject detail = order.deepCopy();
        detail.remove("_doc");
        detail.remove("express");
        detail.addProperty("is_myself", isMyself);
        if (!"0".equals(isMyself)) {
            detail.addProperty("is_cancel", "N");
        }
        int quantity = 0;
        JsonArray products = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("products")) {
            JsonObject product = product(server, order, element.getAsJsonObject());
            if (!"0".equals(isMyself)) {
                product.addProperty("canBack", "N");
            }
            quantity += Integer.parseInt(str(product, "nums"));
            products.add(product);
        }
        detail.add("products", products);
        detail.addProperty("quantity", String.valueOf(quantity));
        if (!detail.has("act_list")) {
            detail.add("act_list", new JsonArray());
        }
        return detail;
    }

    /** An order line as OrderProductBean reads it; canBack says whether some of it may still be returned. */
    private static JsonObject product(ShopServer server, JsonObject order, JsonObject product) {
        JsonObject line = product.deepCopy();
        line.addProperty("canBack", canBackNum(server, order, product, null) > 0 ? "Y" : "N");
        if (!line.has("act_list")) {
            line.add("act_list", new JsonArray());
        }
        return line;
    }

    private static JsonObject item(JsonObject order, String itemId) {
        return order == null ? null : ShopServer.find(order.getAsJsonArray("products"), "item_id", itemId);
    }

    /** What of the line may still be returned: shipped or completed orders only, less open or done applications. */
    private static int canBackNum(ShopServer server, JsonObject order, JsonObject product, JsonObject except) {
        String status = str(order, "status");
        if (!"60".equals(status) && !"70".equals(status)) {
            return 0;
        }
        int left = Integer.parseInt(str(product, "nums"));
        for (JsonElement row : server.array("backDetails")) {
            JsonObject detail = row.getAsJsonObject();
            String backStatus = str(detail, "back_status");
            if (detail != except && str(detail, "item_id").equals(str(product, "item_id"))
                    && !"2".equals(backStatus) && !"6".equals(backStatus)) {
                left -= Integer.parseInt(str(detail, "back_count"));
            }
        }
        return Math.max(0, left);
    }

    private static int backCount(String param, int canBack) {
        int count;
        try {
            count = param.isEmpty() ? 1 : Integer.parseInt(param);
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail("0", "退货数量有误");
        }
        if (count < 1) {
            throw new ShopServer.Fail("0", "退货数量不能少于1件");
        }
        if (count > canBack) {
            throw new ShopServer.Fail("0", "最多可退" + canBack + "件");
        }
        return count;
    }

    private static String amount(JsonObject product, int count) {
        return new BigDecimal(str(product, "price")).multiply(new BigDecimal(count)).setScale(2).toPlainString();
    }

    /** The member's own order named by order_id. */
    private static JsonObject ownOrder(ShopServer server, ShopServer.Call call) {
        JsonObject me = call.requireMember();
        JsonObject order = ShopServer.find(server.array("orders"), "order_id", call.param("order_id"));
        if (order == null || !str(order, "member_id").equals(str(me, "member_id"))) {
            throw new ShopServer.Fail("0", "订单不存在");
        }
        return order;
    }

    /** The member's own after-sales application named by detail_id. */
    private static JsonObject ownDetail(ShopServer server, ShopServer.Call call) {
        JsonObject me = call.requireMember();
        JsonObject detail = ShopServer.find(server.array("backDetails"), "detail_id", call.param("detail_id"));
        if (detail == null || !str(detail, "member_id").equals(str(me, "member_id"))) {
            throw new ShopServer.Fail("0", "售后单不存在");
        }
        return detail;
    }

    /** Reason, count, amount, note and photos of an application, checked. */
    private static void fillApplication(ShopServer server, ShopServer.Call call, JsonObject order, JsonObject product,
                                        JsonObject detail, JsonObject except) {
        JsonObject reason = ShopServer.find(server.array("backReasons"), "id", call.param("back_reason_id"));
        if (reason == null) {
            throw new ShopServer.Fail("0", "请选择退货原因");
        }
        int count = backCount(call.param("back_count"), canBackNum(server, order, product, except));
        detail.addProperty("back_count", String.valueOf(count));
        detail.addProperty("back_reason_id", str(reason, "id"));
        detail.addProperty("back_reason", str(reason, "select_value"));
        detail.addProperty("back_apply_amount", amount(product, count));
        detail.addProperty("back_detail", call.param("back_detail"));
        detail.addProperty("back_imgs", call.param("back_imgs").isEmpty() ? "[]" : call.param("back_imgs"));
        JsonObject warehouse = server.state.getAsJsonObject("backAddress");
        for (String key : new String[]{"back_name", "back_mobile", "back_address"}) {
            detail.addProperty(key, str(warehouse, key));
        }
        for (String key : new String[]{"autid_message", "door_name", "door_mobile", "door_address", "expressage_company", "expressage_num"}) {
            if (!detail.has(key)) {
                detail.addProperty(key, "");
            }
        }
        detail.addProperty("if_expressage", "N");
    }

    /** The courier picks up at the door only where the order came by SF Express. */
    private static boolean doorPickup(JsonObject order) {
        return order.has("express") && "顺丰速运".equals(str(order.getAsJsonObject("express"), "area_name"));
    }

    private static JsonObject saved(ShopServer server, JsonObject order, JsonObject product, JsonObject detail) {
        JsonObject answer = new JsonObject();
        answer.add("backDetail", detail.deepCopy());
        answer.addProperty("back_count", str(detail, "back_count"));
        answer.add("orderGoods", product(server, order, product));
        answer.addProperty("canGeInDoor", String.valueOf(doorPickup(order)));
        return answer;
    }

    private static JsonObject listRow(ShopServer server, JsonObject detail) {
        JsonObject order = ShopServer.find(server.array("orders"), "order_id", str(detail, "order_id"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"detail_id", "local_workorder_id", "back_status", "back_style", "back_count",
                "back_apply_amount", "create_time"}) {
            row.addProperty(key, str(detail, key));
        }
        row.add("orderGoods", product(server, order, item(order, str(detail, "item_id"))));
        return row;
    }

    private static JsonArray backRows(ShopServer server, String key, String value) {
        List<JsonObject> details = new ArrayList<>();
        for (JsonElement row : server.array("backDetails")) {
            if (str(row.getAsJsonObject(), key).equals(value)) {
                details.add(row.getAsJsonObject());
            }
        }
        details.sort((a, b) -> Long.compare(Long.parseLong(str(b, "create_time")), Long.parseLong(str(a, "create_time"))));
        JsonArray rows = new JsonArray();
        for (JsonObject detail : details) {
            rows.add(listRow(server, detail));
        }
        return rows;
    }

    private static int nextId(JsonArray rows, String key, int first) {
        int next = first;
        for (JsonElement row : rows) {
            next = Math.max(next, Integer.parseInt(str(row.getAsJsonObject(), key)) + 1);
        }
        return next;
    }

    private static JsonObject logistics(JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("iv_ord_no", str(order, "iv_ord_no"));
        info.addProperty("createtime", str(order, "createtime"));
        JsonObject express = order.has("express") ? order.getAsJsonObject("express") : new JsonObject();
        info.addProperty("area_name", str(express, "area_name"));
        info.addProperty("snum", str(express, "snum"));
        info.addProperty("url", express.has("url") ? str(express, "url")
                : str(order.getAsJsonArray("products").get(0).getAsJsonObject(), "url"));
        info.add("exp_info", express.has("exp_info") ? express.getAsJsonArray("exp_info").deepCopy() : new JsonArray());
        return info;
    }

    /** A one-page PDF of the invoice (ASCII text; the viewer renders it). */
    private static byte[] invoicePdf(JsonObject invoice, JsonObject order) {
        String text = "BT /F1 14 Tf 40 160 Td (Electronic invoice " + str(invoice, "invoice_id") + ") Tj 0 -24 Td (Order "
                + str(invoice, "ord_id") + "  Amount " + (order == null ? "" : str(order, "final_amount"))
                + ") Tj 0 -24 Td (Tax code " + str(invoice, "tax_code") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

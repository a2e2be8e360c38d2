package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The seller's shop: the My Shop dashboard, the shop page and its shelf, shop info, the month report, fans and their
 * orders, the business school, invite records and customer income, the incentive policy and the contact cards.
 * Shops and goods come from catalog.json ("shops" with their "shelf" of goods ids, "goods"); the rest from seller.json.
 * "Today" is the state's "sellerToday", so the figures do not move with the clock.
 */
final class SellerEndpoints {

    private SellerEndpoints() {
    }

    static void register(final ShopServer server) {
        // ---- My Shop tab ----
        server.route("services/memberShare/getMyShopBaseMsg", call -> {
            JsonObject shop = myShop(server, call);
            String dpId = str(shop, "dp_id");
            JsonObject extra = extra(server, dpId);
            JsonObject msg = new JsonObject();
            JsonObject memberShare = new JsonObject();
            memberShare.addProperty("dp_id", dpId);
            memberShare.addProperty("dp_name", str(shop, "dp_name"));
            memberShare.addProperty("dp_log_url", str(shop, "dp_log_url"));
            msg.add("memberShare", memberShare);

            LocalDate today = today(server);
            JsonObject profit = new JsonObject();
            JsonObject day = daily(server, dpId, today);
            profit.addProperty("todayProfit", money(day == null ? "0" : str(day, "profit")));
            profit.addProperty("todayOrderNum", day == null ? "0" : str(day, "orders"));
            profit.addProperty("todayCallNum", day == null ? "0" : str(day, "browse"));
            profit.addProperty("monthSales", money(sumMonth(server, dpId, today.getYear(), today.getMonthValue(), "sales", today)));
            msg.add("profit", profit);

            JsonObject fansMsg = new JsonObject();
            List<JsonObject> fans = fans(server, dpId, "0");
            fansMsg.addProperty("fansNum", String.valueOf(fans.size()));
            JsonArray avatars = new JsonArray();
            for (JsonObject fan : fans) {
                avatars.add(str(fan, "avatar_rel_path"));
            }
            fansMsg.add("fansAvatars", avatars);
            for (String key : new String[]{"yqfsICON", "yqfsURL", "yqkdICON", "yqkdURL"}) {
                fansMsg.addProperty(key, str(extra, key));
            }
            msg.add("fansMsg", fansMsg);

            // The order counters count the rows of the order list tab that each one opens.
            int unPay = 0, waitSend = 0, sent = 0, afterSale = 0;
            JsonObject me = call.requireMember();
            for (JsonElement row : array(server, "orders")) {
                JsonObject order = row.getAsJsonObject();
                if (OrderEndpoints.isMyself(order, me) == null) {
                    continue;
                }
                unPay += OrderEndpoints.matchesTab(order, "30") ? 1 : 0;
                waitSend += OrderEndpoints.matchesTab(order, "31") ? 1 : 0;
                sent += OrderEndpoints.matchesTab(order, "60") ? 1 : 0;
            }
            for (JsonObject order : rows(server, "fanOrders", "dp_id", dpId)) {
                if ("1".equals(str(order, "refund_status"))) {
                    afterSale++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("unPayCount", String.valueOf(unPay));
            counts.addProperty("waitSendCount", String.valueOf(waitSend));
            counts.addProperty("unStatusCount", String.valueOf(sent));
            counts.addProperty("afterSaleCount", String.valueOf(afterSale));
            msg.add("orderCount", counts);
            msg.addProperty("masterWxURL", str(extra, "masterWxURL"));
            return msg;
        });
        // The business school strip: its first categories, shown when the shop has it switched on.
        server.route("services/memberShare/getMyShopSXY", call -> {
            JsonObject shop = myShop(server, call);
            JsonObject msg = new JsonObject();
            msg.addProperty("ifShow", str(extra(server, str(shop, "dp_id")), "showBusiness"));
            JsonArray columns = new JsonArray();
            for (JsonElement row : array(server, "collegeCategories")) {
                JsonObject category = row.getAsJsonObject();
                JsonObject column = new JsonObject();
                column.addProperty("icon_id", str(category, "id"));
                column.addProperty("title", str(category, "title"));
                column.addProperty("thumbnail", str(category, "thumbnail"));
                columns.add(column);
            }
            msg.add("specialColumns", columns);
            return msg;
        });
        // Materials recommended to the shop: approved posts about the goods on its shelf, newest first.
        server.route("services/memberShare/getMyShopSC", call -> {
            JsonObject member = call.requireMember();
            JsonObject shop = myShop(server, call);
            List<String> shelf = shelf(shop);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement row : array(server, "materials")) {
                JsonObject material = row.getAsJsonObject();
                if (shelf.contains(str(material, "goods_id")) && "1".equals(str(material, "approve_state"))) {
                    found.add(material);
                }
            }
            found.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            JsonArray out = new JsonArray();
            for (JsonObject material : found) {
                out.add(shopMaterial(server, material, member));
            }
            return ShopServer.page(out, "materials", call);
        });

        // ---- shop page and product sorting ----
        server.route("services/memberShare/getDZinfo", call -> shopInfo(server, shopOf(server, call)));
        server.route("services/memberShare/getDpProductList", call -> {
            JsonObject shop = shopOf(server, call);
            JsonArray out = new JsonArray();
            for (String goodsId : shelf(shop)) {
                JsonObject goods = ShopServer.find(array(server, "goods"), "goods_id", goodsId);
                if (goods != null && "true".equals(str(goods, "marketable"))) {
                    out.add(productRow(goods));
                }
            }
            return out;
        });
        // Recommendations for buyers: the best-selling goods on sale, at most four.
        server.route("services/main/getDpRecommendHJK", call -> {
            List<JsonObject> onSale = new ArrayList<>();
            for (JsonElement row : array(server, "goods")) {
                if ("true".equals(str(row.getAsJsonObject(), "marketable"))) {
                    onSale.add(row.getAsJsonObject());
                }
            }
            onSale.sort((a, b) -> Integer.parseInt(num(str(b, "sales"))) - Integer.parseInt(num(str(a, "sales"))));
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(4, onSale.size()); i++) {
                out.add(productRow(onSale.get(i)));
            }
            return out;
        });
        // Taking a product off the shelf (services//main/setGoodsTakenOffHJK) is BrowseEndpoints' shelf endpoint.
        // The new order of the shelf (productList) and the products deleted from it (removeList).
        server.route("services/user/setGoodsOrderHJK", call -> {
            JsonObject shop = myShop(server, call);
            List<String> old = shelf(shop);
            Set<String> removed = new LinkedHashSet<>(ids(call.param("removeList")));
            Set<String> order = new LinkedHashSet<>();
            for (String id : ids(call.param("productList"))) {
                if (old.contains(id) && !removed.contains(id)) {
                    order.add(id);
                }
            }
            for (String id : old) {
                if (!removed.contains(id)) {
                    order.add(id);
                }
            }
            JsonArray shelf = new JsonArray();
            for (String id : order) {
                shelf.add(id);
            }
            shop.add("shelf", shelf);
            return new JsonPrimitive(String.valueOf(shelf.size()));
        });

        // ---- shop info ----
        server.route("services/tixian/updateDianpuMingcheng", call -> {
            JsonObject shop = myShop(server, call);
            String name = call.param("dp_name").trim();
            if (name.isEmpty()) {
                throw new ShopServer.Fail("-1", "店铺名称不能为空");
            }
            if (name.length() > 20) {
                throw new ShopServer.Fail("-1", "店铺名称不能超过20个字");
            }
            shop.addProperty("dp_name", name);
            return new JsonPrimitive(name);
        });
        server.route("services/tixian/getDianzhao", call -> {
            call.requireMember();
            return array(server, "shopSigns");
        });
        // Sets the shop sign to one of the default signs.
        server.route("services/user/updateDzImage", call -> {
            JsonObject shop = myShop(server, call);
            String url = call.param("dp_zp_url");
            if (ShopServer.find(array(server, "shopSigns"), "dz_image", url) == null) {
                throw new ShopServer.Fail("-1", "店招不存在");
            }
            shop.addProperty("dp_zp_url", url);
            return new JsonPrimitive(url);
        });

        // ---- month report ----
        // "time" is "" for the current month or "year-month" (e.g. "2025-5").
        server.route("services/memberShare/dataGroup", call -> {
            JsonObject shop = myShop(server, call);
            String dpId = str(shop, "dp_id");
            LocalDate today = today(server);
            int year = today.getYear();
            int month = today.getMonthValue();
            String time = call.param("time");
            if (!time.isEmpty()) {
                String[] parts = time.split("-");
                try {
                    year = Integer.parseInt(parts[0].trim());
                    month = Integer.parseInt(parts[1].trim());
                } catch (RuntimeException e) {
                    throw new ShopServer.Fail("-1", "时间格式不正确");
                }
                if (month < 1 || month > 12) {
                    throw new ShopServer.Fail("-1", "时间格式不正确");
                }
            }
            LocalDate first = LocalDate.of(year, month, 1);
            if (first.isAfter(today)) {
                throw new ShopServer.Fail("-1", "暂无数据");
            }
            int days = first.getMonth() == today.getMonth() && year == today.getYear() ? today.getDayOfMonth() : first.lengthOfMonth();
            JsonObject msg = new JsonObject();
            msg.addProperty("selectedYear", String.valueOf(year));
            msg.addProperty("selectedMonth", String.valueOf(month));
            msg.addProperty("monthSales", money(sumMonth(server, dpId, year, month, "sales", today)));
            msg.addProperty("monthProfit", money(sumMonth(server, dpId, year, month, "profit", today)));
            BigDecimal all = BigDecimal.ZERO;
            TreeSet<String> years = new TreeSet<>();
            for (JsonObject row : rows(server, "shopDaily", "dp_id", dpId)) {
                all = all.add(new BigDecimal(str(row, "profit")));
                years.add(str(row, "date").substring(0, 4));
            }
            msg.addProperty("sumProfit", money(all.toPlainString()));
            msg.addProperty("soonProfit", money(str(extra(server, dpId), "soonProfit")));
            JsonObject day = daily(server, dpId, today);
            msg.addProperty("todayProfit", money(day == null ? "0" : str(day, "profit")));
            msg.addProperty("todayClickNum", day == null ? "0" : str(day, "click"));
            msg.addProperty("todayBrowserNum", day == null ? "0" : str(day, "browse"));
            msg.addProperty("fansNum", String.valueOf(fans(server, dpId, "0").size()));
            JsonArray yearList = new JsonArray();
            for (String y : years) {
                yearList.add(y);
            }
            msg.add("yearList", yearList);
            msg.add("monthSalesList", series(server, dpId, first, days, "sales"));
            msg.add("monthProfitList", series(server, dpId, first, days, "profit"));
            msg.add("monthBrowserNumList", series(server, dpId, first, days, "browse"));
            msg.add("monthPointNumList", series(server, dpId, first, days, "click"));
            msg.add("monthFansNumList", series(server, dpId, first, days, "fans"));
            return msg;
        });

        // ---- fans ----
        // disabled "0": the valid fans, "1": the lapsed ones. Each row carries the tab's count and the income its
        // fans brought (num, p_price), which the list shows in its header.
        server.route("services/tixian/getFensi.do", call -> {
            JsonObject shop = myShop(server, call);
            String dpId = str(shop, "dp_id");
            List<JsonObject> fans = fans(server, dpId, call.param("disabled"));
            BigDecimal income = BigDecimal.ZERO;
            for (JsonObject fan : fans) {
                income = income.add(new BigDecimal(fanIncome(server, dpId, str(fan, "fensi_member_id"))));
            }
            JsonArray out = new JsonArray();
            for (JsonObject fan : fans) {
                JsonObject row = fan.deepCopy();
                row.addProperty("num", String.valueOf(fans.size()));
                row.addProperty("p_price", money(income.toPlainString()));
                out.add(row);
            }
            return ShopServer.page(out, "browserHistorys", call);
        });
        server.route("services/tixian/getFensiDetail", call -> {
            JsonObject shop = myShop(server, call);
            String dpId = str(shop, "dp_id");
            JsonObject fan = fan(server, dpId, call.param("fensi_member_id"));
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"nick_name", "regtime", "jianyi", "avatar_rel_path"}) {
                detail.addProperty(key, str(fan, key));
            }
            detail.addProperty("num", String.valueOf(fanOrders(server, dpId, str(fan, "fensi_member_id")).size()));
            detail.addProperty("p_price", fanIncome(server, dpId, str(fan, "fensi_member_id")));
            return detail;
        });
        server.route("services/tixian/getFensiOrderList", call -> {
            JsonObject shop = myShop(server, call);
            String dpId = str(shop, "dp_id");
            JsonObject fan = fan(server, dpId, call.param("fensi_member_id"));
            JsonArray out = new JsonArray();
            for (JsonObject order : fanOrders(server, dpId, str(fan, "fensi_member_id"))) {
                JsonObject row = order.deepCopy();
                JsonArray goodsList = new JsonArray();
                for (JsonElement item : order.getAsJsonArray("goodsList")) {
                    JsonObject line = item.getAsJsonObject().deepCopy();
                    JsonObject goods = ShopServer.find(array(server, "goods"), "goods_id", str(line, "goods_id"));
                    if (goods != null) {
                        line.addProperty("name", str(goods, "goods_name"));
                        line.addProperty("url", str(goods, "image"));
                        line.addProperty("price", str(goods, "price"));
                    }
                    goodsList.add(line);
                }
                row.add("goodsList", goodsList);
                row.addProperty("goodsNums", String.valueOf(goodsList.size()));
                out.add(row);
            }
            return ShopServer.page(out, "browserHistorys", call);
        });

        // ---- business school ----
        server.route("services/bschool/getCategory", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement row : array(server, "collegeCategories")) {
                JsonObject category = row.getAsJsonObject();
                if (str(category, "code").equals(call.param("code"))) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", str(category, "id"));
                    type.addProperty("title", str(category, "title"));
                    out.add(type);
                }
            }
            return out;
        });
        server.route("services/bschool/getAricle", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject article : rows(server, "collegeArticles", "categoryId", call.param("categoryId"))) {
                out.add(article);
            }
            return ShopServer.page(out, "data", call);
        });

        // ---- invite records and customer income ----
        server.route("services/tixian/getYaoqingJilu.do", call -> {
            JsonObject member = call.requireMember();
            JsonArray out = new JsonArray();
            for (JsonObject invite : rows(server, "invites", "inviter_id", str(member, "member_id"))) {
                out.add(invite);
            }
            JsonObject page = ShopServer.page(out, "browserHistorys", call);
            page.addProperty("count", String.valueOf(out.size()));
            page.addProperty("zongShouru", customerIncome(server, member));
            return page;
        });
        // The income the shop's customers brought, order by order (refunded orders do not count).
        server.route("services/tixian/getKehuZongshouru", call -> {
            JsonObject member = call.requireMember();
            JsonArray out = new JsonArray();
            String dpId = str(member, "dp_id");
            for (JsonObject order : rows(server, "fanOrders", "dp_id", dpId)) {
                if (!"1".equals(str(order, "refund_status"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("order_id", str(order, "iv_ord_no"));
                    JsonObject fan = ShopServer.find(array(server, "fans"), "fensi_member_id", str(order, "member_id"));
                    row.addProperty("name", fan == null ? "" : str(fan, "nick_name"));
                    row.addProperty("p_price", str(order, "p_price"));
                    out.add(row);
                }
            }
            JsonObject page = ShopServer.page(out, "browserHistorys", call);
            page.addProperty("count", String.valueOf(out.size()));
            page.addProperty("zongShouru", customerIncome(server, member));
            return page;
        });

        // ---- incentive policy ----
        server.route("services/tixian/getJiangliZhengce", call -> {
            call.requireMember();
            JsonObject policy = currentPolicy(server);
            if (policy == null) {
                throw new ShopServer.Fail("-1", "暂无激励政策");
            }
            return policy;
        });
        // This month's commission against the policy's threshold.
        server.route("services/tixian/getJiangliJindu", call -> {
            JsonObject member = call.requireMember();
            JsonObject policy = currentPolicy(server);
            if (policy == null) {
                throw new ShopServer.Fail("-1", "暂无激励政策");
            }
            LocalDate today = today(server);
            BigDecimal earned = new BigDecimal(sumMonth(server, str(member, "dp_id"), today.getYear(), today.getMonthValue(), "profit", today));
            BigDecimal goal = new BigDecimal(str(policy, "conditions"));
            JsonObject progress = new JsonObject();
            progress.addProperty("month", today.getMonthValue() + "月");
            progress.addProperty("jindu", earned.divide(goal, 2, BigDecimal.ROUND_DOWN).toPlainString());
            progress.addProperty("yongjinCha", money(goal.subtract(earned).max(BigDecimal.ZERO).toPlainString()));
            progress.addProperty("last_modified", today.toString());
            return progress;
        });

        // ---- contact cards ----
        // The card of the member who invited the signed-in member.
        server.route("services/memberShare/getYQInfo", call -> {
            JsonObject card = masterCard(server, call.requireMember());
            JsonObject msg = new JsonObject();
            for (String key : new String[]{"member_id", "nick_name", "user_name", "wx_ew_url", "avatar_rel_path"}) {
                msg.addProperty(key, str(card, key));
            }
            return msg;
        });
        // The same member as a shop keeper: the logo of the shop and the phone number.
        server.route("services/memberShare/getDzInfoByMemberId", call -> {
            JsonObject card = masterCard(server, call.requireMember());
            JsonObject shop = ShopServer.find(array(server, "shops"), "member_id", str(card, "member_id"));
            JsonObject msg = new JsonObject();
            for (String key : new String[]{"member_id", "nick_name", "wx_ew_url", "mobile"}) {
                msg.addProperty(key, str(card, key));
            }
            msg.addProperty("dp_log_url", shop == null ? str(card, "avatar_rel_path") : str(shop, "dp_log_url"));
            return msg;
        });
    }

    // ------------------------------------------------------------------------------------------------------------

    static JsonArray array(ShopServer server, String name) {
        JsonArray rows = server.state.getAsJsonArray(name);
        return rows == null ? new JsonArray() : rows;
    }

    static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static List<JsonObject> rows(ShopServer server, String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : array(server, name)) {
            if (str(row.getAsJsonObject(), key).equals(value)) {
                out.add(row.getAsJsonObject());
            }
        }
        return out;
    }

    private static String num(String value) {
        return value.isEmpty() ? "0" : value;
    }

    private static String money(String value) {
        return new BigDecimal(num(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static LocalDate today(ShopServer server) {
        return LocalDate.parse(server.state.get("sellerToday").getAsString());
    }

    /** The signed-in member's shop; members without one are told so. */
    private static JsonObject myShop(ShopServer server, ShopServer.Call call) {
        JsonObject member = call.requireMember();
        JsonObject shop = ShopServer.find(array(server, "shops"), "dp_id", str(member, "dp_id"));
        if (shop == null) {
            throw new ShopServer.Fail("-1", "您还没有开通小店");
        }
        return shop;
    }

    /** The shop named by dp_id or by its keeper's member_id. */
    private static JsonObject shopOf(ShopServer server, ShopServer.Call call) {
        JsonObject shop = !call.param("dp_id").isEmpty()
                ? ShopServer.find(array(server, "shops"), "dp_id", call.param("dp_id"))
                : ShopServer.find(array(server, "shops"), "member_id", call.param("member_id"));
        if (shop == null) {
            throw new ShopServer.Fail("-1", "店铺不存在");
        }
        return shop;
    }

    private static JsonObject extra(ShopServer server, String dpId) {
        JsonObject extra = ShopServer.find(array(server, "sellerShops"), "dp_id", dpId);
        return extra == null ? new JsonObject() : extra;
    }

    private static List<String> shelf(JsonObject shop) {
        List<String> ids = new ArrayList<>();
        if (shop.has("shelf")) {
            for (JsonElement id : shop.getAsJsonArray("shelf")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        if (!json.isEmpty()) {
            for (JsonElement row : JsonParser.parseString(json).getAsJsonArray()) {
                ids.add(str(row.getAsJsonObject(), "goods_id"));
            }
        }
        return ids;
    }

    private static JsonObject shopInfo(ShopServer server, JsonObject shop) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"dp_id", "member_id", "dp_name", "master", "nick_name", "dp_log_url", "wx_ew_url",
                "dp_zp_url", "if_jh", "if_dz", "share_id", "create_time"}) {
            info.addProperty(key, str(shop, key));
        }
        int onSale = 0;
        for (String goodsId : shelf(shop)) {
            JsonObject goods = ShopServer.find(array(server, "goods"), "goods_id", goodsId);
            if (goods != null && "true".equals(str(goods, "marketable"))) {
                onSale++;
            }
        }
        info.addProperty("productNum", String.valueOf(onSale));
        info.addProperty("fansNum", String.valueOf(fans(server, str(shop, "dp_id"), "0").size()));
        // The shop-keeper's own name, as the invite code screen names whose shop it is.
        JsonObject keeper = ShopServer.find(array(server, "members"), "member_id", str(shop, "member_id"));
        info.addProperty("fx_nick_name", keeper == null ? "" : str(keeper, "nick_name"));
        return info;
    }

    /** A goods of the catalog as the shop lists bind it (its first product stands for it). */
    private static JsonObject productRow(JsonObject goods) {
        JsonObject row = new JsonObject();
        row.addProperty("goods_id", str(goods, "goods_id"));
        JsonArray products = goods.getAsJsonArray("products");
        JsonObject product = products != null && products.size() > 0 ? products.get(0).getAsJsonObject() : new JsonObject();
        row.addProperty("product_id", str(product, "product_id"));
        row.addProperty("bn", str(product, "bn"));
        row.addProperty("name", str(goods, "goods_name"));
        row.addProperty("price", str(goods, "price"));
        row.addProperty("sprice", str(goods, "mktprice"));
        row.addProperty("fc_price", str(goods, "fc_price"));
        row.addProperty("goodsAttr", str(goods, "goodsAttr"));
        row.addProperty("brand_name", str(goods, "brand_name"));
        row.addProperty("cat_id", str(goods, "cat_id"));
        row.addProperty("type_id", str(goods, "type_id"));
        for (String key : new String[]{"url", "l_url", "m_url", "s_url"}) {
            row.addProperty(key, str(goods, "image"));
        }
        return row;
    }

    /** A material row as the material lists answer it (MaterialEndpoints.view), with the time the shop tab shows. */
    private static JsonObject shopMaterial(ShopServer server, JsonObject material, JsonObject member) {
        JsonObject row = MaterialEndpoints.view(server, material, member);
        row.addProperty("proposalPushTime", str(material, "create_time"));
        return row;
    }

    private static JsonObject daily(ShopServer server, String dpId, LocalDate date) {
        for (JsonObject row : rows(server, "shopDaily", "dp_id", dpId)) {
            if (str(row, "date").equals(date.toString())) {
                return row;
            }
        }
        return null;
    }

    private static String sumMonth(ShopServer server, String dpId, int year, int month, String key, LocalDate today) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : rows(server, "shopDaily", "dp_id", dpId)) {
            LocalDate date = LocalDate.parse(str(row, "date"));
            if (date.getYear() == year && date.getMonthValue() == month && !date.isAfter(today)) {
                sum = sum.add(new BigDecimal(num(str(row, key))));
            }
        }
        return sum.toPlainString();
    }

    /** One value per day of the month: x labels "6.1" ... and points (day index, value). */
    private static JsonObject series(ShopServer server, String dpId, LocalDate first, int days, String key) {
        JsonArray xlist = new JsonArray();
        JsonArray xylist = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate date = first.plusDays(i);
            JsonObject x = new JsonObject();
            x.addProperty("xpoint", date.getMonthValue() + "." + date.getDayOfMonth());
            xlist.add(x);
            JsonObject day = daily(server, dpId, date);
            JsonObject point = new JsonObject();
            point.addProperty("xpoint", String.valueOf(i));
            point.addProperty("ypoint", day == null ? "0" : num(str(day, key)));
            xylist.add(point);
        }
        JsonObject series = new JsonObject();
        series.add("xlist", xlist);
        series.add("xylist", xylist);
        return series;
    }

    private static List<JsonObject> fans(ShopServer server, String dpId, String disabled) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : rows(server, "fans", "dp_id", dpId)) {
            if (str(fan, "disabled").equals(disabled)) {
                out.add(fan);
            }
        }
        return out;
    }

    private static JsonObject fan(ShopServer server, String dpId, String fanId) {
        for (JsonObject fan : rows(server, "fans", "dp_id", dpId)) {
            if (str(fan, "fensi_member_id").equals(fanId)) {
                return fan;
            }
        }
        throw new ShopServer.Fail("-1", "该粉丝不存在");
    }

    private static List<JsonObject> fanOrders(ShopServer server, String dpId, String fanId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : rows(server, "fanOrders", "dp_id", dpId)) {
            if (str(order, "member_id").equals(fanId)) {
                out.add(order);
            }
        }
        out.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        return out;
    }

    /** What a fan's orders earned the shop; refunded orders do not count. */
    private static String fanIncome(ShopServer server, String dpId, String fanId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : fanOrders(server, dpId, fanId)) {
            if (!"1".equals(str(order, "refund_status"))) {
                sum = sum.add(new BigDecimal(num(str(order, "p_price"))));
            }
        }
        return money(sum.toPlainString());
    }

    private static String customerIncome(ShopServer server, JsonObject member) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : rows(server, "fanOrders", "dp_id", str(member, "dp_id"))) {
            if (!"1".equals(str(order, "refund_status"))) {
                sum = sum.add(new BigDecimal(num(str(order, "p_price"))));
            }
        }
        return money(sum.toPlainString());
    }

    /** The policy in force today. */
    private static JsonObject currentPolicy(ShopServer server) {
        String today = today(server).toString();
        for (JsonElement row : array(server, "incentivePolicies")) {
            JsonObject policy = row.getAsJsonObject();
            if (str(policy, "from_time").compareTo(today) <= 0 && str(policy, "to_time").compareTo(today) >= 0) {
                return policy;
            }
        }
        return null;
    }

    private static JsonObject masterCard(ShopServer server, JsonObject member) {
        JsonObject link = ShopServer.find(array(server, "masters"), "member_id", str(member, "member_id"));
        JsonObject card = link == null ? null : ShopServer.find(array(server, "masterCards"), "member_id", str(link, "master_id"));
        if (card == null) {
            throw new ShopServer.Fail("-1", "暂无邀请人信息");
        }
        return card;
    }
}

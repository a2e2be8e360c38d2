package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/** Browsing: home feed, channels, categories, product lists, search, product detail, share. */
final class BrowseEndpoints {

    private BrowseEndpoints() {
    }

    static void register(final ShopServer server) {
        // ---- categories ----
        server.route("services/main/getFirstCategoryListHJK", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject cat : children(server, "0")) {
                rows.add(pick(cat, "cat_id", "cat_name"));
            }
            return rows;
        });
        server.route("services/main/getSecondCategoryAndBannerListHJK", call -> {
            String parent = call.param("catparentid");
            JsonObject msg = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement row : server.array("banners")) {
                JsonObject banner = row.getAsJsonObject();
                if (banner.has("cat_id") && parent.equals(str(banner, "cat_id"))) {
                    banners.add(banner(banner));
                }
            }
            JsonArray second = new JsonArray();
            for (JsonObject cat : children(server, parent)) {
                JsonObject copy = cat.deepCopy();
                JsonObject up = ShopServer.find(server.array("categories"), "cat_id", parent);
                copy.addProperty("parent_name", up == null ? "" : str(up, "cat_name"));
                second.add(copy);
            }
            msg.add("bannerList", banners);
            msg.add("secondCategory", second);
            return msg;
        });
        // Newest goods of a category (all categories when none is given), newest first.
        server.route("services/main/getDailyNewGoodsHJK", call -> {
            List<JsonObject> goods = goodsOf(server, call.param("cat_id"));
            goods.sort(Comparator.comparing((JsonObject g) -> Integer.parseInt(str(g, "goods_id"))).reversed());
            return ShopServer.page(items(server, call, goods), "productShows", call);
        });
        server.route("services/main/getCategoryProductListHJK", call -> {
            List<JsonObject> goods = goodsOf(server, call.param("cat_id"));
            sort(goods, call.param("pro_order_by"));
            return ShopServer.page(items(server, call, goods), "productShows", call);
        });
        // Goods a coupon template may be used on: those of its categories.
        server.route("services/product/goodsListByTicketTemplateId", call -> {
            JsonObject ticket = ShopServer.find(server.array("tickets"), "ticketId", call.param("ticketId"));
            if (ticket == null) {
                throw new ShopServer.Fail("0", "优惠券不存在");
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement cat : ticket.getAsJsonArray("cat_ids")) {
                goods.addAll(goodsOf(server, cat.getAsString()));
            }
            return ShopServer.page(items(server, call, goods), "goodsInfoList", call);
        });

        // ---- home feed ----
        server.route("services/main/getBannerImageHJK", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : server.array("banners")) {
                if (call.param("prom_position").equals(str(row.getAsJsonObject(), "prom_position"))) {
                    rows.add(banner(row.getAsJsonObject()));
                }
            }
            return rows;
        });
        server.route("services/main/getIconInfoHJK", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : server.array("icons")) {
                JsonObject icon = row.getAsJsonObject();
                if (call.param("promo_position").equals(str(icon, "promo_position"))) {
                    JsonObject out = pick(icon, "sc_id", "name", "promo_position", "icon_url", "sc_desc", "url");
                    out.addProperty("content", str(icon, "sc_desc"));
                    out.addProperty("if_dl", "N");
                    out.addProperty("if_bs", "N");
                    out.addProperty("promo_ident", "1");
                    rows.add(out);
                }
            }
            return rows;
        });
        // The goods of an icon, under its header picture.
        server.route("services/main/getIconRecommendProductsHJK", call -> {
            JsonObject icon = ShopServer.find(server.array("icons"), "sc_id", call.param("sc_id"));
            if (icon == null) {
                throw new ShopServer.Fail("0", "栏目不存在");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("head_url", str(icon, "head_url"));
            msg.addProperty("title", str(icon, "name"));
            msg.add("productShows", items(server, call, goodsByIds(server, icon.getAsJsonArray("goods"))));
            return msg;
        });
        // Flash sales of today: the periods (started ones marked type 1) and the goods of the asked
        // period, or of the latest started one when none is asked.
        server.route("services/main/getTodaySalesInfoHJK", call -> {
            JsonArray periods = server.array("flashSales");
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            JsonObject chosen = ShopServer.find(periods, "st_id", call.param("st_id"));
            if (chosen == null) {
                for (JsonElement row : periods) {
                    if (row.getAsJsonObject().get("hour").getAsInt() <= hour) {
                        chosen = row.getAsJsonObject();
                    }
                }
            }
            JsonArray times = new JsonArray();
            for (JsonElement row : periods) {
                JsonObject period = row.getAsJsonObject();
                boolean started = period.get("hour").getAsInt() <= hour;
                JsonObject time = pick(period, "st_id", "time_h");
                time.addProperty("type", started ? "1" : "0");
                time.addProperty("msg", started ? "抢购中" : "即将开始");
                time.addProperty("flag", period == chosen ? "1" : "0");
                times.add(time);
            }
            JsonArray goods = new JsonArray();
            if (chosen != null) {
                boolean started = chosen.get("hour").getAsInt() <= hour;
                for (JsonElement row : chosen.getAsJsonArray("goods")) {
                    JsonObject sale = row.getAsJsonObject();
                    JsonObject item = item(server, call, goods(server, str(sale, "goods_id")));
                    item.addProperty("sprice", str(sale, "sprice"));
                    item.addProperty("goodsflag", started ? "1" : "0");
                    item.addProperty("goods_time_b", str(chosen, "time_h"));
                    goods.add(item);
                }
            }
            JsonObject msg = new JsonObject();
            msg.add("subTimeAndMsg", times);
            msg.add("productShows", goods);
            return msg;
        });
        // The goods of an operations banner, ten a page; past the last page an empty list.
        server.route("main/getBannerGoodsListHJK", call -> {
            JsonObject banner = ShopServer.find(server.array("banners"), "banner_id", call.param("banner_id"));
            if (banner == null) {
                throw new ShopServer.Fail("0", "活动不存在");
            }
            return ShopServer.page(items(server, call, goodsByIds(server, banner.getAsJsonArray("goods"))), "list", call)
                    .getAsJsonArray("list");
        });

        // ---- recommendations ----
        server.route("services/product/getHotSales", call -> {
            List<JsonObject> goods = goodsOf(server, "");
            sort(goods, "4");
            return ShopServer.page(items(server, call, goods), "goodsInfoList", call);
        });
        // Other goods of the same first-level category first, then the best sellers.
        server.route("services/product/getGoodsRecommend", call -> {
            JsonObject self = goods(server, call.param("goods_id"));
            List<JsonObject> goods = goodsOf(server, "");
            sort(goods, "4");
            if (self != null) {
                String top = topCategory(server, str(self, "cat_id"));
                goods.remove(self);
                goods.sort(Comparator.comparing((JsonObject g) -> !top.equals(topCategory(server, str(g, "cat_id")))));
            }
            return ShopServer.page(items(server, call, goods), "goodsInfoList", call);
        });
        server.route("services/main/getCartRecommendProductListHJK", call -> {
            List<JsonObject> goods = goodsOf(server, "");
            sort(goods, "4");
            return items(server, call, goods.subList(0, Math.min(4, goods.size())));
        });

        // ---- search ----
        server.route("services/main/getSearchProductList", call -> {
            String content = call.param("content").trim();
            JsonObject member = call.member();
            if (member != null && !content.isEmpty()) {
                remember(server, str(member, "member_id"), content);
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : goodsOf(server, "")) {
                JsonObject cat = ShopServer.find(server.array("categories"), "cat_id", str(g, "cat_id"));
                if (!content.isEmpty() && (str(g, "goods_name").contains(content) || str(g, "brand_name").contains(content)
                        || (cat != null && str(cat, "cat_name").contains(content)))) {
                    goods.add(g);
                }
            }
            sort(goods, call.param("pro_order_by"));
            return ShopServer.page(items(server, call, goods), "productShows", call);
        });
        server.route("services/main/getSearchHistoryAndHot", call -> {
            JsonObject member = call.member();
            JsonArray history = new JsonArray();
            if (member != null) {
                for (JsonElement row : server.array("searchHistory")) {
                    if (str(row.getAsJsonObject(), "member_id").equals(str(member, "member_id"))) {
                        history.add(row);
                    }
                }
            }
            JsonArray hot = new JsonArray();
            int n = 0;
            for (JsonElement word : server.array("hotSearch")) {
                JsonObject bean = new JsonObject();
                bean.addProperty("id", "h" + (++n));
                bean.addProperty("keyword", word.getAsString());
                bean.addProperty("res_type", "hot");
                hot.add(bean);
            }
            JsonObject msg = new JsonObject();
            msg.add("searchHistory", history);
            msg.add("hotSearchHistory", hot);
            return msg;
        });
        // Deletes one history word of the member, or all of them; answers the deleted id ("" for all).
        server.route("services/main/delSearchHistory", call -> {
            String memberId = str(call.requireMember(), "member_id");
            boolean all = "1".equals(call.param("isCleanAll"));
            JsonArray rows = server.array("searchHistory");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (str(row, "member_id").equals(memberId) && (all || str(row, "id").equals(call.param("ids")))) {
                    rows.remove(i);
                }
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("id", all ? "" : call.param("ids"));
            return new JsonPrimitive(msg.toString());
        });
        // Suggestions: goods names and category names containing the typed text.
        server.route("services/searchSolr/getTerms", call -> {
            String content = call.param("content").trim();
            JsonArray rows = new JsonArray();
            if (!content.isEmpty()) {
                for (JsonElement row : server.array("categories")) {
                    addTerm(rows, str(row.getAsJsonObject(), "cat_name"), content);
                }
                for (JsonObject g : goodsOf(server, "")) {
                    addTerm(rows, str(g, "goods_name"), content);
                }
            }
            return rows;
        });

        // ---- product detail ----
        // The goods page's opening call; a signed-in member's view goes into his browsing history (once, newest last).
        server.route("services/product/getProduct", call -> {
            JsonObject[] found = variant(server, call.param("bn"));
            if (found == null) {
                throw new ShopServer.Fail("102003", "商品不存在");
            }
            JsonObject g = found[0];
            JsonObject v = found[1];
            if (call.member() != null) {
                viewed(server, str(call.member(), "member_id"), str(g, "goods_id"));
            }
            JsonObject p = pick(g, "goods_id", "goods_name", "brand_name", "type_id", "marketable", "spec_name",
                    "video_url", "intro_des", "goodsAttr");
            p.addProperty("product_id", str(v, "product_id"));
            p.addProperty("bn", str(v, "bn"));
            p.addProperty("price", str(v, "price"));
            p.addProperty("storage", str(v, "bn"));
            JsonObject cat = ShopServer.find(server.array("categories"), "cat_id", str(g, "cat_id"));
            p.addProperty("cat_name", cat == null ? "" : str(cat, "cat_name"));
            p.addProperty("islike", String.valueOf(liked(server, call, str(g, "goods_id"))));
            p.addProperty("bzqd", str(g, "goods_name") + " x1");
            p.addProperty("gk", g.get("spec_name").getAsString() + ": " + str(v, "spec") + "\n品牌: " + str(g, "brand_name"));
            p.addProperty("unmail", "包邮");
            p.addProperty("curl", str(g, "image"));
            // The spec sheet shows this picture of the goods.
            p.addProperty("zl_url", str(g, "image"));
            p.addProperty("bonded_flag", "N");
            JsonArray images = new JsonArray();
            for (JsonElement url : g.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                for (String key : new String[]{"url", "s_url", "m_url", "l_url"}) {
                    image.addProperty(key, url.getAsString());
                }
                images.add(image);
            }
            p.add("listImage", images);
            p.add("listProductImage", images.deepCopy());
            return p;
        });
        // The norms of a goods for the app's spec sheet, with stock flags; the asked bn is selected.
        server.route("services/product/getProductStock", call -> {
            JsonObject[] found = variant(server, call.param("bn"));
            if (found == null) {
                throw new ShopServer.Fail("102003", "商品不存在");
            }
            JsonObject g = found[0];
            JsonObject stack = new JsonObject();
            stack.addProperty("id", str(g, "goods_id"));
            stack.addProperty("bn", call.param("bn"));
            stack.addProperty("spec_name", str(g, "spec_name"));
            stack.addProperty("dn", str(found[1], "spec"));
            JsonArray specs = new JsonArray();
            JsonObject norms = new JsonObject();
            boolean any = false;
            for (JsonElement row : g.getAsJsonArray("products")) {
                JsonObject v = row.getAsJsonObject();
                JsonObject spec = new JsonObject();
                spec.addProperty("id", str(v, "product_id"));
                spec.addProperty("spec_name", str(v, "spec"));
                spec.addProperty("bn", str(v, "bn"));
                specs.add(spec);
                JsonObject norm = new JsonObject();
                norm.addProperty("id", str(v, "product_id"));
                norm.addProperty("ywhflag", inStock(v) ? "Y" : "N");
                norm.add("product", kind(server, g, v));
                norms.add(str(v, "product_id"), norm);
                any |= inStock(v);
            }
            JsonArray selected = new JsonArray();
            selected.add(str(found[1], "product_id"));
            stack.addProperty("goodsywh", any ? "Y" : "N");
            stack.add("product", kind(server, g, found[1]));
            stack.add("selected", selected);
            stack.add("complexSpecs", specs);
            stack.add("norms", norms);
            return stack;
        });
        // Follows a goods for the member.
        server.route("services/memberGoods/addCollect", call -> {
            JsonObject member = call.requireMember();
            JsonObject g = goods(server, call.param("goods_id"));
            if (g == null) {
                throw new ShopServer.Fail("0", "商品不存在");
            }
            if (liked(server, call, str(g, "goods_id"))) {
                throw new ShopServer.Fail("0", "您已关注了该商品");
            }
            JsonObject row = new JsonObject();
            row.addProperty("member_id", str(member, "member_id"));
            row.addProperty("goods_id", str(g, "goods_id"));
            row.addProperty("goods_bn", call.param("goods_bn"));
            server.array("favourites").add(row);
            return new JsonPrimitive("");
        });

        // ---- seller shelf ----
        ShopServer.Endpoint exhibit = call -> shelf(server, call, true);
        ShopServer.Endpoint takeOff = call -> shelf(server, call, false);
        server.route("services/main/setGoodsExhibitHJK", exhibit);
        server.route("services//main/setGoodsTakenOffHJK", takeOff);
        server.route("services/main/setGoodsTakenOffHJK", takeOff);

        // ---- share ----
        // The shop the member shares: his own, or the one he belongs to.
        server.route("services/memberShare/getYQDPInfo", call -> {
            JsonObject member = call.requireMember();
            JsonObject shop = ShopServer.find(server.array("shops"), "member_id", str(member, "member_id"));
            if (shop == null) {
                shop = ShopServer.find(server.array("shops"), "dp_id", str(member, "dp_id"));
            }
            if (shop == null) {
                shop = server.array("shops").get(0).getAsJsonObject();
            }
            JsonObject msg = pick(shop, "dp_id", "dp_name", "dp_log_url", "nick_name");
            JsonObject owner = ShopServer.find(server.array("members"), "member_id", str(shop, "member_id"));
            msg.addProperty("mobile", owner == null ? "" : str(owner, "mobile"));
            return msg;
        });

        // What a share carries (ShareBean): titles, the link and, per kind (type_id), the goods, shop or sale shared.
        // The link names the sharing member, so what is bought through it counts for him.
        server.route("services/share/getShareInfo", call -> shareInfo(server, call));
        // The QR picture of a share link (QRCodeUrlBuilder): drawn from the text it carries.
        server.pictures.put("services/share/getQRCodeHJK", params -> QrPicture.png(params.get("shareInfo")));
    }

    static JsonObject shareInfo(ShopServer server, ShopServer.Call call) {
        String type = call.param("type_id");
        JsonObject member = call.member();
        String sharer = member == null ? "" : str(member, "member_id");
        JsonObject share = new JsonObject();
        share.addProperty("member_id", sharer);
        share.addProperty("user_name", member == null ? "" : str(member, "nick_name"));
        share.addProperty("if_xcx", "N");
        JsonObject shop = member == null ? null : shopOf(server, call);
        String link;
        switch (type) {
            case "1":
            case "2": {
                call.requireMember();
                boolean fans = "1".equals(type);
                link = server.baseUrl() + (fans ? "invite/fans" : "invite/owner") + "?share_id=" + sharer;
                JsonObject shopInfo = new JsonObject();
                shopInfo.addProperty("dz_name", str(member, "nick_name"));
                shopInfo.addProperty("dz_log_url", str(member, "avatar"));
                shopInfo.addProperty("jiangli", fans ? "10.00" : "100.00");
                share.add("shopInfo", shopInfo);
                share.addProperty("firstMainTitle", fans ? "邀请好友成为粉丝" : "邀请好友开店");
                share.addProperty("secondMainTitle", str(member, "nick_name") + (fans ? "邀请你一起逛" : "邀请你开店"));
                break;
            }
            case "3":
            case "10": {
                JsonObject g = goods(server, call.param("goodsId"));
                if (g == null) {
                    throw new ShopServer.Fail("0", "商品不存在");
                }
                JsonObject v = g.getAsJsonArray("products").get(0).getAsJsonObject();
                for (JsonElement row : g.getAsJsonArray("products")) {
                    if (str(row.getAsJsonObject(), "product_id").equals(call.param("productId"))) {
                        v = row.getAsJsonObject();
                    }
                }
                JsonObject from = shop != null ? shop : ShopServer.find(server.array("shops"), "dp_id", str(g, "dp_id"));
                JsonObject goodsInfo = new JsonObject();
                goodsInfo.addProperty("name", str(g, "goods_name"));
                goodsInfo.addProperty("m_url", str(g, "image"));
                goodsInfo.addProperty("price", str(v, "price"));
                JsonObject sale = flashSale(server, g, v);
                goodsInfo.addProperty("sprice", sale == null ? str(v, "price") : str(sale, "sprice"));
                goodsInfo.addProperty("product_id", str(v, "product_id"));
                goodsInfo.addProperty("bn", str(v, "bn"));
                goodsInfo.addProperty("brief", str(g, "intro_des"));
                goodsInfo.addProperty("intro_des", str(g, "intro_des"));
                goodsInfo.addProperty("fc_price", str(g, "fc_price"));
                goodsInfo.addProperty("if_Tm", sale == null ? "N" : "Y");
                goodsInfo.addProperty("statime", sale == null ? "" : str(sale, "time_h"));
                share.add("goodsInfo", goodsInfo);
                share.add("shopInfo", from == null ? new JsonObject() : pick(from, "dp_name", "dp_log_url", "dp_zp_url"));
                link = server.baseUrl() + "goods/" + str(g, "goods_id") + "?bn=" + str(v, "bn") + "&share_id=" + sharer;
                share.addProperty("image_url", str(g, "image"));
                share.addProperty("firstMainTitle", "分享商品");
                share.addProperty("firstSubTitle", shop == null ? "" : "好友通过你的分享购买，你可赚 ¥" + str(g, "fc_price"));
                share.addProperty("secondMainTitle", str(g, "goods_name"));
                share.addProperty("secondSubTitle", str(g, "intro_des"));
                break;
            }
            case "4": {
                call.requireMember();
                if (shop == null) {
                    throw new ShopServer.Fail("0", "您还没有店铺");
                }
                share.add("shopInfo", pick(shop, "dp_name", "dp_log_url", "dp_zp_url"));
                link = server.baseUrl() + "shop/" + str(shop, "dp_id") + "?share_id=" + sharer;
                share.addProperty("image_url", str(shop, "dp_log_url"));
                share.addProperty("firstMainTitle", "分享店铺");
                share.addProperty("secondMainTitle", str(shop, "dp_name"));
                share.addProperty("secondSubTitle", "来逛逛我的小店");
                break;
            }
            case "5":
            case "11": {
                JsonObject period = ShopServer.find(server.array("flashSales"), "st_id", call.param("st_id"));
                if (period == null) {
                    throw new ShopServer.Fail("0", "活动不存在");
                }
                List<JsonObject> sale = new ArrayList<>();
                for (JsonElement row : period.getAsJsonArray("goods")) {
                    sale.add(goods(server, str(row.getAsJsonObject(), "goods_id")));
                }
                share.add("productShows", items(server, call, sale));
                share.add("shopInfo", shop == null ? new JsonObject() : pick(shop, "dp_name", "dp_log_url", "dp_zp_url"));
                link = server.baseUrl() + "sale/" + str(period, "st_id") + "?share_id=" + sharer;
                share.addProperty("dateStr", str(period, "time_h"));
                share.addProperty("firstMainTitle", "分享特卖");
                share.addProperty("secondMainTitle", str(period, "time_h") + " 场特卖");
                share.addProperty("secondSubTitle", sale.size() + " 件好物限时特价");
                break;
            }
            default:
                link = call.param("shareUrl").isEmpty() ? server.baseUrl() + "activity?share_id=" + sharer : call.param("shareUrl");
                share.addProperty("firstMainTitle", "分享给好友");
                share.addProperty("secondMainTitle", "好物分享");
        }
        share.addProperty("shareUrl", link);
        share.addProperty("titleUrl", link);
        return share;
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        return out;
    }

    static List<JsonObject> children(ShopServer server, String parent) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.array("categories")) {
            if (parent.equals(str(row.getAsJsonObject(), "parent_id"))) {
                rows.add(row.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Integer.parseInt(str(c, "p_order"))));
        return rows;
    }

    static String topCategory(ShopServer server, String catId) {
        JsonObject cat = ShopServer.find(server.array("categories"), "cat_id", catId);
        while (cat != null && !"0".equals(str(cat, "parent_id"))) {
            cat = ShopServer.find(server.array("categories"), "cat_id", str(cat, "parent_id"));
        }
        return cat == null ? "" : str(cat, "cat_id");
    }

    static JsonObject goods(ShopServer server, String goodsId) {
        return ShopServer.find(server.array("goods"), "goods_id", goodsId);
    }

    /** The goods on sale in the category or below it; every goods on sale for "". */
    static List<JsonObject> goodsOf(ShopServer server, String catId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.array("goods")) {
            JsonObject g = row.getAsJsonObject();
            if (!"true".equals(str(g, "marketable"))) {
                continue;
            }
            String cat = str(g, "cat_id");
            JsonObject c = ShopServer.find(server.array("categories"), "cat_id", cat);
            if (catId.isEmpty() || catId.equals(cat) || (c != null && catId.equals(str(c, "parent_id")))) {
                rows.add(g);
            }
        }
        return rows;
    }

    static List<JsonObject> goodsByIds(ShopServer server, JsonArray ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject g = goods(server, id.getAsString());
            if (g != null && "true".equals(str(g, "marketable"))) {
                rows.add(g);
            }
        }
        return rows;
    }

    /** The app's sort codes: 4 best sellers, 5 price up, 6 price down; anything else keeps the catalogue order. */
    static void sort(List<JsonObject> goods, String order) {
        switch (order) {
            case "4":
                goods.sort(Comparator.comparing((JsonObject g) -> Integer.parseInt(str(g, "sales"))).reversed());
                break;
            case "5":
                goods.sort(Comparator.comparing((JsonObject g) -> Double.parseDouble(str(g, "price"))));
                break;
            case "6":
                goods.sort(Comparator.comparing((JsonObject g) -> Double.parseDouble(str(g, "price"))).reversed());
                break;
            default:
        }
    }

    /** The goods and the product whose bn it is. */
    static JsonObject[] variant(ShopServer server, String bn) {
        for (JsonElement row : server.array("goods")) {
            for (JsonElement v : row.getAsJsonObject().getAsJsonArray("products")) {
                if (bn.equals(str(v.getAsJsonObject(), "bn"))) {
                    return new JsonObject[]{row.getAsJsonObject(), v.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    static boolean inStock(JsonObject product) {
        return Integer.parseInt(str(product, "store")) > 0;
    }

    static JsonObject kind(ShopServer server, JsonObject g, JsonObject v) {
        JsonObject sale = flashSale(server, g, v);
        JsonObject kind = new JsonObject();
        kind.addProperty("goods_id", str(g, "goods_id"));
        kind.addProperty("product_id", str(v, "product_id"));
        kind.addProperty("iv_p_id", str(v, "product_id"));
        kind.addProperty("dn_one", "");
        kind.addProperty("dn_two", str(v, "spec"));
        kind.addProperty("dn_three", "");
        kind.addProperty("dn_four", "");
        kind.addProperty("selected", str(v, "product_id"));
        kind.addProperty("ywhflag", inStock(v) ? "Y" : "N");
        kind.addProperty("price", str(v, "price"));
        kind.addProperty("sprice", sale == null ? str(v, "price") : str(sale, "sprice"));
        kind.addProperty("to_time", sale == null ? "0" : str(sale, "to_time"));
        kind.addProperty("goodsflag", sale == null ? "0" : "1");
        kind.addProperty("fc_price", str(g, "fc_price"));
        kind.add("listProActinfo", new JsonArray());
        return kind;
    }

    /**
     * The flash sale a product is in now, as the home list prices it (getTodaySalesInfoHJK): the latest started
     * period of today that holds its goods, when the product is at the goods' list price. Its sprice, its start
     * (time_h) and the seconds left (to_time): a started period runs to the end of the day. Null when none.
     */
    static JsonObject flashSale(ShopServer server, JsonObject g, JsonObject v) {
        Calendar now = Calendar.getInstance();
        JsonObject sale = null;
        for (JsonElement row : server.array("flashSales")) {
            JsonObject period = row.getAsJsonObject();
            JsonObject found = ShopServer.find(period.getAsJsonArray("goods"), "goods_id", str(g, "goods_id"));
            if (found != null && period.get("hour").getAsInt() <= now.get(Calendar.HOUR_OF_DAY)
                    && str(v, "price").equals(str(g, "price"))) {
                sale = pick(found, "sprice");
                sale.addProperty("time_h", str(period, "time_h"));
            }
        }
        if (sale != null) {
            int passed = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
            sale.addProperty("to_time", String.valueOf(24 * 3600 - passed));
        }
        return sale;
    }

    static boolean liked(ShopServer server, ShopServer.Call call, String goodsId) {
        JsonObject member = call.member();
        if (member == null) {
            return false;
        }
        for (JsonElement row : server.array("favourites")) {
            JsonObject f = row.getAsJsonObject();
            if (str(f, "member_id").equals(str(member, "member_id")) && str(f, "goods_id").equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in seller's shop, or null. */
    static JsonObject shopOf(ShopServer server, ShopServer.Call call) {
        JsonObject member = call.member();
        return member == null || str(member, "dp_id").isEmpty() ? null
                : ShopServer.find(server.array("shops"), "dp_id", str(member, "dp_id"));
    }

    /** A goods as the app's list beans read it (ShopListBean, LiveGoodsBean, GetIconGoodsBean, ...). */
    static JsonObject item(ShopServer server, ShopServer.Call call, JsonObject g) {
        JsonObject v = g.getAsJsonArray("products").get(0).getAsJsonObject();
        boolean stock = false;
        for (JsonElement p : g.getAsJsonArray("products")) {
            stock |= inStock(p.getAsJsonObject());
        }
        JsonObject shop = shopOf(server, call);
        boolean onShelf = false;
        if (shop != null) {
            for (JsonElement id : shop.getAsJsonArray("shelf")) {
                onShelf |= id.getAsString().equals(str(g, "goods_id"));
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("goods_id", str(g, "goods_id"));
        item.addProperty("product_id", str(v, "product_id"));
        item.addProperty("bn", str(v, "bn"));
        item.addProperty("name", str(g, "goods_name"));
        item.addProperty("goodsname", str(g, "goods_name"));
        item.addProperty("price", str(g, "price"));
        item.addProperty("sprice", str(g, "price"));
        item.addProperty("fc_price", str(g, "fc_price"));
        item.addProperty("url", str(g, "image"));
        item.addProperty("l_url", str(g, "image"));
        item.addProperty("image_long_url", str(g, "image"));
        item.addProperty("image_short_url", str(g, "image"));
        item.addProperty("goodsflag", "0");
        item.addProperty("goodsAttr", str(g, "goodsAttr"));
        item.addProperty("if_ysj", onShelf ? "Y" : "N");
        item.addProperty("ywhflag", stock ? "Y" : "N");
        item.addProperty("bonded_flag", "N");
        item.addProperty("intro_des", str(g, "intro_des"));
        item.addProperty("goods_describe", str(g, "intro_des"));
        item.addProperty("sc_desc", str(g, "intro_des"));
        item.addProperty("to_time", "0");
        return item;
    }

    static JsonArray items(ShopServer server, ShopServer.Call call, List<JsonObject> goods) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : goods) {
            rows.add(item(server, call, g));
        }
        return rows;
    }

    /** A banner as the app reads it: url is its picture, banner_url its target (a bn for type 2, else the banner id). */
    static JsonObject banner(JsonObject banner) {
        JsonObject out = pick(banner, "type_id", "title");
        out.addProperty("url", str(banner, "image"));
        out.addProperty("banner_url", "2".equals(str(banner, "type_id")) ? str(banner, "target") : str(banner, "banner_id"));
        return out;
    }

    static void addTerm(JsonArray rows, String term, String content) {
        if (term.contains(content)) {
            JsonObject row = new JsonObject();
            row.addProperty("term", term);
            rows.add(row);
        }
    }

    /** Keeps a viewed goods in the member's browsing history: once, as the newest (the list is oldest first). */
    static void viewed(ShopServer server, String memberId, String goodsId) {
        JsonArray rows = server.array("browseHistory");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (str(row, "member_id").equals(memberId) && str(row, "goods_id").equals(goodsId)) {
                rows.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("member_id", memberId);
        row.addProperty("goods_id", goodsId);
        row.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        rows.add(row);
    }

    /** Keeps a searched word in the member's history: once, newest first. */
    static void remember(ShopServer server, String memberId, String keyword) {
        JsonArray rows = server.array("searchHistory");
        int next = 1;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            next = Math.max(next, Integer.parseInt(str(row, "id")) + 1);
            if (str(row, "member_id").equals(memberId) && str(row, "keyword").equals(keyword)) {
                rows.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(next));
        row.addProperty("member_id", memberId);
        row.addProperty("keyword", keyword);
        row.addProperty("res_type", "history");
        JsonArray copy = new JsonArray();
        copy.add(row);
        copy.addAll(rows);
        while (rows.size() > 0) {
            rows.remove(0);
        }
        rows.addAll(copy);
    }

    /** Puts a goods on the signed-in seller's shelf or takes it off; answers the count on the shelf. */
    static JsonElement shelf(ShopServer server, ShopServer.Call call, boolean on) {
        call.requireMember();
        JsonObject shop = shopOf(server, call);
        if (shop == null) {
            throw new ShopServer.Fail("0", "您还没有店铺");
        }
        JsonObject g = goods(server, call.param("goods_id"));
        if (g == null) {
            throw new ShopServer.Fail("0", "商品不存在");
        }
        JsonArray shelf = shop.getAsJsonArray("shelf");
        for (int i = shelf.size() - 1; i >= 0; i--) {
            if (shelf.get(i).getAsString().equals(str(g, "goods_id"))) {
                shelf.remove(i);
            }
        }
        if (on) {
            shelf.add(str(g, "goods_id"));
        }
        return new JsonPrimitive(String.valueOf(shelf.size()));
    }

    /** The picture a QR address answers: the text encoded as a QR code (zxing), as a PNG. */
    static final class QrPicture {

        static byte[] png(String text) {
            try {
                com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(text == null ? "" : text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                        java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                    }
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (com.google.zxing.WriterException | java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

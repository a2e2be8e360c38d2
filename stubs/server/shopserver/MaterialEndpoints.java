/*
 * Registers routes on a ShopServer that answer members' material, follow and coupon-gifting
 * requests entirely from the server's JSON state arrays, reading parameters from each call and
 * answering with Gson trees. register must run first: it fills server.files with generated bytes
 * for every profile photo and material resource in the seeded state, so the paths stored there
 * resolve to files. Each generated picture is a 120-pixel PNG square in a varying shade with a
 * white circle in the middle, and each .mp4 resource gets a short fixed text body instead.
 * Handlers change the shared arrays in place (likes, collections, follows, reports, counters, new
 * materials and shares), and view builds each material's answer from several of those arrays at
 * once. Paths starting with "files/" are turned into full URLs by prefixing the base URL on the
 * way out, and local strips that prefix again when a material is published.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Materials (members' marketing posts with images or a video: likes, collections, downloads, shares, reports,
 * follows and fans, uploads and publishing) and coupon gifting (a member's share records and their claims).
 * Resource paths "files/..." in the state are files this server holds; answers give them as full URLs.
 */
final class MaterialEndpoints {

    private MaterialEndpoints() {
    }

    static void register(final ShopServer server) {
        // The seeded pictures and video, as the server's own files.
        int shade = 0;
        for (JsonElement row : server.array("materialProfiles")) {
            server.files.put(row.getAsJsonObject().get("user_photo").getAsString(), png(new Color(0x5A + shade, 0x90, 0xC0)));
            shade += 30;
        }
        for (JsonElement row : server.array("materials")) {
            for (JsonElement res : row.getAsJsonObject().getAsJsonArray("materialResources")) {
                JsonObject resource = res.getAsJsonObject();
                String url = resource.get("url").getAsString();
                server.files.put(url, url.endsWith(".mp4") ? "mp4 video".getBytes() : png(new Color(0x20 + shade % 200, 0xA0, 0x60)));
                if (!resource.get("first_frame_img").getAsString().isEmpty()) {
                    server.files.put(resource.get("first_frame_img").getAsString(), png(Color.DARK_GRAY));
                }
                shade += 25;
            }
        }

        // Header of a member's material page: counts over their materials, follows and fans.
        server.route("services/personal/basic", call -> {
            JsonObject me = call.member();
            String his = call.param("his_member_id").isEmpty() && me != null ? id(me) : call.param("his_member_id");
            JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", his);
            if (profile == null) {
                throw new ShopServer.Fail("0", "用户不存在");
            }
            int likes = 0;
            int downloads = 0;
            int mine = 0;
            for (JsonElement row : server.array("materials")) {
                JsonObject material = row.getAsJsonObject();
                if (his.equals(material.get("member_id").getAsString())) {
                    mine++;
                    likes += count(server.array("materialLikes"), "material_id", material.get("material_id").getAsString());
                    downloads += Integer.parseInt(material.get("down_load_count").getAsString());
                }
            }
            int collected = count(server.array("materialCollections"), "member_id", his);
            JsonObject header = new JsonObject();
            header.addProperty("user_name", profile.get("user_name").getAsString());
            header.addProperty("user_photo", url(server, profile.get("user_photo").getAsString()));
            header.addProperty("like_count", String.valueOf(likes));
            header.addProperty("download_count", String.valueOf(downloads));
            header.addProperty("fans_count", String.valueOf(count(server.array("materialFollows"), "attention_member_id", his)));
            header.addProperty("attention_count", String.valueOf(count(server.array("materialFollows"), "member_id", his)));
            header.addProperty("is_attention", me != null && follows(server, id(me), his) ? "1" : "0");
            header.addProperty("mine", "素材(" + mine + ")");
            header.addProperty("collection", "收藏(" + collected + ")");
            return header;
        });
        // A member's materials, newest first; the ones still under review only on one's own page.
        server.route("services/material/self", call -> {
            JsonObject me = call.member();
            String his = call.param("his_member_id").isEmpty() && me != null ? id(me) : call.param("his_member_id");
            boolean own = me != null && his.equals(id(me));
            JsonArray rows = new JsonArray();
            for (JsonElement row : sorted(server.array("materials"))) {
                JsonObject material = row.getAsJsonObject();
                if (his.equals(material.get("member_id").getAsString())
                        && (own || "1".equals(material.get("approve_state").getAsString()))) {
                    rows.add(view(server, material, me));
                }
            }
            return ShopServer.page(rows, "content", call);
        });
        server.route("services/material/collection", call -> {
            JsonObject me = call.requireMember();
            JsonArray rows = new JsonArray();
            for (JsonElement row : sorted(server.array("materials"))) {
                JsonObject material = row.getAsJsonObject();
                if (has(server.array("materialCollections"), id(me), "material_id", material.get("material_id").getAsString())) {
                    rows.add(view(server, material, me));
                }
            }
            return ShopServer.page(rows, "content", call);
        });
        // A goods item's approved materials (the product page's panel): all of them newest first, paged ...
        server.route("services/material/boutique", call -> {
            JsonObject me = call.member();
            JsonArray rows = new JsonArray();
            for (JsonObject material : approved(server, call.param("goods_id"))) {
                rows.add(view(server, material, me));
            }
            return ShopServer.page(rows, "content", call);
        });
        // ... and the recommended ones: the three most liked that have likes, as a plain list.
        server.route("services/material/recommend", call -> {
            JsonObject me = call.member();
            java.util.List<JsonObject> liked = new java.util.ArrayList<>();
            for (JsonObject material : approved(server, call.param("goods_id"))) {
                if (count(server.array("materialLikes"), "material_id", material.get("material_id").getAsString()) > 0) {
                    liked.add(material);
                }
            }
            liked.sort((a, b) -> count(server.array("materialLikes"), "material_id", b.get("material_id").getAsString())
                    - count(server.array("materialLikes"), "material_id", a.get("material_id").getAsString()));
            JsonArray rows = new JsonArray();
            for (JsonObject material : liked.subList(0, Math.min(3, liked.size()))) {
                rows.add(view(server, material, me));
            }
            return rows;
        });
        // Like and collect toggle; the answer is the material's id.
        server.route("services/material/like", call -> toggle(server, call, "materialLikes"));
        server.route("services/material/collect", call -> toggle(server, call, "materialCollections"));
        server.route("services/material/delete", call -> {
            JsonObject me = call.requireMember();
            JsonObject material = material(server, call);
            if (!id(me).equals(material.get("member_id").getAsString())) {
                throw new ShopServer.Fail("0", "只能删除自己的素材");
            }
            server.array("materials").remove(material);
            String materialId = material.get("material_id").getAsString();
            for (String list : new String[]{"materialLikes", "materialCollections"}) {
                for (Iterator<JsonElement> it = server.array(list).iterator(); it.hasNext(); ) {
                    if (materialId.equals(it.next().getAsJsonObject().get("material_id").getAsString())) {
                        it.remove();
                    }
                }
            }
            return new JsonPrimitive(materialId);
        });
        server.route("services/material/downLoad", call -> bump(call, material(server, call), "down_load_count"));
        server.route("services/material/share", call -> bump(call, material(server, call), "share_count"));
        // Follow or unfollow a member.
        server.route("services/material/attention", call -> {
            JsonObject me = call.requireMember();
            String other = call.param("attention_member_id");
            if (ShopServer.find(server.array("materialProfiles"), "member_id", other) == null) {
                throw new ShopServer.Fail("0", "用户不存在");
            }
            if (other.equals(id(me))) {
                throw new ShopServer.Fail("0", "不能关注自己");
            }
            JsonArray follows = server.array("materialFollows");
            for (JsonElement row : follows) {
                JsonObject follow = row.getAsJsonObject();
                if (id(me).equals(follow.get("member_id").getAsString())
                        && other.equals(follow.get("attention_member_id").getAsString())) {
                    follows.remove(follow);
                    return new JsonPrimitive("0");
                }
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("member_id", id(me));
            follow.addProperty("attention_member_id", other);
            follows.add(follow);
            return new JsonPrimitive("1");
        });
        // Whom a member follows, and who follows them, as the signed-in member sees them.
        server.route("services/personal/attentions", call -> people(server, call, "member_id", "attention_member_id"));
        server.route("services/personal/fans", call -> people(server, call, "attention_member_id", "member_id"));
        server.route("services/material/reason", call -> server.array("materialReportReasons"));
        // A member reports a material once, with one of the listed reasons.
        server.route("services/material/report", call -> {
            JsonObject me = call.requireMember();
            JsonObject material = material(server, call);
            JsonObject reason = ShopServer.find(server.array("materialReportReasons"), "reason_id", call.param("reason"));
            if (reason == null) {
                throw new ShopServer.Fail("0", "请选择举报原因");
            }
            if (has(server.array("materialReports"), id(me), "material_id", material.get("material_id").getAsString())) {
                throw new ShopServer.Fail("-1", "您已举报过该素材");
            }
            JsonObject report = new JsonObject();
            report.addProperty("member_id", id(me));
            report.addProperty("material_id", material.get("material_id").getAsString());
            report.addProperty("reason_id", reason.get("reason_id").getAsString());
            server.array("materialReports").add(report);
            return new JsonObject();
        });
        // One uploaded file (part "uploadImage"): a picture, or a video whose first frame the server makes.
        server.route("services/material/upload", call -> {
            call.requireMember();
            String stored = call.param("uploadImage");
            if (!server.files.containsKey(stored)) {
                throw new ShopServer.Fail("0", "没有收到文件");
            }
            JsonObject media = new JsonObject();
            boolean video = stored.toLowerCase().endsWith(".mp4");
            media.addProperty("type", video ? "video" : "image");
            media.addProperty("url", url(server, stored));
            String frame = "";
            if (video) {
                frame = stored + ".png";
                server.files.put(frame, png(Color.DARK_GRAY));
            }
            media.addProperty("first_frame_img", frame.isEmpty() ? "" : url(server, frame));
            return media;
        });
        // Publishes a material from uploaded resources; it waits for review. The answer is its id.
        server.route("services/material/publish", call -> {
            JsonObject me = call.requireMember();
            if (call.param("content").trim().isEmpty()) {
                throw new ShopServer.Fail("0", "请填写素材文字");
            }
            JsonArray given = JsonParser.parseString(call.param("materialResources").isEmpty() ? "[]"
                    : call.param("materialResources")).getAsJsonArray();
            if (given.size() == 0 || given.size() > 9) {
                throw new ShopServer.Fail("0", "请上传1到9张图片或一个视频");
            }
            int last = 7000;
            for (JsonElement row : server.array("materials")) {
                last = Math.max(last, Integer.parseInt(row.getAsJsonObject().get("material_id").getAsString()));
            }
            String materialId = String.valueOf(last + 1);
            JsonArray resources = new JsonArray();
            for (JsonElement element : given) {
                JsonObject media = element.getAsJsonObject();
                String path = local(server, media.get("url").getAsString());
                if (!server.files.containsKey(path)) {
                    throw new ShopServer.Fail("0", "素材文件未上传");
                }
                JsonObject resource = new JsonObject();
                resource.addProperty("id", materialId + resources.size());
                resource.addProperty("type", media.get("type").getAsString());
                resource.addProperty("url", path);
                resource.addProperty("transcoding_state", "1");
                resource.addProperty("first_frame_img", media.has("first_frame_img") && !media.get("first_frame_img").isJsonNull()
                        ? local(server, media.get("first_frame_img").getAsString()) : "");
                resources.add(resource);
            }
            JsonObject material = new JsonObject();
            material.addProperty("material_id", materialId);
            material.addProperty("member_id", id(me));
            material.addProperty("goods_id", call.param("goods_id"));
            material.addProperty("content", call.param("content"));
            material.addProperty("approve_state", "0");
            material.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            material.addProperty("down_load_count", "0");
            material.addProperty("share_count", "0");
            material.add("materialResources", resources);
            server.array("materials").add(material);
            return new JsonPrimitive(materialId);
        });

        // The share poster of a goods item: shop, goods and the link the QR code carries.
        server.route("services/share/getShareInfoHJK", call -> {
            JsonObject me = call.requireMember();
            JsonObject goods = ShopServer.find(server.array("goods"), "goods_id", call.param("goodsId"));
            if (goods == null) {
                throw new ShopServer.Fail("0", "商品不存在");
            }
            JsonObject shop = ShopServer.find(server.array("shops"), "dp_id", goods.get("dp_id").getAsString());
            JsonObject info = new JsonObject();
            JsonObject goodsInfo = new JsonObject();
            goodsInfo.addProperty("name", goods.get("goods_name").getAsString());
            goodsInfo.addProperty("m_url", goods.get("image").getAsString());
            goodsInfo.addProperty("price", goods.get("price").getAsString());
            goodsInfo.addProperty("brief", goods.has("intro_des") ? goods.get("intro_des").getAsString() : "");
            // A goods in a running flash sale is shown at its sale price, with the 限时抢购 tag and the sale's start.
            JsonObject sale = BrowseEndpoints.flashSale(server, goods, goods.getAsJsonArray("products").get(0).getAsJsonObject());
            goodsInfo.addProperty("sprice", sale == null ? "" : sale.get("sprice").getAsString());
            goodsInfo.addProperty("if_Tm", sale == null ? "N" : "Y");
            goodsInfo.addProperty("statime", sale == null ? "" : sale.get("time_h").getAsString());
            goodsInfo.addProperty("fc_price", goods.has("fc_price") ? goods.get("fc_price").getAsString() : "");
            info.add("goodsInfo", goodsInfo);
            JsonObject shopInfo = new JsonObject();
            shopInfo.addProperty("dp_name", shop == null ? "" : shop.get("dp_name").getAsString());
            shopInfo.addProperty("dp_log_url", shop == null ? "" : shop.get("dp_log_url").getAsString());
            info.add("shopInfo", shopInfo);
            info.addProperty("member_id", id(me));
            info.addProperty("shareUrl", server.baseUrl() + "goods/" + goods.get("goods_id").getAsString() + "?share_id=" + id(me));
            return info;
        });

        // Coupon gifting: the signed-in member's share records, with the totals the list header shows.
        server.route("services/shareTicket/queryShareTicketList", call -> {
            JsonObject me = call.requireMember();
            JsonArray rows = new JsonArray();
            int total = 0;
            for (JsonElement row : server.array("couponShares")) {
                JsonObject share = row.getAsJsonObject();
                if (id(me).equals(share.get("member_id").getAsString())) {
                    total += Integer.parseInt(share.get("price").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("ticket_id", share.get("ticket_id").getAsString());
                    item.addProperty("price", share.get("price").getAsString());
                    item.addProperty("time_limit", "1".equals(share.get("time_limit").getAsString()) ? "限时分享" : "永久转赠");
                    item.addProperty("share_time", share.get("share_time").getAsString());
                    item.addProperty("share_status", "已领取" + share.getAsJsonArray("claims").size() + "/" + share.get("count").getAsString());
                    rows.add(item);
                }
            }
            JsonObject page = ShopServer.page(rows, "coupons", call);
            page.addProperty("avatar_rel_path", avatar(server, id(me)));
            page.addProperty("share_count", String.valueOf(rows.size()));
            page.addProperty("total_price", String.valueOf(total));
            return page;
        });
        server.route("services/shareTicket/queryShareTicketDetails", call -> {
            JsonObject me = call.requireMember();
            JsonObject share = share(server, me, call.param("ticket_id"));
            JsonArray rows = new JsonArray();
            for (JsonElement row : share.getAsJsonArray("claims")) {
                JsonObject claim = row.getAsJsonObject();
                JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", claim.get("member_id").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("t_id", claim.get("t_id").getAsString());
                item.addProperty("receive_name", profile == null ? claim.get("member_id").getAsString() : profile.get("user_name").getAsString());
                item.addProperty("receive_picture", avatar(server, claim.get("member_id").getAsString()));
                item.addProperty("receive_time", claim.get("receive_time").getAsString());
                item.addProperty("receive_price", claim.get("receive_price").getAsString());
                item.addProperty("receive_status", claim.get("receive_status").getAsString());
                rows.add(item);
            }
            JsonObject page = ShopServer.page(rows, "coupons", call);
            page.addProperty("avatar_rel_path", avatar(server, id(me)));
            page.addProperty("share_count", share.get("count").getAsString());
            page.addProperty("receive_count", String.valueOf(rows.size()));
            page.addProperty("total_price", share.get("price").getAsString());
            page.addProperty("describe", share.get("describe").getAsString());
            page.addProperty("share_time", share.get("share_time").getAsString());
            page.addProperty("overdue_time", String.valueOf(Math.max(0, Long.parseLong(share.get("overdue_at").getAsString()) - System.currentTimeMillis())));
            return page;
        });
        // Gifts a coupon (with count, limit, type, price and words) or shares an existing gift again (parent_id only).
        server.route("services/shareTicket/shareTicket", call -> {
            JsonObject me = call.requireMember();
            String parentId = call.param("parent_id");
            JsonObject share = ShopServer.find(server.array("couponShares"), "ticket_id", parentId);
            if (call.param("count").isEmpty()) {
                share = share(server, me, parentId);
                if (share.getAsJsonArray("claims").size() >= Integer.parseInt(share.get("count").getAsString())) {
                    throw new ShopServer.Fail("0", "已领取完毕");
                }
                if (Long.parseLong(share.get("overdue_at").getAsString()) <= System.currentTimeMillis()) {
                    throw new ShopServer.Fail("0", "已过领取时间");
                }
            } else {
                JsonObject coupon = ShopServer.find(server.array("shareCoupons"), "coupon_id", parentId);
                if (coupon == null || !id(me).equals(coupon.get("member_id").getAsString())) {
                    throw new ShopServer.Fail("0", "优惠券不存在");
                }
                if (share != null) {
                    throw new ShopServer.Fail("0", "该券已转赠");
                }
                int count = Integer.parseInt(call.param("count"));
                int price = Integer.parseInt(coupon.get("price").getAsString());
                if (count < 1 || count > price) {
                    throw new ShopServer.Fail("0", "份数须在1到" + price + "之间");
                }
                share = new JsonObject();
                share.addProperty("ticket_id", parentId);
                share.addProperty("member_id", id(me));
                share.addProperty("price", String.valueOf(price));
                share.addProperty("count", String.valueOf(count));
                share.addProperty("time_limit", call.param("time_limit"));
                share.addProperty("share_type", call.param("share_type"));
                share.addProperty("describe", call.param("describe"));
                share.addProperty("share_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                share.addProperty("overdue_at", String.valueOf(System.currentTimeMillis() + 24L * 3600 * 1000));
                share.add("claims", new JsonArray());
                server.array("couponShares").add(share);
            }
            JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", id(me));
            JsonObject bean = new JsonObject();
            bean.addProperty("parent_id", parentId);
            bean.addProperty("name", profile == null ? "" : profile.get("user_name").getAsString());
            bean.addProperty("header_url", avatar(server, id(me)));
            bean.addProperty("image_url", avatar(server, id(me)));
            bean.addProperty("main_title", "送你" + share.get("price").getAsString() + "惠买币");
            bean.addProperty("sub_title", share.get("describe").getAsString());
            bean.addProperty("share_url", server.baseUrl() + "coupon/" + parentId);
            bean.addProperty("shop_id", me.has("dp_id") ? me.get("dp_id").getAsString() : "");
            JsonObject miniProgram = server.state.getAsJsonObject("couponMiniProgram");
            bean.addProperty("xcx_id", miniProgram.get("xcx_id").getAsString());
            bean.addProperty("wlite_share_url", miniProgram.get("page").getAsString());
            return bean;
        });
        server.route("services/shareTicket/queryShareText", call -> server.array("shareTicketTexts"));
    }

    static String id(JsonObject member) {
        return member.get("member_id").getAsString();
    }

    /** A path this server holds, as a URL; other values as they are. */
    static String url(ShopServer server, String path) {
        return path.startsWith("files/") ? server.baseUrl() + path : path;
    }

    static String local(ShopServer server, String url) {
        return url.startsWith(server.baseUrl()) ? url.substring(server.baseUrl().length()) : url;
    }

    static String avatar(ShopServer server, String memberId) {
        JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", memberId);
        return profile == null ? "" : url(server, profile.get("user_photo").getAsString());
    }

    static int count(JsonArray rows, String key, String value) {
        int n = 0;
        for (JsonElement row : rows) {
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) {
                n++;
            }
        }
        return n;
    }

    static boolean has(JsonArray rows, String memberId, String key, String value) {
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (memberId.equals(object.get("member_id").getAsString()) && value.equals(object.get(key).getAsString())) {
                return true;
            }
        }
        return false;
    }

    static boolean follows(ShopServer server, String memberId, String other) {
        return has(server.array("materialFollows"), memberId, "attention_member_id", other);
    }

    static JsonArray sorted(JsonArray materials) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        materials.forEach(list::add);
        list.sort((a, b) -> b.getAsJsonObject().get("create_time").getAsString().compareTo(a.getAsJsonObject().get("create_time").getAsString()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The approved materials about a goods item, newest first. */
    static java.util.List<JsonObject> approved(ShopServer server, String goodsId) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement row : sorted(server.array("materials"))) {
            JsonObject material = row.getAsJsonObject();
            if (goodsId.equals(material.get("goods_id").getAsString()) && "1".equals(material.get("approve_state").getAsString())) {
                list.add(material);
            }
        }
        return list;
    }

    static JsonObject material(ShopServer server, ShopServer.Call call) {
        JsonObject material = ShopServer.find(server.array("materials"), "material_id", call.param("material_id"));
        if (material == null) {
            throw new ShopServer.Fail("0", "素材不存在");
        }
        return material;
    }

    /** A material as the member {@code me} (or nobody) sees it, with its author, goods and counters. */
    static JsonObject view(ShopServer server, JsonObject material, JsonObject me) {
        String materialId = material.get("material_id").getAsString();
        String author = material.get("member_id").getAsString();
        JsonObject row = new JsonObject();
        for (String key : new String[]{"material_id", "member_id", "goods_id", "content", "approve_state", "create_time",
                "down_load_count", "share_count"}) {
            row.add(key, material.get(key));
        }
        JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", author);
        row.addProperty("user_name", profile.get("user_name").getAsString());
        row.addProperty("user_photo", url(server, profile.get("user_photo").getAsString()));
        row.addProperty("like_count", String.valueOf(count(server.array("materialLikes"), "material_id", materialId)));
        String myId = me == null ? "" : id(me);
        row.addProperty("is_myself", author.equals(myId) ? "1" : "0");
        row.addProperty("is_like", has(server.array("materialLikes"), myId, "material_id", materialId) ? "1" : "0");
        row.addProperty("is_collection", has(server.array("materialCollections"), myId, "material_id", materialId) ? "1" : "0");
        row.addProperty("is_report", has(server.array("materialReports"), myId, "material_id", materialId) ? "1" : "0");
        row.addProperty("is_attention", follows(server, myId, author) ? "1" : "0");
        JsonObject goods = ShopServer.find(server.array("goods"), "goods_id", material.get("goods_id").getAsString());
        if (goods != null) {
            row.addProperty("goods_name", goods.get("goods_name").getAsString());
            row.addProperty("goods_price", goods.get("price").getAsString());
            row.addProperty("goods_url", goods.get("image").getAsString());
            row.addProperty("goods_flag", "0");
            row.addProperty("goods_sprice", goods.has("fc_price") ? goods.get("fc_price").getAsString() : "");
            JsonArray products = goods.getAsJsonArray("products");
            row.addProperty("goods_bn", products != null && products.size() > 0
                    ? products.get(0).getAsJsonObject().get("bn").getAsString() : "");
        }
        JsonArray resources = new JsonArray();
        for (JsonElement res : material.getAsJsonArray("materialResources")) {
            JsonObject resource = res.getAsJsonObject().deepCopy();
            String url = url(server, resource.get("url").getAsString());
            resource.addProperty("material_id", materialId);
            resource.addProperty("url", url);
            resource.addProperty("large_url", url);
            resource.addProperty("middle_url", url);
            resource.addProperty("small_url", url);
            resource.addProperty("first_frame_img", url(server, resource.get("first_frame_img").getAsString()));
            resources.add(resource);
        }
        row.add("materialResources", resources);
        return row;
    }

    /** Adds or removes the signed-in member's row for the material in a list; answers the material's id. */
    static JsonElement toggle(ShopServer server, ShopServer.Call call, String list) {
        JsonObject me = call.requireMember();
        String materialId = material(server, call).get("material_id").getAsString();
        JsonArray rows = server.array(list);
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (id(me).equals(object.get("member_id").getAsString()) && materialId.equals(object.get("material_id").getAsString())) {
                rows.remove(object);
                return new JsonPrimitive(materialId);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("member_id", id(me));
        row.addProperty("material_id", materialId);
        rows.add(row);
        return new JsonPrimitive(materialId);
    }

    static JsonElement bump(ShopServer.Call call, JsonObject material, String counter) {
        call.requireMember();
        material.addProperty(counter, String.valueOf(Integer.parseInt(material.get(counter).getAsString()) + 1));
        return new JsonPrimitive(material.get(counter).getAsString());
    }

    /** Members on the {@code other} side of the follow rows whose {@code side} is the given member. */
    static JsonObject people(ShopServer server, ShopServer.Call call, String side, String other) {
        JsonObject me = call.member();
        String his = call.param("his_member_id");
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.array("materialFollows")) {
            JsonObject follow = row.getAsJsonObject();
            if (his.equals(follow.get(side).getAsString())) {
                String memberId = follow.get(other).getAsString();
                JsonObject profile = ShopServer.find(server.array("materialProfiles"), "member_id", memberId);
                JsonObject person = new JsonObject();
                person.addProperty("member_id", memberId);
                person.addProperty("user_name", profile == null ? memberId : profile.get("user_name").getAsString());
                person.addProperty("user_photo", avatar(server, memberId));
                person.addProperty("is_myself", me != null && memberId.equals(id(me)) ? "1" : "0");
                person.addProperty("is_attention", me != null && follows(server, id(me), memberId) ? "1" : "0");
                rows.add(person);
            }
        }
        return ShopServer.page(rows, "content", call);
    }

    static JsonObject share(ShopServer server, JsonObject me, String ticketId) {
        JsonObject share = ShopServer.find(server.array("couponShares"), "ticket_id", ticketId);
        if (share == null || !id(me).equals(share.get("member_id").getAsString())) {
            throw new ShopServer.Fail("0", "转赠记录不存在");
        }
        return share;
    }

    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(30, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

/*
 * Keeps a shop's cart, checkout, orders, payment details, invoice titles, coupons, followed goods,
 * browse history and addresses as JSON rows in the server's shared state, and answers the app's
 * routes from them. Each route handler reads the call's parameters and the signed-in member,
 * changes those rows in place, and returns a JSON object shaped for the app, or throws
 * ShopServer.Fail with a code, a message and sometimes the cart. The checkout route and the
 * address-choice route store the member's choices under "checkouts". sureOrder recomputes the
 * goods, freight, coupon discount, balance and amount due from those choices on every call.
 * saveOrder then needs a stored checkout: it turns it into an order, takes the stock, empties the
 * cart and uses up the balance and coupon, and the pay routes work only on an order in status "30"
 * whose pay time has not run out.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Cart, checkout and pay, addresses, coupons, invoice details. */
public final class CartEndpoints {

    private CartEndpoints() {
    }

    /** Orders not paid within this time are closed. */
    static final long PAY_TIME_MS = 30 * 60 * 1000L;
    /** Goods of at least this amount ship free; otherwise the freight below is added. */
    static final BigDecimal FREE_FREIGHT = new BigDecimal("99.00");
    static final BigDecimal FREIGHT = new BigDecimal("10.00");

    static void register(final ShopServer server) {
        registerAddresses(server);
        registerCart(server);
        registerCheckout(server);
        registerPay(server);
        registerInvoices(server);
        registerCoupons(server);
        registerFavouritesAndHistory(server);
    }

    static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static String memberId(ShopServer.Call call) {
        return str(call.requireMember(), "member_id");
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal amount(String text) {
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String part : commaList.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** The catalog goods and product (spec) of a product id: {goods, product}, or null. */
    public static JsonObject[] product(ShopServer server, String productId) {
        for (JsonElement g : server.array("goods")) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("products")) {
                if (str(p.getAsJsonObject(), "product_id").equals(productId)) {
                    return new JsonObject[]{g.getAsJsonObject(), p.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    public static JsonObject wallet(ShopServer server, String memberId) {
        JsonArray wallets = server.array("wallets");
        return wallets == null ? null : ShopServer.find(wallets, "member_id", memberId);
    }

    static JsonArray rows(ShopServer server, String key) {
        JsonArray rows = server.array(key);
        if (rows == null) {
            rows = new JsonArray();
            server.state.add(key, rows);
        }
        return rows;
    }

    // ---------------------------------------------------------------- cart

    private static void registerCart(final ShopServer server) {
        server.route("services/cart/getCartGoodsByMemberId", call -> cart(server, memberId(call)));
        // Ticks a product ("1"/"0" with product_id) or a whole group ("2"/"3" with group_type) for checkout.
        server.route("services/cart/whetherSelectCart", call -> {
            String memberId = memberId(call);
            String type = call.param("is_select_type");
            boolean select = "1".equals(type) || "2".equals(type);
            List<String> products = list(call.param("product_id"));
            for (JsonObject item : cartItems(server, memberId)) {
                JsonObject[] found = product(server, str(item, "product_id"));
                boolean hit = products.isEmpty()
                        ? call.param("group_type").isEmpty() || call.param("group_type").equals(groupType(found[0]))
                        : products.contains(str(item, "product_id"));
                if (hit) {
                    if (select && !buyable(found)) {
                        if (!products.isEmpty()) {
                            throw new ShopServer.Fail("102703", "该商品已下架或无货", cart(server, memberId));
                        }
                        continue;
                    }
                    item.addProperty("is_selected", select);
                }
            }
            return cart(server, memberId);
        });
        // Sets the quantities of one product or of a comma list (edit mode).
        server.route("services/cart/editCart", call -> {
            String memberId = memberId(call);
            List<String> products = list(call.param("product_id"));
            List<String> counts = list(call.param("quantity"));
            if (products.isEmpty() || products.size() != counts.size()) {
                throw new ShopServer.Fail("0", "参数错误");
            }
            String shortage = null;
            for (int i = 0; i < products.size(); i++) {
                JsonObject item = cartItem(server, memberId, products.get(i));
                JsonObject[] found = product(server, products.get(i));
                int count = Integer.parseInt(counts.get(i));
                if (item == null || found == null) {
                    throw new ShopServer.Fail("0", "购物车中没有该商品");
                }
                if (count < 1 || count > 99) {
                    throw new ShopServer.Fail("0", "每件商品购物车不能超过99件");
                }
                int store = Integer.parseInt(str(found[1], "store"));
                if (count > store && store > 0) {
                    // As many as there are; the answer says so and still carries the cart.
                    count = store;
                    shortage = "库存不足，最多可购买" + store + "件";
                }
                item.addProperty("quantity", String.valueOf(count));
            }
            if (shortage != null) {
                throw new ShopServer.Fail("102706", shortage, cart(server, memberId));
            }
            return cart(server, memberId);
        });
        server.route("services/cart/deleteCart", call -> {
            String memberId = memberId(call);
            List<String> products = list(call.param("product_id"));
            if (products.isEmpty()) {
                throw new ShopServer.Fail("0", "请选择删除的商品");
            }
            removeFromCart(server, memberId, products);
            return cart(server, memberId);
        });
        // Moves products from the cart to the member's followed goods.
        server.route("services/memberGoods/removeCartCollect", call -> {
            String memberId = memberId(call);
            List<String> products = list(call.param("product_id"));
            if (products.isEmpty()) {
                throw new ShopServer.Fail("0", "请选择需要操作的商品");
            }
            for (String productId : products) {
                JsonObject[] found = product(server, productId);
                if (found == null || cartItem(server, memberId, productId) == null) {
                    throw new ShopServer.Fail("0", "购物车中没有该商品");
                }
                if (favourite(server, memberId, str(found[0], "goods_id")) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("member_id", memberId);
                    row.addProperty("goods_id", str(found[0], "goods_id"));
                    row.addProperty("goods_bn", str(found[1], "bn"));
                    row.addProperty("product_id", productId);
                    rows(server, "favourites").add(row);
                }
            }
            removeFromCart(server, memberId, products);
            return new JsonPrimitive("移入关注成功");
        });
    }

    // ---------------------------------------------------------------- checkout

    private static void registerCheckout(final ShopServer server) {
        // Adds a product to the cart (product detail); it comes ticked for checkout.
        server.route("services/cart/addCart", call -> {
            String memberId = memberId(call);
            JsonObject[] found = product(server, call.param("product_id"));
            if (!buyable(found)) {
                throw new ShopServer.Fail("0", "该商品已下架或无货");
            }
            int count = call.param("quantity").isEmpty() ? 1 : Integer.parseInt(call.param("quantity"));
            JsonObject item = cartItem(server, memberId, call.param("product_id"));
            int total = count + (item == null ? 0 : Integer.parseInt(str(item, "quantity")));
            if (count < 1 || total > Integer.parseInt(str(found[1], "store")) || total > 99) {
                throw new ShopServer.Fail("0", "库存不足");
            }
            if (item == null) {
                item = new JsonObject();
                item.addProperty("member_id", memberId);
                item.addProperty("goods_id", str(found[0], "goods_id"));
                item.addProperty("product_id", str(found[1], "product_id"));
                rows(server, "cartItems").add(item);
            }
            item.addProperty("quantity", String.valueOf(total));
            item.addProperty("is_selected", true);
            syncCartNum(server, memberId);
            JsonObject msg = new JsonObject();
            msg.addProperty("cart_num", str(ShopServer.find(server.array("members"), "member_id", memberId), "cart_num"));
            return msg;
        });
        // Starts or recalculates the checkout with the pay type, balance and coupon choices.
        server.route("services/cart/accountCart", call -> {
            String memberId = memberId(call);
            JsonObject checkout = checkout(server, memberId, call, true);
            return sureOrder(server, memberId, checkout);
        });
        // The address chosen for the order (kept with the other choices).
        server.route("services/address/saveAddressLogs", call -> {
            String memberId = memberId(call);
            JsonObject address = ownAddress(server, call);
            JsonObject checkout = checkout(server, memberId, call, false);
            checkout.addProperty("addr_id", str(address, "addr_id"));
            return sureOrder(server, memberId, checkout);
        });
        // Makes the order from the checkout: stock taken, cart emptied of it, balance and coupon used.
        server.route("services/order/saveOrder", call -> {
            JsonObject member = call.requireMember();
            String memberId = str(member, "member_id");
            JsonObject checkout = checkouts(server).getAsJsonObject(memberId);
            if (checkout == null) {
                throw new ShopServer.Fail("0", "请重新结算");
            }
            JsonObject sure = sureOrder(server, memberId, checkout);
            JsonArray products = sure.getAsJsonArray("products");
            if (products.size() == 0) {
                throw new ShopServer.Fail("0", "没有选中的商品");
            }
            for (JsonElement p : products) {
                JsonObject[] found = product(server, str(p.getAsJsonObject(), "product_id"));
                if (!buyable(found) || Integer.parseInt(str(found[1], "store")) < Integer.parseInt(str(p.getAsJsonObject(), "quantity"))) {
                    throw new ShopServer.Fail("100504", "商品库存不足");
                }
            }
            // A store-counter order (StoreBuyDetailActivity sends no parameters) is not shipped and is paid
            // afterwards on the pay screen, which names the pay type.
            boolean store = "store".equals(str(checkout, "btype"));
            JsonObject address = store ? new JsonObject() : ownAddress(server, call);
            String payment = call.param("payment");
            if (!store && !Arrays.asList("wxpay", "alipay", "offline").contains(payment)) {
                throw new ShopServer.Fail("0", "请选择支付方式");
            }
            BigDecimal useBalance = amount(str(sure, "use_balance"));
            if (useBalance.signum() > 0) {
                if (!"Y".equals(str(member, "pay_pwd"))) {
                    throw new ShopServer.Fail("0", "您还没有设置支付密码");
                }
                if (!str(member, "pay_password").equals(call.param("payment_pwd"))) {
                    throw new ShopServer.Fail("0", "支付密码错误");
                }
            }
            if ("true".equals(call.param("is_tax")) && call.param("tax_company").isEmpty()) {
                throw new ShopServer.Fail("0", "请填写发票抬头");
            }
            JsonArray orders = rows(server, "orders");
            int orderId = nextId(orders, "order_id", 9001);
            int itemId = orderId * 10;
            String orderRel = "R" + orderId;
            JsonObject order = new JsonObject();
            order.addProperty("order_id", String.valueOf(orderId));
            order.addProperty("order_rel", orderRel);
            order.addProperty("iv_ord_no", "HM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + orderId);
            order.addProperty("member_id", memberId);
            order.addProperty("dp_id", store ? str(checkout, "dp_id") : "");
            boolean paid = amount(str(sure, "cost_amount")).signum() == 0;
            boolean offline = "offline".equals(payment);
            order.addProperty("status", paid || offline ? "50" : "30");
            order.addProperty("statusflag", paid || offline ? "待发货" : "待付款");
            order.addProperty("pay_status", paid ? "1" : "0");
            order.addProperty("payment", offline ? "offline" : "online");
            order.addProperty("paymentdesc", offline ? "货到付款" : "在线支付");
            order.addProperty("pay_type", payment);
            order.addProperty("source", "1");
            order.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("pay_deadline", String.valueOf(System.currentTimeMillis() + PAY_TIME_MS));
            order.addProperty("dataTime", paid || offline ? "0" : String.valueOf(PAY_TIME_MS));
            order.addProperty("is_cancel", paid ? "N" : "Y");
            order.addProperty("refund_status", "");
            order.addProperty("ship_name", str(address, "name"));
            order.addProperty("ship_mobile", str(address, "mobile"));
            order.addProperty("ship_area", str(address, "area"));
            order.addProperty("ship_addr", str(address, "pvc_name") + str(address, "local_name") + str(address, "country_name") + str(address, "addr"));
            order.addProperty("ident_code", str(address, "ident_code"));
            order.addProperty("total_amount", str(sure, "total_amount"));
            order.addProperty("cost_freight", str(sure, "cost_freight"));
            order.addProperty("pmt_order", str(sure, "pmt_amount"));
            order.addProperty("final_amount", str(sure, "cost_amount"));
            order.addProperty("p_price", "0.00");
            order.addProperty("can_use_balance", str(sure, "use_balance"));
            order.addProperty("use_hmb", str(sure, "use_hmb"));
            order.addProperty("online_payment_pmt", "0.00");
            boolean tax = "true".equals(call.param("is_tax"));
            order.addProperty("is_tax", String.valueOf(tax));
            order.addProperty("tax_type", tax ? call.param("tax_type") : "");
            order.addProperty("tax_company", tax ? call.param("tax_company") : "");
            order.addProperty("tax_code", tax ? call.param("tax_code") : "");
            // The app sends the invoice mode's id ("2", electronic: the PDF the invoice list offers).
            order.addProperty("tax_open", tax ? call.param("tax_open") : "0");
            order.addProperty("tax_fp_open_status", "false");
            JsonArray items = new JsonArray();
            List<String> bought = new ArrayList<>();
            for (JsonElement p : products) {
                JsonObject row = p.getAsJsonObject();
                JsonObject[] found = product(server, str(row, "product_id"));
                int quantity = Integer.parseInt(str(row, "quantity"));
                found[1].addProperty("store", String.valueOf(Integer.parseInt(str(found[1], "store")) - quantity));
                bought.add(str(row, "product_id"));
                JsonObject item = new JsonObject();
                item.addProperty("item_id", String.valueOf(++itemId));
                item.addProperty("goods_id", str(row, "goods_id"));
                item.addProperty("product_id", str(row, "product_id"));
                item.addProperty("bn", str(row, "bn"));
                item.addProperty("name", str(row, "name"));
                item.addProperty("url", str(row, "image_url"));
                item.addProperty("gg", str(row, "gg"));
                item.addProperty("price", paid(row));
                item.addProperty("nums", String.valueOf(quantity));
                item.addProperty("canBack", "Y");
                item.addProperty("if_dlb", "N");
                item.add("act_list", new JsonArray());
                items.add(item);
            }
            order.add("products", items);
            orders.add(order);
            if (store) {
                ShopServer.find(server.array("storeCarts"), "dp_id", str(checkout, "dp_id")).add("items", new JsonArray());
            } else if (!"buyNow".equals(str(checkout, "btype"))) {
                removeFromCart(server, memberId, bought);
            }
            if (useBalance.signum() > 0) {
                JsonObject wallet = wallet(server, memberId);
                wallet.addProperty("balance", money(amount(str(wallet, "balance")).subtract(useBalance)));
            }
            JsonObject coupon = ShopServer.find(rows(server, "coupons"), "id", str(checkout, "use_coupon"));
            if (coupon != null && amount(str(sure, "use_hmb")).signum() > 0) {
                coupon.addProperty("stsCd", "30");
                coupon.addProperty("order_rel", orderRel);
            }
            checkouts(server).remove(memberId);
            JsonObject msg = new JsonObject();
            msg.addProperty("order_rel", orderRel);
            msg.addProperty("cost_item", str(sure, "cost_amount"));
            return msg;
        });
    }

    public static JsonObject checkouts(ShopServer server) {
        JsonObject checkouts = server.state.getAsJsonObject("checkouts");
        if (checkouts == null) {
            checkouts = new JsonObject();
            server.state.add("checkouts", checkouts);
        }
        return checkouts;
    }

    /** The member's checkout choices, updated from the call (pay type, balance, coupon, buy-now product). */
    static JsonObject checkout(ShopServer server, String memberId, ShopServer.Call call, boolean fresh) {
        JsonObject checkout = checkouts(server).getAsJsonObject(memberId);
        if (checkout == null) {
            checkout = new JsonObject();
            JsonObject address = StartEndpoints.defaultAddress(server, memberId);
            checkout.addProperty("addr_id", address == null ? "" : str(address, "addr_id"));
            checkouts(server).add(memberId, checkout);
        }
        if (!call.param("payment").isEmpty()) {
            checkout.addProperty("payment", call.param("payment"));
        }
        checkout.addProperty("is_ye", "Y".equals(call.param("is_ye")) ? "Y" : "N");
        checkout.addProperty("use_coupon", call.param("use_coupon"));
        if ("buyNow".equals(call.param("btype"))) {
            checkout.addProperty("btype", "buyNow");
            checkout.addProperty("product_id", call.param("product_id"));
            checkout.addProperty("quantity", call.param("quantity"));
        } else if (fresh) {
            checkout.remove("btype");
        }
        if (sureProducts(server, memberId, checkout).size() == 0) {
            throw new ShopServer.Fail("0", "没有选中的商品");
        }
        return checkout;
    }

    static JsonArray sureProducts(ShopServer server, String memberId, JsonObject checkout) {
        JsonArray products = new JsonArray();
        if ("buyNow".equals(str(checkout, "btype"))) {
            JsonObject[] found = product(server, str(checkout, "product_id"));
            if (found != null) {
                products.add(onSale(server, found, cartRow(found, Integer.parseInt(str(checkout, "quantity")), true)));
            }
        } else if ("store".equals(str(checkout, "btype"))) {
            // The cart the shop keeper filled at the store counter (storeAccountCart).
            JsonObject cart = ShopServer.find(server.array("storeCarts"), "dp_id", str(checkout, "dp_id"));
            for (JsonElement item : cart.getAsJsonArray("items")) {
                JsonObject[] found = product(server, str(item.getAsJsonObject(), "product_id"));
                if (found != null) {
                    products.add(cartRow(found, Integer.parseInt(str(item.getAsJsonObject(), "quantity")), true));
                }
            }
        } else {
            for (JsonObject item : cartItems(server, memberId)) {
                JsonObject[] found = product(server, str(item, "product_id"));
                if (found != null && item.get("is_selected").getAsBoolean() && buyable(found)) {
                    products.add(onSale(server, found, cartRow(found, Integer.parseInt(str(item, "quantity")), true)));
                }
            }
        }
        return products;
    }

    /** The order to confirm, as SureOrderBean: goods, address, pay modes, coupon, balance and the sums. */
    static JsonObject sureOrder(ShopServer server, String memberId, JsonObject checkout) {
        JsonObject sure = new JsonObject();
        JsonArray products = sureProducts(server, memberId, checkout);
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement p : products) {
            JsonObject row = p.getAsJsonObject();
            total = total.add(amount(paid(row)).multiply(new BigDecimal(str(row, "quantity"))));
            count += Integer.parseInt(str(row, "quantity"));
        }
        // Goods bought at the store counter are not shipped.
        boolean store = "store".equals(str(checkout, "btype"));
        BigDecimal freight = store || total.compareTo(FREE_FREIGHT) >= 0 ? BigDecimal.ZERO : FREIGHT;
        // The coupon, when it can be used for this amount.
        int usable = 0;
        JsonObject chosen = null;
        for (JsonObject coupon : coupons(server, memberId, "20")) {
            if (couponFits(coupon, total)) {
                usable++;
                if (str(coupon, "id").equals(str(checkout, "use_coupon"))) {
                    chosen = coupon;
                }
            }
        }
        BigDecimal discount = chosen == null ? BigDecimal.ZERO : amount(str(chosen, "spec")).min(total);
        BigDecimal due = total.subtract(discount).add(freight);
        JsonObject wallet = wallet(server, memberId);
        BigDecimal balance = wallet == null ? BigDecimal.ZERO : amount(str(wallet, "balance"));
        BigDecimal canUse = balance.min(due);
        boolean useBalance = "Y".equals(str(checkout, "is_ye")) && canUse.signum() > 0;
        BigDecimal usedBalance = useBalance ? canUse : BigDecimal.ZERO;
        sure.addProperty("total_amount", money(total));
        sure.addProperty("pmt_amount", money(discount));
        sure.addProperty("cost_freight", money(freight));
        sure.addProperty("use_hmb", money(discount));
        sure.addProperty("balance", money(balance));
        sure.addProperty("can_use_balance", money(canUse));
        sure.addProperty("is_ye", useBalance ? "Y" : "N");
        sure.addProperty("use_balance", money(usedBalance));
        sure.addProperty("cost_amount", money(due.subtract(usedBalance)));
        sure.addProperty("select_num", String.valueOf(count));
        sure.addProperty("products_num", String.valueOf(count));
        sure.addProperty("canUseTicketNum", String.valueOf(usable));
        sure.addProperty("ticketId", "");
        if (chosen != null) {
            sure.add("selectTicket", couponBean(chosen, total));
        }
        sure.addProperty("online_payment_copy", "");
        sure.add("products", products);
        sure.add("act_list", new JsonArray());
        String payment = str(checkout, "payment").isEmpty() ? "wxpay" : str(checkout, "payment");
        JsonArray payModes = new JsonArray();
        String[][] modes = {{"wxpay", "微信支付"}, {"alipay", "支付宝"}, {"offline", "货到付款"}};
        for (String[] mode : modes) {
            JsonObject m = new JsonObject();
            m.addProperty("pay_type", mode[0]);
            m.addProperty("pay_name", mode[1]);
            m.addProperty("def_pay", mode[0].equals(payment));
            payModes.add(m);
        }
        sure.add("pay_modes", payModes);
        JsonArray invoiceModes = new JsonArray();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invoice_id", "2");
        invoice.addProperty("invoice_name", "电子普通发票");
        invoice.addProperty("type", "");
        invoiceModes.add(invoice);
        sure.add("invoice_modes", invoiceModes);
        JsonArray addresses = new JsonArray();
        for (JsonElement row : server.array("addresses")) {
            if (str(row.getAsJsonObject(), "member_id").equals(memberId)) {
                JsonObject address = withAreaLists(row.getAsJsonObject());
                address.addProperty("select_addr", str(address, "addr_id").equals(str(checkout, "addr_id")));
                addresses.add(address);
            }
        }
        sure.add("addrs_list", addresses);
        return sure;
    }

    // ---------------------------------------------------------------- pay

    private static void registerPay(final ShopServer server) {
        // What the pay SDK needs for the member's unpaid order: Alipay's signed order string, or WeChat's pay request.
        server.route("services/order/saveAppOrder", call -> {
            JsonObject order = unpaidOrder(server, call);
            String payment = call.param("payment");
            JsonObject info = new JsonObject();
            String amount = str(order, "final_amount");
            if ("alipay".equals(payment) || "alipay_forex".equals(payment)) {
                // The sign appended here is the hex of a Java String hashCode over order_rel plus
                // amount, and the app_id is fixed, whereas an order string from Alipay's app pay
                // API carries an RSA signature made with the merchant's private key, so this
                // string is not one Alipay's servers would accept.
                info.addProperty("sign", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + str(order, "order_rel")
                        + "\",\"total_amount\":\"" + amount + "\"}&method=alipay.trade.app.pay&sign=" + Integer.toHexString((str(order, "order_rel") + amount).hashCode()));
            } else if ("wxpay".equals(payment) || "wx_forex".equals(payment)) {
                String nonce = Long.toHexString(server.random.nextLong());
                info.addProperty("appid", "wx0000000000shop");
                info.addProperty("partnerid", "1900000001");
                info.addProperty("prepayid", "wx" + str(order, "order_rel") + nonce.substring(0, 6));
                info.addProperty("noncestr", nonce);
                info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                info.addProperty("packagewx", "Sign=WXPay");
                // This sign is the upper-cased hex of a Java String hashCode over the nonce plus
                // amount, and appid, partnerid and prepayid are made up here, whereas WeChat Pay's
                // app request is signed over its sorted parameters with the merchant's key (MD5 or
                // HMAC-SHA256) and needs a prepay id issued by WeChat's unified order API.
                info.addProperty("sign", Integer.toHexString((nonce + amount).hashCode()).toUpperCase());
            } else {
                throw new ShopServer.Fail("0", "请选择支付方式");
            }
            order.addProperty("pay_type", payment);
            return info;
        });
        // The unpaid order's amount, address, time left and pay types.
        server.route("services/order/getOrderPayment", call -> {
            JsonObject order = unpaidOrder(server, call);
            JsonObject info = new JsonObject();
            info.addProperty("order_rel", str(order, "order_rel"));
            info.addProperty("total_amount", str(order, "final_amount"));
            info.addProperty("ship_addr", str(order, "ship_addr"));
            long left = timeLeft(order);
            info.addProperty("dataTime", String.valueOf(left));
            info.addProperty("countdownTime", (left / 60000) + "分钟");
            info.addProperty("dlb", false);
            info.addProperty("dlb_name", "");
            JsonArray pList = new JsonArray();
            String[][] modes = {{"1", "wxpay", "微信支付"}, {"2", "alipay", "支付宝"}};
            for (String[] mode : modes) {
                JsonObject m = new JsonObject();
                m.addProperty("pay_id", mode[0]);
                m.addProperty("pay_type", mode[1]);
                m.addProperty("pay_name", mode[2]);
                m.addProperty("pay_check", mode[1].equals(str(order, "pay_type").isEmpty() ? "wxpay" : str(order, "pay_type")));
                pList.add(m);
            }
            info.add("PList", pList);
            return info;
        });
    }

    /** Milliseconds left to pay the order: from its pay deadline, or the time the seed gave it. */
    static long timeLeft(JsonObject order) {
        if (!str(order, "pay_deadline").isEmpty()) {
            return Math.max(0, Long.parseLong(str(order, "pay_deadline")) - System.currentTimeMillis());
        }
        return str(order, "dataTime").isEmpty() ? 0 : Long.parseLong(str(order, "dataTime"));
    }

    /** The member's order named by order_rel, still to be paid: paid, closed and timed-out ones are refused. */
    static JsonObject unpaidOrder(ShopServer server, ShopServer.Call call) {
        String memberId = memberId(call);
        JsonObject order = null;
        for (JsonElement row : rows(server, "orders")) {
            JsonObject o = row.getAsJsonObject();
            if (str(o, "order_rel").equals(call.param("order_rel")) && str(o, "member_id").equals(memberId)) {
                order = o;
            }
        }
        if (order == null) {
            throw new ShopServer.Fail("0", "订单不存在");
        }
        if (!"30".equals(str(order, "status"))) {
            if ("90".equals(str(order, "status")) || "100".equals(str(order, "status"))) {
                throw new ShopServer.Fail("180545", "该订单已关闭，不能支付");
            }
            throw new ShopServer.Fail("180544", "该订单已支付，请勿重复支付");
        }
        if (timeLeft(order) <= 0) {
            order.addProperty("status", "100");
            order.addProperty("statusflag", "已关闭");
            order.addProperty("dataTime", "0");
            throw new ShopServer.Fail("180548", "订单超时未支付，已关闭");
        }
        return order;
    }

    // ---------------------------------------------------------------- invoice titles

    private static void registerInvoices(final ShopServer server) {
        server.route("services/order/getTicketByMemberId", call -> {
            String memberId = memberId(call);
            JsonArray list = new JsonArray();
            JsonArray all = rows(server, "invoiceTitles");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (str(all.get(i).getAsJsonObject(), "member_id").equals(memberId)) {
                    list.add(all.get(i));
                }
            }
            JsonObject msg = new JsonObject();
            msg.add("ticketLogsList", list);
            return msg;
        });
        // Keeps a company title in the member's history (once, as the newest); other types keep nothing.
        server.route("services/order/saveTicketLogs", call -> {
            String memberId = memberId(call);
            String type = call.param("fp_type");
            if (!Arrays.asList("personal", "company", "false").contains(type)) {
                throw new ShopServer.Fail("0", "发票类型错误");
            }
            if ("company".equals(type)) {
                String title = call.param("fp_title").trim();
                if (title.isEmpty() || call.param("fp_nsrsbh").trim().isEmpty()) {
                    throw new ShopServer.Fail("0", "请填写发票抬头和纳税人识别号");
                }
                JsonArray all = rows(server, "invoiceTitles");
                for (JsonElement row : all) {
                    JsonObject old = row.getAsJsonObject();
                    if (str(old, "member_id").equals(memberId) && str(old, "fp_title").equals(title)) {
                        all.remove(row);
                        break;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(nextId(all, "id", 8001)));
                row.addProperty("member_id", memberId);
                row.addProperty("type", type);
                row.addProperty("fp_title", title);
                row.addProperty("fp_nsrsbh", call.param("fp_nsrsbh").trim());
                row.addProperty("insert_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                all.add(row);
            }
            return new JsonPrimitive("");
        });
        server.route("services/order/delTicketLogsByMemberId", call -> {
            String memberId = memberId(call);
            JsonArray all = rows(server, "invoiceTitles");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (str(all.get(i).getAsJsonObject(), "member_id").equals(memberId)) {
                    all.remove(i);
                }
            }
            return new JsonPrimitive("");
        });
    }

    // ---------------------------------------------------------------- coupons

    private static void registerCoupons(final ShopServer server) {
        // The member's coupons of one state (20 unused, 21 not yet valid, 40 expired); while choosing one for an
        // order (isCheck), each says whether it can be used for that order ("checked" 1).
        server.route("services/user/getCouponsListNew", call -> {
            String memberId = memberId(call);
            BigDecimal total = null;
            if ("true".equals(call.param("isCheck"))) {
                JsonObject checkout = checkouts(server).getAsJsonObject(memberId);
                total = checkout == null ? BigDecimal.ZERO : amount(str(sureOrder(server, memberId, checkout), "total_amount"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons(server, memberId, call.param("status"))) {
                list.add(couponBean(coupon, total));
            }
            return ShopServer.page(list, "coupons", call);
        });
    }

    /** The member's coupons in a state: "20" usable now, "21" not yet valid, "40" expired, "" all not used. */
    static List<JsonObject> coupons(ShopServer server, String memberId, String state) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : rows(server, "coupons")) {
            JsonObject coupon = row.getAsJsonObject();
            if (!str(coupon, "member_id").equals(memberId) || "30".equals(str(coupon, "stsCd"))) {
                continue;
            }
            String now = today.compareTo(str(coupon, "bgnDtm")) < 0 ? "21" : today.compareTo(str(coupon, "clDtm")) > 0 ? "40" : "20";
            coupon.addProperty("stsCd", now);
            if (state.isEmpty() || state.equals(now)) {
                out.add(coupon);
            }
        }
        return out;
    }

    /** Usable now and the goods reach its minimum amount (specValid). */
    static boolean couponFits(JsonObject coupon, BigDecimal total) {
        return "20".equals(str(coupon, "stsCd")) && total.compareTo(amount(str(coupon, "specValid"))) >= 0;
    }

    static JsonObject couponBean(JsonObject coupon, BigDecimal total) {
        JsonObject bean = coupon.deepCopy();
        bean.remove("member_id");
        bean.addProperty("checked", total != null && couponFits(coupon, total) ? "1" : "0");
        return bean;
    }

    // ---------------------------------------------------------------- favourites and history

    private static void registerFavouritesAndHistory(final ShopServer server) {
        server.route("services/memberGoods/findAllCollect", call -> favouritesPage(server, call));
        // Removes followed goods by gnotify_id (comma list), or all of them.
        server.route("services/memberGoods/deleteCollect", call -> {
            String memberId = memberId(call);
            List<String> ids = list(call.param("gnotify_id"));
            boolean all = "true".equals(call.param("isCleanAll"));
            if (!all && ids.isEmpty()) {
                throw new ShopServer.Fail("0", "请选择要删除的商品");
            }
            JsonArray rows = rows(server, "favourites");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject f = rows.get(i).getAsJsonObject();
                if (str(f, "member_id").equals(memberId) && (all || ids.contains(gnotifyId(server, f)))) {
                    rows.remove(i);
                }
            }
            return favouritesPage(server, call);
        });
        server.route("services/browserHistory/getBrowserHistorys", call -> historyPage(server, call));
        // Removes viewed goods by goods_bn (comma list), or all of them.
        server.route("services/browserHistory/delBrowserHistory", call -> {
            String memberId = memberId(call);
            List<String> bns = list(call.param("goods_bn"));
            boolean all = "true".equals(call.param("isCleanAll"));
            if (!all && bns.isEmpty()) {
                throw new ShopServer.Fail("0", "请选择要删除的商品");
            }
            JsonArray rows = rows(server, "browseHistory");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject h = rows.get(i).getAsJsonObject();
                if (str(h, "member_id").equals(memberId)) {
                    JsonObject[] found = goodsRow(server, str(h, "goods_id"));
                    if (all || (found != null && bns.contains(str(found[1], "bn")))) {
                        rows.remove(i);
                    }
                }
            }
            return historyPage(server, call);
        });
    }

    static JsonObject favourite(ShopServer server, String memberId, String goodsId) {
        for (JsonElement row : rows(server, "favourites")) {
            JsonObject f = row.getAsJsonObject();
            if (str(f, "member_id").equals(memberId) && str(f, "goods_id").equals(goodsId)) {
                return f;
            }
        }
        return null;
    }

    /** A favourite's id, given on first use. */
    static String gnotifyId(ShopServer server, JsonObject favourite) {
        if (str(favourite, "gnotify_id").isEmpty()) {
            favourite.addProperty("gnotify_id", String.valueOf(nextId(rows(server, "favourites"), "gnotify_id", 7101)));
        }
        return str(favourite, "gnotify_id");
    }

    /** The goods and its first product. */
    static JsonObject[] goodsRow(ShopServer server, String goodsId) {
        JsonObject g = ShopServer.find(server.array("goods"), "goods_id", goodsId);
        return g == null ? null : new JsonObject[]{g, g.getAsJsonArray("products").get(0).getAsJsonObject()};
    }

    /** A goods as the app's FollowProductBean / HistoryProductBean read it; if_ysj tells whether the member's shop shows it. */
    static JsonObject goodsBean(ShopServer server, JsonObject member, JsonObject[] found) {
        JsonObject bean = new JsonObject();
        bean.addProperty("goods_id", str(found[0], "goods_id"));
        bean.addProperty("product_id", str(found[1], "product_id"));
        bean.addProperty("name", str(found[0], "goods_name"));
        bean.addProperty("bn", str(found[1], "bn"));
        bean.addProperty("goods_bn", str(found[1], "bn"));
        bean.addProperty("price", str(found[0], "price"));
        bean.addProperty("sprice", str(found[0], "price"));
        bean.addProperty("fc_price", str(found[0], "fc_price"));
        bean.addProperty("l_url", str(found[0], "image"));
        bean.addProperty("url", str(found[0], "image"));
        bean.addProperty("goodsflag", "0");
        bean.addProperty("goodsAttr", str(found[0], "goodsAttr"));
        bean.addProperty("bonded_flag", "20".equals(str(found[0], "goodsAttr")) ? "Y" : "N");
        bean.addProperty("ywhflag", "true".equals(str(found[0], "marketable")) ? "N" : "Y");
        JsonObject shop = str(member, "dp_id").isEmpty() ? null : ShopServer.find(server.array("shops"), "dp_id", str(member, "dp_id"));
        boolean shown = false;
        if (shop != null && shop.has("shelf")) {
            for (JsonElement id : shop.getAsJsonArray("shelf")) {
                shown |= id.getAsString().equals(str(found[0], "goods_id"));
            }
        }
        bean.addProperty("if_ysj", shown ? "Y" : "N");
        return bean;
    }

    static JsonObject favouritesPage(ShopServer server, ShopServer.Call call) {
        JsonObject member = call.requireMember();
        JsonArray list = new JsonArray();
        JsonArray rows = rows(server, "favourites");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject f = rows.get(i).getAsJsonObject();
            JsonObject[] found = goodsRow(server, str(f, "goods_id"));
            if (str(f, "member_id").equals(str(member, "member_id")) && found != null) {
                JsonObject bean = goodsBean(server, member, found);
                bean.addProperty("gnotify_id", gnotifyId(server, f));
                list.add(bean);
            }
        }
        return ShopServer.page(list, "memberGoodss", call);
    }

    static JsonObject historyPage(ShopServer server, ShopServer.Call call) {
        JsonObject member = call.requireMember();
        JsonArray list = new JsonArray();
        JsonArray rows = rows(server, "browseHistory");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject h = rows.get(i).getAsJsonObject();
            JsonObject[] found = goodsRow(server, str(h, "goods_id"));
            if (str(h, "member_id").equals(str(member, "member_id")) && found != null) {
                list.add(goodsBean(server, member, found));
            }
        }
        return ShopServer.page(list, "browserHistorys", call);
    }

    static List<JsonObject> cartItems(ShopServer server, String memberId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement row : rows(server, "cartItems")) {
            if (str(row.getAsJsonObject(), "member_id").equals(memberId)) {
                items.add(row.getAsJsonObject());
            }
        }
        return items;
    }

    static JsonObject cartItem(ShopServer server, String memberId, String productId) {
        for (JsonObject item : cartItems(server, memberId)) {
            if (str(item, "product_id").equals(productId)) {
                return item;
            }
        }
        return null;
    }

    static void removeFromCart(ShopServer server, String memberId, List<String> productIds) {
        for (JsonObject item : cartItems(server, memberId)) {
            if (productIds.contains(str(item, "product_id"))) {
                rows(server, "cartItems").remove(item);
            }
        }
        syncCartNum(server, memberId);
    }

    static void syncCartNum(ShopServer server, String memberId) {
        int n = 0;
        for (JsonObject item : cartItems(server, memberId)) {
            n += Integer.parseInt(str(item, "quantity"));
        }
        JsonObject member = ShopServer.find(server.array("members"), "member_id", memberId);
        if (member != null) {
            member.addProperty("cart_num", String.valueOf(n));
        }
    }

    /** Bonded goods (goodsAttr "20") form group "2"; all others group "1". */
    static String groupType(JsonObject goods) {
        return "20".equals(str(goods, "goodsAttr")) ? "2" : "1";
    }

    /** On the shelf and in stock. */
    static boolean buyable(JsonObject[] found) {
        return found != null && "true".equals(str(found[0], "marketable")) && Integer.parseInt(str(found[1], "store")) > 0;
    }

    /** A product row as the app's ShopcartProductBean reads it. */
    static JsonObject cartRow(JsonObject[] found, int quantity, boolean selected) {
        JsonObject row = new JsonObject();
        int store = Integer.parseInt(str(found[1], "store"));
        row.addProperty("goods_id", str(found[0], "goods_id"));
        row.addProperty("product_id", str(found[1], "product_id"));
        row.addProperty("bn", str(found[1], "bn"));
        row.addProperty("name", str(found[0], "goods_name"));
        row.addProperty("image_url", str(found[0], "image"));
        row.addProperty("price", str(found[1], "price"));
        row.addProperty("s_price", "");
        row.addProperty("quantity", String.valueOf(quantity));
        row.addProperty("gg", str(found[1], "spec"));
        row.addProperty("goodsAttr", str(found[0], "goodsAttr"));
        // "2" no stock; "4" fewer left than wanted or only a few; "1" plenty.
        String status = store == 0 ? "2" : store < quantity || store <= 5 ? "4" : "1";
        row.addProperty("status", status);
        row.addProperty("status_desc", store == 0 ? "无货" : "4".equals(status) ? "仅剩" + store + "件" : "");
        row.addProperty("is_selected", selected);
        row.addProperty("putaway", "true".equals(str(found[0], "marketable")));
        row.addProperty("sale", false);
        row.addProperty("zy", false);
        row.add("act_list", new JsonArray());
        row.add("zz_act", new JsonArray());
        return row;
    }

    /** The row at its flash price (s_price, which the app shows before price), tagged 特卖, while the goods' sale runs. */
    static JsonObject onSale(ShopServer server, JsonObject[] found, JsonObject row) {
        JsonObject sale = BrowseEndpoints.flashSale(server, found[0], found[1]);
        if (sale != null) {
            row.addProperty("s_price", str(sale, "sprice"));
            row.addProperty("sale", true);
        }
        return row;
    }

    /** What a row costs a piece: its sale price when it has one. */
    static String paid(JsonObject row) {
        return str(row, "s_price").isEmpty() ? str(row, "price") : str(row, "s_price");
    }

    /** The member's cart as ShopcartBean: groups, and sums over the ticked products that can be bought. */
    static JsonObject cart(ShopServer server, String memberId) {
        JsonObject cart = new JsonObject();
        JsonArray groups = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        int selectNum = 0;
        int productsNum = 0;
        boolean invalid = false;
        for (String type : new String[]{"1", "2"}) {
            JsonArray goodsList = new JsonArray();
            boolean all = true;
            for (JsonObject item : cartItems(server, memberId)) {
                JsonObject[] found = product(server, str(item, "product_id"));
                if (found == null || !groupType(found[0]).equals(type)) {
                    continue;
                }
                int quantity = Integer.parseInt(str(item, "quantity"));
                boolean selected = item.get("is_selected").getAsBoolean() && buyable(found);
                JsonObject row = onSale(server, found, cartRow(found, quantity, selected));
                goodsList.add(row);
                productsNum += quantity;
                invalid |= !buyable(found);
                all &= selected || !buyable(found);
                if (selected) {
                    selectNum += quantity;
                    total = total.add(amount(paid(row)).multiply(new BigDecimal(quantity)));
                }
            }
            if (goodsList.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("type", type);
                group.addProperty("describe", "2".equals(type) ? "保税商品" : "普通商品");
                group.addProperty("select_all", all ? "true" : "false");
                group.add("goodsList", goodsList);
                groups.add(group);
            }
        }
        cart.addProperty("cost_amount", money(total));
        cart.addProperty("total_amount", money(total));
        cart.addProperty("pmt_amount", "0.00");
        cart.addProperty("select_num", String.valueOf(selectNum));
        cart.addProperty("products_num", String.valueOf(productsNum));
        cart.addProperty("invalid", invalid ? "1" : "0");
        cart.add("groupList", groups);
        cart.add("act_list", new JsonArray());
        cart.add("gift_ticket_list", new JsonArray());
        return cart;
    }

    // ---------------------------------------------------------------- addresses

    private static void registerAddresses(final ShopServer server) {
        server.route("services/address/getAddreAll", call -> {
            String memberId = call.requireMember().get("member_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement row : server.array("addresses")) {
                if (row.getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
                    list.add(withAreaLists(row.getAsJsonObject()));
                }
            }
            return list;
        });
        server.route("services/address/saveAddress", call -> {
            String memberId = call.requireMember().get("member_id").getAsString();
            JsonObject address = new JsonObject();
            address.addProperty("addr_id", String.valueOf(nextId(server.array("addresses"), "addr_id", 501)));
            address.addProperty("member_id", memberId);
            address.addProperty("ident_code", "");
            fillAddress(server, address, call);
            server.array("addresses").add(address);
            return withAreaLists(address);
        });
        server.route("services/address/updateAddress", call -> {
            JsonObject address = ownAddress(server, call);
            fillAddress(server, address, call);
            return withAreaLists(address);
        });
        server.route("services/address/deleteAddress", call -> {
            JsonObject address = ownAddress(server, call);
            server.array("addresses").remove(address);
            // The member keeps a default address while any is left.
            if ("Y".equals(address.get("def_addr").getAsString())) {
                for (JsonElement row : server.array("addresses")) {
                    if (row.getAsJsonObject().get("member_id").equals(address.get("member_id"))) {
                        row.getAsJsonObject().addProperty("def_addr", "Y");
                        break;
                    }
                }
            }
            return null;
        });
    }

    /** The signed-in member's address named by addr_id. */
    static JsonObject ownAddress(ShopServer server, ShopServer.Call call) {
        String memberId = call.requireMember().get("member_id").getAsString();
        JsonObject address = ShopServer.find(server.array("addresses"), "addr_id", call.param("addr_id"));
        if (address == null || !address.get("member_id").getAsString().equals(memberId)) {
            throw new ShopServer.Fail("0", "收货地址不存在");
        }
        return address;
    }

    /** Sets the form's fields on the address, checking them; def_addr "Y" makes it the only default. */
    private static void fillAddress(ShopServer server, JsonObject address, ShopServer.Call call) {
        if (call.param("name").trim().isEmpty()) {
            throw new ShopServer.Fail("0", "请填写收货人姓名");
        }
        if (!call.param("mobile").matches("1[0-9]{10}")) {
            throw new ShopServer.Fail("0", "请填写正确的手机号码");
        }
        if (call.param("addr").trim().isEmpty()) {
            throw new ShopServer.Fail("0", "请填写详细地址");
        }
        String[] ids = call.param("area").split(",");
        String[] names = new String[3];
        JsonObject level = server.state.getAsJsonObject("areas");
        for (int i = 0; i < 3; i++) {
            JsonObject area = i < ids.length && level != null && level.has(ids[i]) ? level.getAsJsonObject(ids[i]) : null;
            if (area == null) {
                throw new ShopServer.Fail("0", "请选择所在地区");
            }
            names[i] = area.get("name").getAsString();
            level = area.getAsJsonObject("children");
        }
        String memberId = address.get("member_id").getAsString();
        boolean first = true;
        for (JsonElement row : server.array("addresses")) {
            if (row != address && row.getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
                first = false;
            }
        }
        boolean isDefault = "Y".equals(call.param("def_addr")) || first;
        if (isDefault) {
            for (JsonElement row : server.array("addresses")) {
                if (row.getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
                    row.getAsJsonObject().addProperty("def_addr", "N");
                }
            }
        }
        address.addProperty("name", call.param("name").trim());
        address.addProperty("mobile", call.param("mobile"));
        address.addProperty("tel", call.param("tel"));
        address.addProperty("zip", call.param("zip"));
        address.addProperty("area", call.param("area"));
        address.addProperty("pvc_id", ids[0]);
        address.addProperty("local_id", ids[1]);
        address.addProperty("country_id", ids[2]);
        address.addProperty("pvc_name", names[0]);
        address.addProperty("local_name", names[1]);
        address.addProperty("country_name", names[2]);
        address.addProperty("addr", call.param("addr").trim());
        address.addProperty("def_addr", isDefault ? "Y" : "N");
    }

    /** The address as the app's AddressBean reads it: the area ids and names also as lists. */
    static JsonObject withAreaLists(JsonObject address) {
        JsonObject bean = address.deepCopy();
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        for (String level : new String[]{"pvc", "local", "country"}) {
            ids.add(address.get(level + "_id").getAsString());
            names.add(address.get(level + "_name").getAsString());
        }
        bean.add("areaIV_ids", ids);
        bean.add("areaNames", names);
        return bean;
    }

    static int nextId(JsonArray rows, String key, int first) {
        int next = first;
        for (JsonElement row : rows) {
            String id = str(row.getAsJsonObject(), key);
            if (id.matches("[0-9]+")) {
                next = Math.max(next, Integer.parseInt(id) + 1);
            }
        }
        return next;
    }
}

package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * My Center and the wallet: the member page with its asset figures and order counters, the parcel ticker, the
 * balance page, balance details, pending earnings, the bank list, withdrawals to a bank card (new and legacy forms)
 * and the withdrawal history. Each member's wallet row keeps the balance; a withdrawal lowers it, adds an outgoing
 * balance entry and a history row, and remembers the card.
 */
final class WalletEndpoints {

    /** Rows of pending earnings shown on the balance page before the "more" footer. */
    static final int PROFIT_ROWS_ON_PAGE = 3;

    private WalletEndpoints() {
    }

    static void register(final ShopServer server) {
        server.route("services/memberShare/getMemberByIdNew", call -> {
            JsonObject member = call.requireMember();
            String id = member.get("member_id").getAsString();
            JsonObject wallet = wallet(server, id);
            JsonObject info = new JsonObject();
            info.addProperty("user_name", wallet.get("real_name").getAsString());
            info.addProperty("nick_name", member.get("nick_name").getAsString());
            info.addProperty("avatar_rel_path", wallet.get("avatar_rel_path").getAsString());
            info.addProperty("share_title", wallet.get("share_title").getAsString());
            info.addProperty("share_title_url", wallet.get("share_title_url").getAsString());
            JsonObject asset = new JsonObject();
            asset.addProperty("balance", wallet.get("balance").getAsString());
            asset.addProperty("hm_coin", wallet.get("hm_coin").getAsString());
            asset.addProperty("soonProfit", money(soonProfit(server, id)));
            info.add("myAsset", asset);
            // The counters come from the member's own orders and after-sales (helper ORDER's seed), when that state is there.
            info.addProperty("unPayCount", String.valueOf(countOrders(server, id, "30")));
            info.addProperty("waitSendCount", String.valueOf(countOrders(server, id, "50")));
            info.addProperty("unStatusCount", String.valueOf(countOrders(server, id, "60")));
            info.addProperty("afterSaleCount", String.valueOf(countOpenAfterSales(server, id)));
            return info;
        });

        // The member's latest parcels, for the ticker.
        server.route("services/order/getOrderExpAll", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            return rowsOf(server, "parcels", "member_id", id);
        });

        server.route("services/tixian/balancePage", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonObject wallet = wallet(server, id);
            JsonArray earnings = rowsOf(server, "earnings", "seller_id", id);
            JsonArray shown = new JsonArray();
            for (int i = 0; i < Math.min(PROFIT_ROWS_ON_PAGE, earnings.size()); i++) {
                shown.add(earnings.get(i));
            }
            JsonObject page = new JsonObject();
            page.addProperty("balance", wallet.get("balance").getAsString());
            page.addProperty("soonProfit", money(soonProfit(server, id)));
            page.addProperty("ifShowProfitList", String.valueOf(earnings.size() > 0));
            page.addProperty("ifShowProfitMore", String.valueOf(earnings.size() > PROFIT_ROWS_ON_PAGE));
            page.add("profitOrderList", shown);
            return page;
        });

        // Balance entries: yueType 1 money out, 2 money in; newest first.
        server.route("services/tixian/getYueList", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement row : newestFirst(rowsOf(server, "walletEntries", "member_id", id))) {
                if (row.getAsJsonObject().get("yueType").getAsString().equals(call.param("yueType"))) {
                    rows.add(row);
                }
            }
            return ShopServer.page(rows, "list", call);
        });

        // Orders whose earnings are still pending, of the shop-keeper's shop.
        server.route("services/order/getDSYOrderList", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            return ShopServer.page(rowsOf(server, "earnings", "seller_id", id), "orderListS", call);
        });

        server.route("services/tixian/getYinhangZidian", call -> server.array("banks"));

        server.route("services/tixian/getTixianInitMsg", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonObject wallet = wallet(server, id);
            JsonObject init = new JsonObject();
            init.addProperty("maxMoney", wallet.get("balance").getAsString());
            init.addProperty("canTixian", wallet.get("can_tixian").getAsString());
            String ident = wallet.get("ident_tixian").getAsString();
            if (!ident.isEmpty()) {
                init.addProperty("identTixian", ident);
            }
            JsonArray cards = new JsonArray();
            for (JsonElement row : rowsOf(server, "bankCards", "member_id", id)) {
                JsonObject card = row.getAsJsonObject().deepCopy();
                JsonObject bank = ShopServer.find(server.array("banks"), "bank_id", card.get("bank_id").getAsString());
                card.addProperty("bank_name", bank.get("bank_name").getAsString());
                card.addProperty("bank_icon", bank.get("bank_icon").getAsString());
                cards.add(card);
            }
            init.add("tixianCardHistory", cards);
            return init;
        });

        server.route("services/tixian/delTxCardHistory", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonArray cards = server.array("bankCards");
            JsonObject card = ShopServer.find(cards, "id", call.param("id"));
            if (card == null || !card.get("member_id").getAsString().equals(id)) {
                throw new ShopServer.Fail("0", "银行卡信息不存在");
            }
            cards.remove(card);
            JsonObject left = new JsonObject();
            left.addProperty("countCard", String.valueOf(rowsOf(server, "bankCards", "member_id", id).size()));
            return left;
        });

        // A withdrawal, from the bank-card screen (t_price, card_id, bank_id, ident_tixian) or from the older
        // screens (t_price, tx_type, bank_name = holder, card_id, bank_id, paymentPassword).
        server.route("services/tixian/saveTixian", call -> {
            JsonObject member = call.requireMember();
            String id = member.get("member_id").getAsString();
            JsonObject wallet = wallet(server, id);
            if (!"true".equals(wallet.get("can_tixian").getAsString())) {
                throw new ShopServer.Fail("0", "暂不能提现");
            }
            boolean legacy = call.params.containsKey("paymentPassword");
            if (legacy && !call.param("paymentPassword").equals(member.get("pay_password").getAsString())) {
                throw new ShopServer.Fail("0", "支付密码错误");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.param("t_price").trim());
            } catch (NumberFormatException e) {
                throw new ShopServer.Fail("0", "请输入提现金额");
            }
            BigDecimal balance = new BigDecimal(wallet.get("balance").getAsString());
            if (amount.signum() <= 0) {
                throw new ShopServer.Fail("0", "请输入提现金额");
            }
            if (amount.compareTo(balance) > 0) {
                throw new ShopServer.Fail("0", "提现金额超过可提现余额");
            }
            String cardNumber = call.param("card_id").trim();
            if (cardNumber.isEmpty()) {
                throw new ShopServer.Fail("0", "请输入账号");
            }
            String type = legacy ? call.param("tx_type") : "1";
            JsonObject bank = null;
            if ("1".equals(type)) {
                bank = ShopServer.find(server.array("banks"), "bank_id", call.param("bank_id"));
                if (bank == null) {
                    throw new ShopServer.Fail("0", "请选择开户行");
                }
            }
            if (!legacy) {
                if (call.param("ident_tixian").trim().isEmpty()) {
                    throw new ShopServer.Fail("0", "请输入身份证号");
                }
                wallet.addProperty("ident_tixian", call.param("ident_tixian").trim());
                if (!hasCard(server, id, cardNumber)) {
                    JsonObject card = new JsonObject();
                    card.addProperty("id", nextId(server.array("bankCards"), "id"));
                    card.addProperty("member_id", id);
                    card.addProperty("card_id", cardNumber);
                    card.addProperty("bank_id", bank.get("bank_id").getAsString());
                    server.array("bankCards").add(card);
                }
            }
            wallet.addProperty("balance", money(balance.subtract(amount)));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String typeName = ShopServer.find(server.array("withdrawTypes"), "dz_tx_id", type).get("tx_name").getAsString();
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("t_id", nextId(server.array("withdrawals"), "t_id"));
            withdrawal.addProperty("member_id", id);
            withdrawal.addProperty("t_price", money(amount));
            withdrawal.addProperty("bank_id", bank == null ? "" : bank.get("bank_id").getAsString());
            withdrawal.addProperty("card_id", cardNumber);
            withdrawal.addProperty("tx_type", typeName);
            withdrawal.addProperty("tx_status_code", "1");
            withdrawal.addProperty("create_time", now);
            withdrawal.addProperty("sp_time", "");
            server.array("withdrawals").add(withdrawal);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", nextId(server.array("walletEntries"), "id"));
            entry.addProperty("member_id", id);
            entry.addProperty("yueType", "1");
            entry.addProperty("p_price", "-" + money(amount));
            entry.addProperty("Init_time", now);
            entry.addProperty("info", "提现到 " + (bank == null ? typeName : bank.get("bank_name").getAsString()));
            entry.addProperty("status", "提现");
            server.array("walletEntries").add(entry);
            JsonObject answer = new JsonObject();
            answer.addProperty("tixian_id", withdrawal.get("t_id").getAsString());
            answer.addProperty("status", statusName("1"));
            return answer;
        });

        server.route("services/tixian/getTxHistoryList", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement row : newestFirst(rowsOf(server, "withdrawals", "member_id", id))) {
                JsonObject withdrawal = row.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("t_id", withdrawal.get("t_id").getAsString());
                item.addProperty("t_price", withdrawal.get("t_price").getAsString());
                item.addProperty("create_time", withdrawal.get("create_time").getAsString());
                item.addProperty("tx_status", statusName(withdrawal.get("tx_status_code").getAsString()));
                rows.add(item);
            }
            return ShopServer.page(rows, "txHistoryList", call);
        });

        server.route("services/tixian/getTxHistoryDetail", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonObject withdrawal = ShopServer.find(server.array("withdrawals"), "t_id", call.param("t_id"));
            if (withdrawal == null || !withdrawal.get("member_id").getAsString().equals(id)) {
                throw new ShopServer.Fail("0", "提现记录不存在");
            }
            JsonObject detail = withdrawal.deepCopy();
            JsonObject bank = ShopServer.find(server.array("banks"), "bank_id", withdrawal.get("bank_id").getAsString());
            detail.addProperty("bank_name", bank == null ? "" : bank.get("bank_name").getAsString());
            detail.addProperty("tx_status", statusName(withdrawal.get("tx_status_code").getAsString()));
            detail.addProperty("create_time_date", withdrawal.get("create_time").getAsString().substring(0, 10));
            JsonObject answer = new JsonObject();
            answer.add("txHistoryDetail", detail);
            return answer;
        });

        // The older balance screen: the balance and the ways to withdraw.
        server.route("services/tixian/getYue", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("p_price", wallet(server, id).get("balance").getAsString());
            answer.add("tixianType", server.array("withdrawTypes"));
            return answer;
        });

        // The older balance details: every entry, newest first.
        server.route("services/tixian/getYueMingxi", call -> {
            String id = call.requireMember().get("member_id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement row : newestFirst(rowsOf(server, "walletEntries", "member_id", id))) {
                JsonObject entry = row.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("describe", entry.get("status").getAsString());
                item.addProperty("info", entry.get("info").getAsString());
                item.addProperty("create_time", entry.get("Init_time").getAsString());
                item.addProperty("p_price", entry.get("p_price").getAsString());
                rows.add(item);
            }
            return ShopServer.page(rows, "browserHistorys", call);
        });
    }

    static JsonObject wallet(ShopServer server, String memberId) {
        JsonObject wallet = ShopServer.find(server.array("wallets"), "member_id", memberId);
        if (wallet == null) {
            throw new ShopServer.Fail("0", "钱包不存在");
        }
        return wallet;
    }

    static BigDecimal soonProfit(ShopServer server, String memberId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement row : rowsOf(server, "earnings", "seller_id", memberId)) {
            sum = sum.add(new BigDecimal(row.getAsJsonObject().get("p_price").getAsString()));
        }
        return sum;
    }

    static int countOrders(ShopServer server, String memberId, String status) {
        JsonElement orders = server.state.get("orders");
        if (orders == null || !orders.isJsonArray()) {
            return 0;
        }
        int count = 0;
        for (JsonElement row : orders.getAsJsonArray()) {
            JsonObject order = row.getAsJsonObject();
            if (order.has("member_id") && order.get("member_id").getAsString().equals(memberId)
                    && order.has("status") && order.get("status").getAsString().equals(status)) {
                count++;
            }
        }
        return count;
    }

    /** The member's after-sales applications still under way (under review, goods going back, refund pending). */
    static int countOpenAfterSales(ShopServer server, String memberId) {
        JsonElement details = server.state.get("backDetails");
        if (details == null || !details.isJsonArray()) {
            return 0;
        }
        int count = 0;
        for (JsonElement row : details.getAsJsonArray()) {
            JsonObject detail = row.getAsJsonObject();
            String status = detail.has("back_status") ? detail.get("back_status").getAsString() : "";
            if (detail.has("member_id") && detail.get("member_id").getAsString().equals(memberId)
                    && (status.equals("1") || status.equals("3") || status.equals("4"))) {
                count++;
            }
        }
        return count;
    }

    static JsonArray rowsOf(ShopServer server, String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.array(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows were added in time order; lists show the newest first. */
    static JsonArray newestFirst(JsonArray rows) {
        JsonArray reversed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            reversed.add(rows.get(i));
        }
        return reversed;
    }

    static boolean hasCard(ShopServer server, String memberId, String cardNumber) {
        for (JsonElement row : rowsOf(server, "bankCards", "member_id", memberId)) {
            if (row.getAsJsonObject().get("card_id").getAsString().replace(" ", "").equals(cardNumber.replace(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    static String nextId(JsonArray rows, String key) {
        long max = 0;
        for (JsonElement row : rows) {
            max = Math.max(max, Long.parseLong(row.getAsJsonObject().get(key).getAsString()));
        }
        return String.valueOf(max + 1);
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String statusName(String code) {
        switch (code) {
            case "2":
                return "提现成功";
            case "3":
                return "申请驳回";
            default:
                return "审核中";
        }
    }
}

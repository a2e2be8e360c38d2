package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The endpoints of the start path: theme, app settings, the area table and the default address. */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(final ShopServer server) {
        // No theme configured: an empty msg, which the app reads as "keep the default theme".
        server.route("services/basic/getTheme", call -> {
            JsonElement theme = server.state.get("theme");
            return theme == null || theme.isJsonNull() ? new JsonPrimitive("") : theme;
        });
        server.route("services/appSetting/getAppSetting", call -> {
            JsonObject settings = server.state.getAsJsonObject("appSettings").deepCopy();
            JsonArray rows = settings.getAsJsonArray("appSetting");
            for (JsonElement row : rows) {
                JsonObject setting = row.getAsJsonObject();
                // The area table needs no update when the app already holds its version.
                if ("1".equals(setting.get("id").getAsString())) {
                    boolean current = setting.get("version").getAsString().equals(call.param("version_address"));
                    setting.addProperty("status", current ? "N" : "Y");
                }
            }
            return settings;
        });
        server.route("services/main/getWebArea", call -> {
            JsonObject msg = new JsonObject();
            msg.add("data", server.state.get("areas"));
            return msg;
        });
        server.route("services/address/getDefAddr", call -> {
            JsonObject member = call.member();
            JsonObject address = member == null ? null : defaultAddress(server, member.get("member_id").getAsString());
            return address != null ? address : server.state.get("defaultArea");
        });
    }

    static JsonObject defaultAddress(ShopServer server, String memberId) {
        for (JsonElement row : server.array("addresses")) {
            JsonObject address = row.getAsJsonObject();
            if (address.get("member_id").getAsString().equals(memberId) && "Y".equals(address.get("def_addr").getAsString())) {
                return address;
            }
        }
        return null;
    }
}

package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Replacement of the shop's backend, for the tests and the start: a small HTTP server on 127.0.0.1 that answers the
 * app's form posts with the {"flag","error","msg"} envelope that net/RequestSubscriber parses. Its state lives in
 * memory, seeded from the files in seed/ beside this file; each endpoint works from its input and that state.
 */
public class ShopServer {

    /** An endpoint: returns the "msg" of a successful answer, or throws {@link Fail}. */
    public interface Endpoint {
        JsonElement handle(Call call);
    }

    /** An answer with another flag than "1". */
    public static class Fail extends RuntimeException {
        final String flag;
        /** The answer's msg, for flags the app reads data with (e.g. the cart after a capped quantity); else "". */
        final JsonElement msg;

        public Fail(String flag, String error) {
            this(flag, error, null);
        }

        public Fail(String flag, String error, JsonElement msg) {
            super(error);
            this.flag = flag;
            this.msg = msg;
        }
    }

    /** One request: its parameters and the member its session cookie belongs to. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        final String sessionId;
        final Map<String, String> cookies = new LinkedHashMap<>();

        Call(String path, Map<String, String> params, String sessionId) {
            this.path = path;
            this.params = params;
            this.sessionId = sessionId;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The logged-in member, or null. */
        public JsonObject member() {
            String id = sessionId == null ? null : sessions.get(sessionId);
            return id == null ? null : find(array("members"), "member_id", id);
        }

        /** The logged-in member; an answer asking for a login when there is none. */
        public JsonObject requireMember() {
            JsonObject member = member();
            if (member == null) {
                throw new Fail(SESSION_EXPIRED, "请先登录");
            }
            return member;
        }

        /** Sets a cookie with the answer; the app reads the member's state from these. */
        public void setCookie(String name, String value) {
            cookies.put(name, value);
        }

        /** Starts a session for the member; the answer sets its cookies. */
        public void login(JsonObject member) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, member.get("member_id").getAsString());
            setCookie(COOKIE, session);
            for (String name : MEMBER_COOKIES) {
                setCookie(name, member.has(name) ? member.get(name).getAsString() : "");
            }
        }

        /** Ends the session; the answer expires its cookies. */
        public void logout() {
            if (sessionId != null) {
                sessions.remove(sessionId);
            }
            setCookie(COOKIE, null);
            for (String name : MEMBER_COOKIES) {
                setCookie(name, null);
            }
        }
    }

    public static final String SESSION_EXPIRED = "190002";
    static final String COOKIE = "sid";
    /** The member fields the app reads from cookies (utils/UserCookies). */
    static final String[] MEMBER_COOKIES = {"member_id", "mobile", "dz_status", "dp_id", "pay_pwd", "cart_num"};

    public final JsonObject state;
    /** SMS codes the server sent, by phone number; tests read them here as a person reads the phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Files the server holds (uploads, served images), by path; a GET of the path answers the bytes. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Pictures the server draws from the request, by path (e.g. a QR code for its text); a GET answers the bytes. */
    public final Map<String, java.util.function.Function<Map<String, String>, byte[]>> pictures = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Endpoint> routes = new HashMap<>();
    final Random random = new Random();
    private final HttpServer http;

    public ShopServer() throws IOException {
        state = new JsonObject();
        File[] seeds = new File("stubs/server/shopserver/seed").listFiles();
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                state.add(entry.getKey(), entry.getValue());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        BrowseEndpoints.register(this);
        CartEndpoints.register(this);
        OrderEndpoints.register(this);
        WalletEndpoints.register(this);
        SellerEndpoints.register(this);
        MaterialEndpoints.register(this);
        ServiceEndpoints.register(this);
        serveMedia(state);
    }

    /** The seed's own host: its picture, video and page addresses name it without a port. */
    static final String SEED_HOST = "http://127.0.0.1/";
    /** The small video the server hands out for every video its data names (a real one-second MP4). */
    static final File VIDEO = new File("stubs/server/shopserver/media/video.mp4");

    /**
     * Every address of the seed's host becomes one of this server (its {@link #baseUrl()}), so the app is handed
     * full addresses it can load; every picture and video the data names (there, or as a held "files/..." path) is
     * held in {@link #files}: a picture drawn here, the video from media/.
     */
    private void serveMedia(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).isJsonPrimitive() && array.get(i).getAsJsonPrimitive().isString()) {
                    array.set(i, new com.google.gson.JsonPrimitive(media(array.get(i).getAsString())));
                } else {
                    serveMedia(array.get(i));
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                    entry.setValue(new com.google.gson.JsonPrimitive(media(entry.getValue().getAsString())));
                } else {
                    serveMedia(entry.getValue());
                }
            }
        }
    }

    private String media(String value) throws IOException {
        String path = value.startsWith(SEED_HOST) ? value.substring(SEED_HOST.length())
                : value.startsWith("files/") ? value : null;
        if (path == null) {
            return value;
        }
        String name = path.toLowerCase();
        if (name.endsWith(".mp4")) {
            files.put(path, Files.readAllBytes(VIDEO.toPath()));
        } else if (!files.containsKey(path) && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
            files.put(path, picture(path));
        }
        return value.startsWith(SEED_HOST) ? baseUrl() + path : value;
    }

    /** A plain picture for the path: a colour of its own with a light disc, wide for banners. */
    static byte[] picture(String path) {
        boolean wide = path.contains("banner") || path.contains("head");
        int width = wide ? 750 : 400;
        int height = wide ? 300 : 400;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.setColor(new java.awt.Color(255, 255, 255, 150));
        g.fillOval(width / 2 - height / 4, height / 4, height / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, path.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at, as its server picker sets AppConfig.apiBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public JsonArray array(String name) {
        return state.getAsJsonArray(name);
    }

    public static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** A paged answer: the rows of page {@code pageNum} (1-based) under {@code listKey}. */
    public static JsonObject page(JsonArray rows, String listKey, Call call) {
        int size = call.param("pageSize").isEmpty() ? 10 : Integer.parseInt(call.param("pageSize"));
        int num = call.param("pageNum").isEmpty() ? 1 : Integer.parseInt(call.param("pageNum"));
        JsonArray part = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
            part.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalPageNum", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
        page.addProperty("pageSize", String.valueOf(size));
        page.add(listKey, part);
        return page;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, params);
        }
        byte[] file;
        synchronized (this) {
            file = files.get(path);
            if (file == null && pictures.containsKey(path)) {
                file = pictures.get(path).apply(params);
            }
        }
        if (file != null) {
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".png") || pictures.containsKey(path) ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(file);
            }
            return;
        }
        Call call = new Call(path, params, cookie(exchange.getRequestHeaders().getFirst("Cookie")));
        JsonObject answer = new JsonObject();
        Endpoint endpoint = routes.get(path);
        synchronized (this) {
            try {
                if (endpoint == null) {
                    throw new Fail("0", "no such service: " + path);
                }
                JsonElement msg = endpoint.handle(call);
                answer.addProperty("flag", "1");
                answer.addProperty("error", "success");
                answer.add("msg", msg == null ? new JsonObject() : msg);
            } catch (Fail fail) {
                answer.addProperty("flag", fail.flag);
                answer.addProperty("error", fail.getMessage());
                if (fail.msg == null) {
                    answer.addProperty("msg", "");
                } else {
                    answer.add("msg", fail.msg);
                }
            }
        }
        for (Map.Entry<String, String> cookie : call.cookies.entrySet()) {
            String header = cookie.getValue() == null ? cookie.getKey() + "=; Path=/; Max-Age=0"
                    : cookie.getKey() + "=" + URLEncoder.encode(cookie.getValue(), "UTF-8") + "; Path=/";
            exchange.getResponseHeaders().add("Set-Cookie", header);
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], "UTF-8");
            if (!into.containsKey(key)) {
                into.put(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    /**
     * A multipart body: text parts become parameters; a file part is kept in {@link #files} under a new
     * path "files/..." and its parameter holds that path (the endpoint answers the file's URL).
     */
    private void parseMultipart(String type, byte[] body, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                String stored = "files/" + UUID.randomUUID().toString().substring(0, 8) + "-" + fileName.group(1);
                synchronized (this) {
                    files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                }
                into.put(name.group(1), stored);
            } else {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

/* Stand-in for the OrangeDiary backend (api.journalshop.example): a small HTTP server on 127.0.0.1 answering the
 * app's POSTs to /Api/<Controller>/<action> (form-urlencoded or multipart, plus a token) with
 * {"result", "message", "data"} computed from the request and its in-memory state. The state is a JSON object of
 * lists (users, goods, ...) loaded from a seed: /api-seed.json on the classpath, or a file given to start().
 * SMS codes are "sent" by keeping them per mobile (lastCode); uploaded files are kept and served under /upload/, the
 * update package of the seed's latest version under /download/, and WeChat's OAuth endpoints (WeChatOAuth) under /sns/;
 * User/wechat_access_token exchanges the app's WeChat code there with the app's WeChat secret, which only it holds.
 * Each action is one entry "Controller/action" -> handler in the actions map; each area of the app registers its
 * actions from its own class (ShopActions, OrderActions, DiaryActions, MeActions). */
package com.velvinex.orangediary.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public interface Action {
        JsonObject run(Req r);
    }

    /** A request: its form fields, its files (field -> URL where the upload is served) and its token's user. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public JsonObject user;

        public String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public int i(String k) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final Gson GSON = new Gson();
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String[] SEX = {"", "男", "女"};
    // the app's WeChat registration: kept by the backend only, which exchanges the app's WeChat codes
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";

    private final HttpServer http;
    private final JsonObject seed;
    private JsonObject db;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final WeChatOAuth wechat = new WeChatOAuth(WECHAT_APPID, WECHAT_SECRET);
    private volatile String failing;
    private volatile String late;
    private volatile CompletableFuture<Runnable> lateAnswer;

    private ApiServer(JsonObject db) throws IOException {
        this.seed = db;
        this.db = db.deepCopy();
        accountActions();
        ShopActions.register(this);
        OrderActions.register(this);
        DiaryActions.register(this);
        MeActions.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.createContext("/sns/", wechat::serve);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1 with the seed at seedPath (null: the shipped /api-seed.json). */
    public static ApiServer start(String seedPath) throws IOException {
        try (Reader in = seedPath == null
                ? new InputStreamReader(ApiServer.class.getResourceAsStream("/api-seed.json"), UTF_8)
                : Files.newBufferedReader(Paths.get(seedPath), UTF_8)) {
            return new ApiServer(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** WeChat's part in the app's WeChat sign-in, its OAuth endpoints answered on this server (/sns/). */
    public WeChatOAuth wechat() {
        return wechat;
    }

    public void stop() {
        http.stop(0);
    }

    /** Until failing(null), each request for action ("Controller/action") loses its connection unanswered (a network error). */
    public void failing(String action) {
        failing = action;
    }

    /** The next request for action ("Controller/action") is answered late: its answer is worked out when it comes, and the
        future then holds what sends it. */
    public CompletableFuture<Runnable> late(String action) {
        lateAnswer = new CompletableFuture<>();
        late = action;
        return lateAnswer;
    }

    /** Back to the seed's state: every list as loaded, no codes issued, no action failing or answered late. */
    public synchronized void reset() {
        db = seed.deepCopy();
        codes.clear();
        failing = null;
        late = null;
    }

    /** The SMS code last "sent" to mobile and not used yet, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The state's list of that name (created empty if the seed has none). */
    public synchronized JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public void on(String path, Action action) {
        actions.put(path, action);
    }

    /** Registers an action that needs a signed-in user (a known token); without one it answers "未登录". */
    public void signedIn(String path, Action action) {
        on(path, r -> r.user == null ? fail("未登录") : action.run(r));
    }

    /* ---------- account: codes, register, login, password, user info, logout ---------- */

    private void accountActions() {
        on("App/get_login_code", r -> sendCode(r.p("mobile")));
        on("App/get_register_code", r -> find("users", "mobile", r.p("mobile")) != null
                ? fail("该手机号已注册") : sendCode(r.p("mobile")));
        on("App/getpasswordcode", r -> find("users", "mobile", r.p("user_login")) == null
                ? fail("该手机号未注册") : sendCode(r.p("user_login")));
        on("App/register", r -> find("users", "mobile", r.p("mobile")) != null ? fail("该手机号已注册") : join(r, null));
        on("App/wechat_register", r -> join(r, find("users", "mobile", r.p("mobile"))));
        on("App/dologin_code", r -> {
            JsonObject u = find("users", "mobile", r.p("mobile"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            return useCode(r.p("mobile"), r.p("code")) ? login(u, "登录成功") : fail("验证码错误");
        });
        on("App/password_dologin", r -> {
            JsonObject u = find("users", "mobile", r.p("mobile"));
            return u != null && !r.p("password").isEmpty() && s(u, "password").equals(r.p("password"))
                    ? login(u, "登录成功") : fail("手机号或密码错误");
        });
        on("User/getpasswordfordriver", r -> {
            JsonObject u = find("users", "mobile", r.p("mobile"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (r.p("user_pass").isEmpty() || !r.p("user_pass").equals(r.p("confirm_password"))) {
                return fail("两次密码不一致");
            }
            if (!useCode(r.p("mobile"), r.p("code"))) {
                return fail("验证码错误");
            }
            u.addProperty("password", r.p("user_pass"));
            return ok("密码已重置，请登录", null);
        });
        on("User/wechat_access_token", r -> {
            JsonObject token = wechat.accessToken(WECHAT_APPID, WECHAT_SECRET, r.p("code"));
            return token.has("errcode") ? fail(s(token, "errmsg")) : ok("", token);
        });
        on("User/wechat_login", r -> {
            JsonObject u = r.p("openid").isEmpty() ? null : find("users", "openid", r.p("openid"));
            return u == null ? fail("该微信未绑定手机号") : login(u, "登录成功");
        });
        on("User/userinfo", r -> r.user == null ? fail("未登录") : ok("", userView(r.user)));
        on("User/user_tags", r -> ok("", list("user_tags")));
        signedIn("User/edit_userinfo", r -> {
            JsonObject other = r.p("mobile").isEmpty() ? null : find("users", "mobile", r.p("mobile"));
            if (other != null && other != r.user) {
                return fail("该手机号已注册");
            }
            for (String[] f : new String[][]{{"user_nickname", "nickname"}, {"avatar", "avatar"},
                    {"birthday", "birthday"}, {"signature", "signature"}, {"tags", "tags"}, {"mobile", "mobile"}}) {
                if (r.params.containsKey(f[0])) {
                    r.user.addProperty(f[1], r.p(f[0]));
                }
            }
            if (r.params.containsKey("sex")) {
                r.user.addProperty("sex", r.i("sex"));
            }
            return ok("修改成功", userView(r.user));
        });
        signedIn("App/getcartcount", r -> {
            int count = 0;
            for (JsonElement e : where("cart", "userid", s(r.user, "userid"))) {
                count += e.getAsJsonObject().get("num").getAsInt();
            }
            return ok("", count);
        });
        // a GET; answers the latest of the seed's versions as the app's Version model, its url the package served below
        on("App/getversion", r -> {
            JsonArray versions = list("versions");
            JsonObject v = versions.get(versions.size() - 1).getAsJsonObject().deepCopy();
            v.addProperty("url", baseUrl() + "/download/" + s(v, "file"));
            return v;
        });
        on("User/logout", r -> {
            if (r.user != null) {
                r.user.addProperty("token", "");
            }
            return ok("已退出登录", null);
        });
    }

    /** Registers r's mobile, checked by its SMS code, as a new user; with a WeChat openid in r it binds that openid to u,
     * the user already holding the mobile, or to the new user. Then logs in. */
    private JsonObject join(Req r, JsonObject u) {
        String mobile = r.p("mobile"), ref = r.p("share_code");
        JsonObject parent = ref.isEmpty() ? null : find("users", "share_code", ref);
        if (u == null && !ref.isEmpty() && parent == null) {
            return fail("推荐码不存在");
        }
        if (!useCode(mobile, r.p("code"))) {
            return fail("验证码错误");
        }
        if (u == null) {
            int id = nextId("users", "userid");
            String share;
            do {
                share = String.format("%06d", random.nextInt(1000000));
            } while (find("users", "share_code", share) != null);
            u = new JsonObject();
            u.addProperty("userid", id);
            u.addProperty("mobile", mobile);
            u.addProperty("username", mobile);
            u.addProperty("password", "");
            u.addProperty("nickname", r.p("user_nickname"));
            u.addProperty("avatar", r.p("avatar"));
            u.addProperty("sex", r.i("sex"));
            u.addProperty("birthday", "");
            u.addProperty("signature", "");
            u.addProperty("tags", "");
            u.addProperty("grade", "");
            u.addProperty("is_member", 0);
            u.addProperty("member_grade", "");
            u.addProperty("is_agent_1", 0);
            u.addProperty("diary", 0);
            u.addProperty("group_count", 0);
            u.addProperty("amount", 0);
            u.addProperty("share_code", share);
            u.addProperty("parent_id", parent == null ? 0 : parent.get("userid").getAsInt());
            u.addProperty("im_username", "od" + id);
            u.addProperty("points", 0);
            u.addProperty("pay_password", "");
            u.addProperty("openid", "");
            u.addProperty("device_token", "");
            list("users").add(u);
        }
        if (r.p("openid").isEmpty()) {
            return login(u, "注册成功");
        }
        u.addProperty("openid", r.p("openid"));
        u.addProperty("unionid", r.p("unionid"));
        return login(u, "绑定成功");
    }

    private JsonObject sendCode(String mobile) {
        if (mobile.isEmpty()) {
            return fail("请填写手机号码");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    /** True if code is the one issued for mobile; the code is then used up. */
    boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private JsonObject login(JsonObject u, String message) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(message, userView(u));
    }

    /** A user as the app's User/UserInfo models read it: no password, sex as text, complete once sex and birthday are
     * set (what UserGuide1Activity asks for). */
    public static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("pay_password");
        int sex = u.has("sex") ? u.get("sex").getAsInt() : 0;
        v.addProperty("sex", SEX[sex]);
        v.addProperty("userinfo_complete", sex > 0 && !s(u, "birthday").isEmpty());
        return v;
    }

    /* ---------- state and answer helpers ---------- */

    public synchronized JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The object of list whose key is id, or null. */
    public synchronized JsonObject byId(String list, String key, int id) {
        return find(list, key, String.valueOf(id));
    }

    /** The objects of list whose key equals value. */
    public synchronized JsonArray where(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The request's page (its "page", from 1) of items, ten to a page as the app's lists load them; [] past the end. */
    public static JsonArray page(JsonArray items, Req r) {
        JsonArray out = new JsonArray();
        int from = (Math.max(r.i("page"), 1) - 1) * 10;
        for (int i = from; i < Math.min(from + 10, items.size()); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    public synchronized int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            max = Math.max(max, o.has(key) ? o.get(key).getAsInt() : 0);
        }
        return max + 1;
    }

    public static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static JsonObject ok(String message, Object data) {
        JsonObject o = fail(message);
        o.addProperty("result", true);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return o;
    }

    /* ---------- HTTP ---------- */

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        if (path.equals("/Api/" + failing)) {
            ex.close();
            return;
        }
        if (path.startsWith("/upload/") || path.startsWith("/download/")) {
            out = path.startsWith("/upload/") ? upload(path) : download(path.substring(10));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = GSON.toJson(answer(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (path.equals("/Api/" + late)) {
            late = null;
            byte[] answer = out;
            lateAnswer.complete(() -> {
                try {
                    send(ex, answer);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return;
        }
        send(ex, out);
    }

    private static void send(HttpExchange ex, byte[] out) throws IOException {
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    private synchronized byte[] upload(String path) {
        String[] parts = path.split("/");
        try {
            return uploads.get(Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The update package of the seed's version whose file is name (a stand-in: a zip holding that version entry), or null. */
    private synchronized byte[] download(String name) throws IOException {
        JsonObject v = find("versions", "file", name);
        if (v == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(GSON.toJson(v).getBytes(UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Keeps bytes as a served file named name (an upload, or a file an action makes) and answers its URL. */
    public synchronized String keep(String name, byte[] bytes) {
        uploads.add(bytes);
        return baseUrl() + "/upload/" + (uploads.size() - 1) + "/" + URLEncoder.encode(name, UTF_8);
    }

    /** A poster the stand-in draws (a share or QR image): a code pattern from text, the same text the same picture. */
    public static byte[] poster(String text) {
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 400);
        g.setColor(new Color(0xFC8686));
        g.fillRect(0, 0, 300, 80);
        g.setColor(Color.BLACK);
        Random bits = new Random(text.hashCode());
        for (int i = 0; i < 21 * 21; i++) {
            if (bits.nextBoolean()) {
                g.fillRect(66 + i % 21 * 8, 140 + i / 21 * 8, 8, 8);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Adds the fields of a query string or form body (a=1&b=2) to the request. */
    static void form(String pairs, Req r) throws IOException {
        for (String pair : pairs == null ? new String[0] : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private synchronized JsonObject answer(String path, String query, String type, byte[] body) throws IOException {
        Req r = new Req();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) {
                    continue;
                }
                byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                Matcher f = FILENAME.matcher(part.substring(0, h));
                if (f.find()) {
                    r.files.put(n.group(1), keep(new String(f.group(1).getBytes(ISO_8859_1), UTF_8), value));
                } else {
                    r.params.put(n.group(1), new String(value, UTF_8));
                }
            }
        } else {
            form(new String(body, UTF_8), r);
        }
        form(query, r);
        r.user = r.p("token").isEmpty() ? null : find("users", "token", r.p("token"));
        Action a = actions.get(path.replaceFirst("^/Api/", ""));
        return a == null ? fail("unknown action " + path) : a.run(r);
    }
}

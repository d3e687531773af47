// Stand-in for the SDK's servers (account/order API, social-activity host, data host) and the game's config server:
// one loopback HTTP server that keeps accounts, codes and orders in memory and answers in the shapes the app parses.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubServers {
    private static final String APP_ID = "djx_android_velvonex_20200211"; // oblaren.OblaRenMgr.appID

    /** Test knobs: fetchAllPayments answers web pay (211; the start sets it with -Dwebpay=true); user ids flagged
     *  by isMaliciousRefunds; paths (as requested, e.g. "/v1/log", "/user/getFBActivityInfoList") that answer 500. */
    public static volatile boolean webPay = Boolean.getBoolean("webpay");
    public static final Set<String> refundUsers = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    private static String base;
    private static int nextId = 10001;
    private static final Random RANDOM = new Random();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Boolean> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> activities = new HashMap<>();

    private static class Account {
        String id, name, email = "", password = "", openid = "", session = "";
        final Set<String> sessions = new HashSet<>();
        int setPassword;
    }

    /** Starts the server once, points the app's address properties at it and returns its base address. */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StubServers::handle);
                Thread starter = new Thread(server::start); // its daemon flag passes to the server's thread,
                starter.setDaemon(true);                    // so the server never keeps the JVM alive
                starter.start();
                starter.join();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("velvonex.api", base + "/v1/");
        System.setProperty("velvonex.hw", base);
        System.setProperty("velvonex.data", base);
        System.setProperty("oblaren.config", base + "/ard");
        return base;
    }

    /** The last verification code issued for this email. */
    public static synchronized String codeFor(String email) {
        return codes.get(email);
    }

    /** Orders made at order/create/, in order, each with whether order/sdkNotify/ confirmed it. */
    public static synchronized Map<String, Boolean> orders() {
        return new LinkedHashMap<>(orders);
    }

    /** Every request so far as "path body". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            in.transferTo(buf);
            String body = buf.toString("UTF-8");
            requests.add(path + " " + body);
            String answer;
            String type = "application/json; charset=utf-8";
            if (failing.contains(path)) {
                send(ex, 500, "text/plain", "failing");
                return;
            } else if (path.startsWith("/v1/")) {
                JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (StubServers.class) {
                    answer = api(path.substring(4), req).toString();
                }
            } else if (path.startsWith("/user/")) {
                Map<String, String> form = new HashMap<>();
                for (String kv : body.split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p.length == 2) form.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
                }
                synchronized (StubServers.class) {
                    answer = social(path, form).toString();
                }
            } else if (path.equals("/api/FBActivityReport") || path.equals("/ard/upinfo")) {
                answer = ok(null).toString();
            } else if (path.equals("/ard/appcommon/appconfig.txt")) {
                answer = new JSONObject().put(APP_ID, new JSONObject().put("gameId", "1")
                        .put("resdomain", base + "/game").put("enterFile", "/indexForApp.html").put("appDesc", "stand-in game")
                        .put("openChangeUser", "false").put("appExtInfo", "").put("upInfoPath", base + "/ard/upinfo")).toString();
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/gift/")) {
                send(ex, 200, "image/png", Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
                return;
            } else if (path.equals("/pay/web.html")) {
                answer = "<html><body><h3>Stand-in web pay</h3>"
                        + "<button onclick='android.notifyPayResult(\"{\\\"status\\\":200}\")'>Pay</button>"
                        + "<button onclick='android.notifyPayResult(\"{\\\"status\\\":201}\")'>Cancel</button></body></html>";
                type = "text/html; charset=utf-8";
            } else {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            send(ex, 200, type, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static JSONObject api(String api, JSONObject req) throws Exception {
        JSONObject u = req.optJSONObject("user");
        if (u == null) u = new JSONObject();
        JSONObject verify = req.optJSONObject("verify");
        String email = s(u, "email");
        Account a;
        switch (api) {
            case "randomUser":
                a = add("guest" + nextId, "", randomString("abcdefghjkmnpqrstuvwxyz23456789", 8));
                newSession(a);
                return ok(new JSONObject().put("user", user(a).put("password", a.password)));
            case "verify":
                if (!email.contains("@")) return err("1006", "Invalid email address");
                String action = s(verify, "api_action");
                if (action.equals("register") && byEmail(email) != null) return err("1005", "This email is already registered");
                if (action.equals("forgetPassword") && byEmail(email) == null) return err("1002", "Account does not exist");
                String code = randomString("0123456789", 6);
                codes.put(email, code);
                System.out.println("[stub server] verification code for " + email + ": " + code);
                return ok(null);
            case "register":
                if (!code(email, verify)) return err("1004", "Wrong verification code");
                if (byEmail(email) != null) return err("1005", "This email is already registered");
                if (s(u, "password").isEmpty()) return err("1006", "Password is empty");
                a = add(email, email, s(u, "password"));
                a.setPassword = 1;
                return ok(null);
            case "authorize/":
                if (u.optInt("user_type") >= 2) {
                    if (s(u, "openid").isEmpty()) return err("1006", "Missing openid");
                    a = byKey("openid", s(u, "openid"));
                    if (a == null) {
                        a = add(s(u, "user_name").isEmpty() ? s(u, "user_from") + nextId : s(u, "user_name"), "", "");
                        a.openid = s(u, "openid");
                    }
                } else {
                    a = byKey("user_name", s(u, "user_name"));
                    if (a == null) a = byEmail(email);
                    if (a == null) return err("1002", "Account does not exist");
                    if (!passwordOk(a, s(u, "password"))) return err("1003", "Wrong password");
                }
                newSession(a);
                return ok(new JSONObject().put("user", user(a)));
            case "forgetPassword":
                if (!code(email, verify)) return err("1004", "Wrong verification code");
                a = byEmail(email);
                if (a == null) return err("1002", "Account does not exist");
                a.password = s(u, "new_password");
                return ok(null);
            case "changePassword":
            case "changePasswordV2":
                a = find(u);
                if (a == null) return err("1002", "Account does not exist");
                if (!passwordOk(a, s(u, "password"))) return err("1003", "Wrong old password");
                a.password = s(u, "new_password");
                return ok(null);
            case "user/setPassword":
                a = find(u);
                if (a == null) return err("1002", "Account does not exist");
                a.password = s(u, "new_password");
                a.setPassword = 1;
                return ok(null);
            case "emailOperate":
                a = find(u);
                if (a == null) return err("1002", "Account does not exist");
                if (!code(email, verify)) return err("1004", "Wrong verification code");
                Account other = byEmail(email);
                if (other != null && other != a) return err("1005", "This email is already bound to another account");
                a.email = email;
                return ok(null);
            case "bindAccount":
                a = find(u);
                if (a == null) return err("1002", "Account does not exist");
                Account owner = byKey("openid", s(u, "openid"));
                if (owner != null && owner != a) return err("1007", "This account is already bound to another user");
                a.openid = s(u, "openid");
                return ok(null);
            case "order/fetchAllPayments/":
                return ok(new JSONObject().put("web_pay_status", webPay ? "1" : "0").put("web_pay_url", base + "/pay/web.html"));
            case "order/productIdMapping/":
                String product = s(req.optJSONObject("game_product"), "product_id");
                if (product.isEmpty()) return err("2003", "Unknown product");
                return ok(new JSONObject().put("channel_product_id", product));
            case "order/create/":
                a = byKey("user_id", s(u, "user_id"));
                if (a == null || !a.sessions.contains(s(u, "access_token"))) return err("1008", "Please sign in again");
                String sn = "VX" + System.currentTimeMillis() + nextId++;
                orders.put(sn, false);
                return ok(new JSONObject().put("order", new JSONObject().put("order_sn", sn)));
            case "order/sdkNotify/":
                String orderSn = s(req.optJSONObject("order"), "order_sn");
                if (!orders.containsKey(orderSn)) return err("2001", "Order not found");
                if (s(req.optJSONObject("channel_product"), "channel_data").isEmpty()) return err("2002", "No purchase data");
                orders.put(orderSn, true);
                return ok(null);
            case "user/isMaliciousRefunds/":
                return ok(new JSONObject().put("is_malicious_refunds_user", refundUsers.contains(s(u, "user_id"))));
            case "suspendTab/obtain/":
                return ok(new JSONArray().put(new JSONObject().put("item_identifier", "personal"))
                        .put(new JSONObject().put("item_identifier", "faq")));
            case "suspendTab/faq":
                return ok(new JSONArray().put(new JSONObject().put("title", "How do I bind an email?").put("content", "Open the personal page and tap bind email.").put("type", 1))
                        .put(new JSONObject().put("title", "I forgot my password").put("content", "Use forgot password on the sign-in page.").put("type", 1)));
            case "suspendTab/getServiceEmail":
                return ok(new JSONObject().put("email", "support@game.example"));
            case "share/getShareContent":
                return ok(new JSONObject().put("title", "Stand-in game").put("content", "Come and play").put("link", base + "/game"));
            case "gift/getGiftInfo/":
                return ok(new JSONObject().put("content", new JSONArray().put(base + "/gift/1.png").put(base + "/gift/2.png")));
            case "log":
                return ok(null);
            default:
                return err("404", "Unknown api " + api);
        }
    }

    private static JSONObject social(String path, Map<String, String> form) throws Exception {
        String uid = String.valueOf(form.get("user_id"));
        switch (path) {
            case "/user/getFBActivityInfoList":
                return ok(new JSONObject()
                        .put("like", new JSONObject().put("like_fans_link", base + "/fans").put("data", activity(uid, "like", 1)))
                        .put("share", new JSONObject().put("data", activity(uid, "share", 2)).put("share_title", "Stand-in game")
                                .put("share_content", "Come and play").put("share_content_link", base + "/game").put("share_picture_link", base + "/gift/1.png"))
                        .put("invite", new JSONObject().put("data", activity(uid, "invite", 3)).put("invite_title", "Stand-in game")
                                .put("invite_content", "Join me")));
            case "/user/notifyFBActivity":
                activities.merge(uid + form.get("activity_type"), 1, Integer::sum);
                return ok(null);
            case "/user/inviteApi":
                return ok(null);
            default:
                return err("404", "Unknown path " + path);
        }
    }

    private static JSONArray activity(String uid, String type, int id) throws Exception {
        return new JSONArray().put(new JSONObject().put("activity_id", id).put("icon_link", base + "/gift/" + id + ".png")
                .put("activity_des", type + " once").put("reward_des", "100 gems")
                .put("finish_num", activities.getOrDefault(uid + type, 0)).put("specified_num", 1));
    }

    private static Account add(String name, String email, String password) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.name = name;
        a.email = email;
        a.password = password;
        accounts.add(a);
        return a;
    }

    private static void newSession(Account a) {
        a.session = UUID.randomUUID().toString();
        a.sessions.add(a.session);
    }

    private static JSONObject user(Account a) throws Exception {
        return new JSONObject().put("user_id", a.id).put("user_name", a.name).put("session_id", a.session)
                .put("email", a.email).put("set_password", a.setPassword);
    }

    /** The account a request names: by id, session, name, openid, then email. */
    private static Account find(JSONObject u) {
        for (String key : new String[]{"user_id", "access_token", "user_name", "openid", "email"}) {
            Account a = byKey(key, s(u, key));
            if (a != null) return a;
        }
        return null;
    }

    private static Account byKey(String key, String value) {
        if (value.isEmpty()) return null;
        for (Account a : accounts) {
            String v = key.equals("user_id") ? a.id : key.equals("access_token") ? (a.sessions.contains(value) ? value : "")
                    : key.equals("user_name") ? a.name : key.equals("openid") ? a.openid : a.email;
            if (value.equals(v)) return a;
        }
        return null;
    }

    private static Account byEmail(String email) {
        return byKey("email", email);
    }

    /** Takes the code issued for this email; true when it matches. */
    private static boolean code(String email, JSONObject verify) {
        String code = codes.get(email);
        if (code == null || !code.equals(s(verify, "code"))) return false;
        codes.remove(email);
        return true;
    }

    /** A guest's server-made password is also accepted as the app hashes it (MD5 hex). */
    private static boolean passwordOk(Account a, String sent) throws Exception {
        if (a.password.isEmpty()) return false;
        if (sent.equals(a.password)) return true;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(a.password.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        return sent.equalsIgnoreCase(md5.toString());
    }

    private static String s(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key);
    }

    private static String randomString(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static JSONObject ok(Object content) throws Exception {
        JSONObject o = new JSONObject().put("ret", "1").put("msg", "success");
        return content == null ? o : o.put("content", content);
    }

    private static JSONObject err(String ret, String msg) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the servers of the earlier SDK (002_ralsavel: SDKManagerBuilder, JNISDKManager, SDKActivity):
 * the base host (/api/base, /cp/user/info, /avatar), the user centre it hands out (sign-in, register, SMS code,
 * orders, game server) and the H5 pages of SDKActivity.
 * The SDK reaches it with -Dralsavel.legacy.host=<url()> (see baseHost); /api/base answers the user-centre
 * and H5 hosts under the same server (/legacy/uc, /legacy/h5).
 */
package com.ralsavel.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LegacyPaths {

    /** The base host's paths stand at the root: -Dralsavel.legacy.host=<url()>. */
    public static final String BASE = "";
    public static final String UC = "/legacy/uc";
    public static final String H5 = "/legacy/h5";
    /** The request-sign secret of the client's UserInfoProcess (a placeholder there, so here too). */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private static final Map<StubServer, LegacyPaths> INSTANCES = Collections.synchronizedMap(new WeakHashMap<StubServer, LegacyPaths>());

    /** user name (mobile or e-mail) → password */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** token → user name */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** mobile → the last SMS code sent (what the player's phone would show) */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** orderId → the order's fields, with "state" (unpaid) and "user" */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** token → last zone info submitted (cpId, zoneName, roleName) */
    public final Map<String, Map<String, String>> zones = new ConcurrentHashMap<>();
    /** token → URL of the uploaded avatar */
    public final Map<String, String> avatars = new ConcurrentHashMap<>();

    private final StubServer server;
    private final Random random = new Random();
    private final AtomicInteger seq = new AtomicInteger();

    private LegacyPaths(StubServer server) {
        this.server = server;
    }

    /** This area's state on that server. */
    public static LegacyPaths of(StubServer s) {
        return INSTANCES.get(s);
    }

    /** The value for -Dralsavel.legacy.host (HostConfig's base host). */
    public static String baseHost(StubServer s) {
        return s.url() + BASE;
    }

    static void register(StubServer s) {
        LegacyPaths p = new LegacyPaths(s);
        INSTANCES.put(s, p);
        s.route(BASE + "/api/base", p::base);
        s.route(BASE + "/cp/user/info", p::userInfo);
        s.route(BASE + "/avatar", p::avatar);
        s.route(UC + "/user/signin", p::signIn);
        s.route(UC + "/user/create", p::create);
        s.route(UC + "/sms/send", p::sms);
        s.route(UC + "/orders", p::order);
        s.route(UC + "/game/server", p::gameServer);
        for (String page : new String[] {"home", "forget", "terms", "feedback"}) {
            final String name = page;
            s.route(H5 + "/" + page + ".html", c -> page(name));
        }
    }

    private static StubServer.Reply ok(String dataJson) {
        return StubServer.Reply.json("{\"status\":1,\"message\":\"ok\"" + (dataJson == null ? "" : ",\"data\":" + dataJson) + "}");
    }

    private static StubServer.Reply fail(String message) {
        return StubServer.Reply.json("{\"status\":0,\"message\":\"" + esc(message) + "\"}");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The caller's token: the TOKEN header that the SDK's HttpClient sends, else a token parameter. */
    private static String token(StubServer.Call c) {
        String t = c.header("TOKEN");
        return t != null ? t : c.params().get("token");
    }

    // GET /api/base: hosts and salt, and whether the caller's token is known
    private StubServer.Reply base(StubServer.Call c) {
        String t = token(c);
        boolean exists = t != null && tokens.containsKey(t);
        return ok("{\"salt\":\"s" + Integer.toHexString(random.nextInt()) + "\",\"server_host\":\"" + server.url() + UC
                + "\",\"h5_host\":\"" + server.url() + H5 + "\",\"tokenExists\":" + exists + "}");
    }

    // POST /user/signin: username, password
    private StubServer.Reply signIn(StubServer.Call c) {
        Map<String, String> p = c.params();
        String name = p.get("username");
        String pw = users.get(name == null ? "" : name);
        if (pw == null || !pw.equals(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        String token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, name);
        return ok("{\"token\":\"" + token + "\"}");
    }

    // POST /user/create: mobile (with its SMS code) or email, password
    private StubServer.Reply create(StubServer.Call c) {
        Map<String, String> p = c.params();
        String mobile = p.get("mobile");
        String name = mobile != null ? mobile : p.get("email");
        if (name == null || name.isEmpty() || p.get("password") == null || p.get("password").length() < 6) {
            return fail("参数错误");
        }
        if (mobile != null && (p.get("code") == null || !p.get("code").equals(codes.get(mobile)))) {
            return fail("验证码错误");
        }
        if (users.containsKey(name)) {
            return fail("账号已存在");
        }
        users.put(name, p.get("password"));
        codes.remove(name);
        return ok(null);
    }

    // GET /sms/send: mobile
    private StubServer.Reply sms(StubServer.Call c) {
        String mobile = c.params().get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号码格式错误");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    // POST /orders: cpId, zoneName, roleName, amount, returnUrl, returnData; the order stays unpaid
    private StubServer.Reply order(StubServer.Call c) {
        String user = tokens.get(String.valueOf(token(c)));
        if (user == null) {
            return fail("请先登录");
        }
        Map<String, String> p = c.params();
        if (!String.valueOf(p.get("amount")).matches("\\d+\\.\\d\\d")) {
            return fail("金额错误");
        }
        String orderId = "O" + System.currentTimeMillis() + seq.incrementAndGet();
        Map<String, String> o = new ConcurrentHashMap<>(p);
        o.put("user", user);
        o.put("state", "unpaid");
        orders.put(orderId, o);
        return ok("{\"orderId\":\"" + orderId + "\"}");
    }

    // POST /game/server: cpId, zoneName, roleName
    private StubServer.Reply gameServer(StubServer.Call c) {
        String t = token(c);
        if (t == null || !tokens.containsKey(t)) {
            return fail("请先登录");
        }
        zones.put(t, c.params());
        return ok(null);
    }

    // GET /cp/user/info: token, data, sign = md5("/sdk/cp/user/info" + data + secret)
    private StubServer.Reply userInfo(StubServer.Call c) throws Exception {
        Map<String, String> p = c.params();
        String data = String.valueOf(p.get("data"));
        if (!md5("/sdk/cp/user/info" + data + SIGN_SECRET).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        String user = tokens.get(String.valueOf(p.get("token")));
        if (user == null) {
            return fail("token无效");
        }
        return ok("{\"userName\":\"" + esc(user) + "\",\"request\":" + data + "}");
    }

    // POST /avatar: multipart with the JPEG "avatar" and the "token"
    private StubServer.Reply avatar(StubServer.Call c) {
        String type = c.header("Content-Type");
        String t = multipartText(c, type, "token");
        byte[] img = multipartPart(c.body, type, "avatar");
        if (t == null || !tokens.containsKey(t)) {
            return fail("请先登录");
        }
        if (img == null || img.length < 2 || (img[0] & 0xff) != 0xFF || (img[1] & 0xff) != 0xD8) {
            return fail("图片格式错误");
        }
        String url = server.url() + BASE + "/avatar/" + t + "-" + seq.incrementAndGet() + ".jpg";
        avatars.put(t, url);
        return ok("{\"avatar\":\"" + url + "\"}");
    }

    private static String multipartText(StubServer.Call c, String type, String name) {
        byte[] b = multipartPart(c.body, type, name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The body of the part named name in a multipart/form-data body, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String sepText = new String(sep, StandardCharsets.ISO_8859_1);
        int at = latin.indexOf(sepText);
        while (at >= 0) {
            int headEnd = latin.indexOf("\r\n\r\n", at);
            int next = latin.indexOf(sepText, at + sep.length);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = latin.substring(at, headEnd);
            if (head.contains("name=\"" + name + "\"")) {
                int from = headEnd + 4;
                int to = next - 2; // the CRLF before the next boundary
                byte[] out = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A plain H5 page that uses the ttigame bridge and defines back() and showAvatar(). */
    private static StubServer.Reply page(String name) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>\n"
                + "<h3 id=\"title\">" + name + "</h3><img id=\"avatar\"><p id=\"info\"></p><p id=\"msg\"></p>\n"
                + "<button onclick=\"ttigame.updateAvatar()\">avatar</button>\n"
                + "<button onclick=\"ttigame.app_backToGame()\">back to game</button>\n"
                + "<script>\n"
                + "var token = window.ttigame ? ttigame.app_getToken() : '';\n"
                + "document.getElementById('info').textContent = window.ttigame ? ttigame.app_getBaseInfo() : '';\n"
                + "function back() { history.back(); }\n"
                + "function showAvatar(status, message, avatar) {\n"
                + "  document.getElementById('msg').textContent = message;\n"
                + "  if (avatar) { document.getElementById('avatar').src = avatar; }\n"
                + "  if (window.ttigame) { ttigame.app_tips(message); }\n"
                + "}\n"
                + "</script></body></html>\n";
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in for the SDK's base server (/api/base/index, /api/user/signin stat, /api/pushmessage/place) and the
 * user-centre (uc) paths of login and register (/base token check, /user/signin, /user/create, /sms/send).
 * /api/base/index answers with this server's own address as uc, h5 and sdk host, and a salt.
 * Users, tokens and sent codes are kept in memory; one demo user is there from the start.
 * Answers use the SDK's envelope {"status":1,"data":X} or {"status":code,"message":m}.
 */
package com.ralsavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkPaths {
    public static final String DEMO_USER = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    public static final String SALT = "stub-salt";

    private static final Map<StubServer, SdkPaths> BY_SERVER = new WeakHashMap<>();

    /** username (mobile or email) → user record */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** token → username */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** mobile → last code sent */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final Random random = new Random();

    static void register(StubServer s) {
        SdkPaths p = new SdkPaths();
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, p);
        }
        p.addUser(DEMO_USER, null, DEMO_PASSWORD);

        s.route("/api/base/index", call -> {
            JSONObject data = new JSONObject();
            data.put("server_host", s.url());
            data.put("h5_host", s.url());
            data.put("sdk_host", s.url());
            data.put("salt", SALT);
            return ok(data);
        });
        s.route("/base", call -> {
            JSONObject data = new JSONObject();
            data.put("tokenExists", p.userOf(call) != null);
            return ok(data);
        });
        s.route("/user/signin", call -> {
            Map<String, String> in = call.params();
            JSONObject user = p.users.get(String.valueOf(in.get("username")));
            if (user == null || !user.getString("password").equals(in.get("password"))) {
                return error(1001, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            p.tokens.put(token, user.getString("username"));
            return ok(p.publicUser(user, token));
        });
        s.route("/sms/send", call -> {
            String mobile = call.params().get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return error(1003, "手机号不能为空");
            }
            p.codes.put(mobile, String.format("%06d", p.random.nextInt(1000000)));
            return ok(null);
        });
        s.route("/user/create", call -> {
            Map<String, String> in = call.params();
            String mobile = in.get("mobile");
            String email = in.get("email");
            String name = mobile != null ? mobile : email;
            if (name == null || p.users.containsKey(name)) {
                return error(1004, "该账号已注册");
            }
            if (mobile != null && (in.get("code") == null || !in.get("code").equals(p.codes.get(mobile)))) {
                return error(1002, "验证码错误");
            }
            p.codes.remove(name);
            p.addUser(mobile, email, in.get("password"));
            return ok("注册成功");
        });
        s.route("/api/user/signin", call -> ok(new JSONObject()));
        s.route("/api/pushmessage/place", call -> {
            String place = call.params().get("place");
            JSONObject notice = new JSONObject();
            notice.put("id", "zf".equals(place) ? 2 : 1);
            notice.put("title", "zf".equals(place) ? "充值公告" : "系统公告");
            notice.put("content", "zf".equals(place) ? "<p>充值即时到账</p>" : "<p>欢迎来到示例游戏</p>");
            notice.put("pushed_at", "2026-01-01 10:00:00");
            JSONObject push = new JSONObject();
            push.put("id", 1);
            push.put("content", "<p>欢迎来到示例游戏</p>");
            JSONObject feedback = new JSONObject();
            feedback.put("content", "");
            feedback.put("updated_at", "");
            JSONObject data = new JSONObject();
            data.put("place", notice);
            data.put("first_pushmessage_data", push);
            data.put("first_feedback_data", feedback);
            return ok(data);
        });
    }

    /** The state of one server's paths (for tests: users, tokens, codes). */
    public static SdkPaths of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    public void addUser(String mobile, String email, String password) {
        JSONObject u = new JSONObject();
        u.put("id", String.valueOf(nextId.getAndIncrement()));
        u.put("username", mobile != null ? mobile : email);
        u.put("mobile", mobile == null ? "" : mobile);
        u.put("email", email == null ? "" : email);
        u.put("password", password);
        u.put("nickname", "玩家" + u.getString("id"));
        users.put(u.getString("username"), u);
    }

    /** Adds a token for a user that signed in elsewhere (the app store); returns the token. */
    public String issueToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    /** The user that the request's TOKEN header or token parameter names, or null. */
    public JSONObject userOf(StubServer.Call call) {
        String token = call.header("TOKEN");
        if (token == null || token.isEmpty()) {
            token = call.params().get("token");
        }
        String name = token == null ? null : tokens.get(token);
        return name == null ? null : users.get(name);
    }

    JSONObject publicUser(JSONObject user, String token) {
        JSONObject out = new JSONObject();
        out.put("id", user.getString("id"));
        out.put("mobile", user.getString("mobile"));
        out.put("email", user.getString("email"));
        out.put("nickname", user.getString("nickname"));
        out.put("avatar", "");
        out.put("token", token);
        return out;
    }

    static StubServer.Reply ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("status", 1);
        o.put("data", data);
        o.put("message", "");
        return StubServer.Reply.json(JSON.toJSONString(o));
    }

    static StubServer.Reply error(int status, String message) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("message", message);
        return StubServer.Reply.json(JSON.toJSONString(o));
    }
}

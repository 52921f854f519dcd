/*
 * Stand-in for the payment server's ipay account paths: login, register (SMS code), pay password,
 * small-amount limit and the bound game accounts. Requests and replies go through PayPaths' pay
 * envelope codec; passwords arrive RSA-encrypted ("!!0001" + Base64) and are decrypted with the
 * stand-in's key. The SMS code is not sent anywhere: a test reads it with smsCode(phone).
 */
package com.ralsavel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountPaths {

    /** One ipay account as the stand-in keeps it. */
    public static class User {
        public final String loginName;
        public final String userID;
        public String password;
        public String payPwd;
        public int noPwdLimit;
        public String token;
        public String voucher;
        /** Bound game accounts, OpenInfo {ID, LName, BTime, AName}. */
        public final List<JSONObject> bindings = new ArrayList<>();

        User(String loginName, String userID, String password) {
            this.loginName = loginName;
            this.userID = userID;
            this.password = password;
        }

        /** "T" with a pay password, else "R". */
        public String accountType() {
            return payPwd == null ? "R" : "T";
        }
    }

    private static final Map<StubServer, AccountPaths> BY_SERVER = new ConcurrentHashMap<>();
    /** Of the stand-in started last: PayPaths' /c/o/beg has no server at hand. */
    private static volatile AccountPaths last;

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    /** The game account a bind request binds when the session's order names no player. */
    public String gameAccount = "player_1";
    public String gameName = "示例游戏";
    /** ClientCfg.ServiceUrl of a session: the service centre's help page. */
    public String helpUrl;
    /** The checkout state of the same stand-in: its balance and the sessions' players. */
    private PayPaths pay;

    static void register(StubServer s) {
        AccountPaths a = new AccountPaths();
        a.helpUrl = s.url() + "/help";
        a.pay = PayPaths.of(s);
        BY_SERVER.put(s, a);
        last = a;
        s.route("/help", c -> new StubServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><h3>服务中心</h3><p>客服电话：<a href=\"tel:4000000000\">400-000-0000</a></p></body></html>"
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        s.route("/c/o/login", c -> PayPaths.handle(c, a::login));
        s.route("/c/o/rlogin", c -> PayPaths.handle(c, a::login));
        s.route("/c/o/reg", c -> PayPaths.handle(c, a::reg));
        s.route("/c/o/regcode", c -> PayPaths.handle(c, a::regcode));
        s.route("/c/o/ckregcode", c -> PayPaths.handle(c, a::ckregcode));
        s.route("/c/o/ckppwd", c -> PayPaths.handle(c, a::ckppwd));
        s.route("/c/o/seta", c -> PayPaths.handle(c, a::seta));
        s.route("/c/o/list", c -> PayPaths.handle(c, a::list));
        s.route("/c/o/bind", c -> PayPaths.handle(c, a::bind));
        s.route("/c/o/unbind", c -> PayPaths.handle(c, a::unbind));
    }

    /** The account paths' state of one running stand-in. */
    public static AccountPaths of(StubServer s) {
        return BY_SERVER.get(s);
    }

    /** Creates an account without a pay password (type R). */
    public synchronized User addUser(String loginName, String password) {
        User u = new User(loginName, "U" + (1000 + nextId++), password);
        u.token = UUID.randomUUID().toString();
        u.voucher = UUID.randomUUID().toString();
        users.put(loginName, u);
        return u;
    }

    public User user(String loginName) {
        return users.get(loginName);
    }

    /** The code the stand-in "sent" by SMS to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds a bound game account to a user's list. */
    public synchronized JSONObject addBinding(User u, String lname, String aname) throws Exception {
        JSONObject o = new JSONObject();
        o.put("ID", nextId++);
        o.put("LName", lname);
        o.put("BTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.put("AName", aname);
        u.bindings.add(o);
        return o;
    }

    /** The user a request speaks for: Auth Token, Auth name + voucher, or header TokenID. */
    public User userOf(JSONObject req) {
        JSONObject auth = req.optJSONObject("Auth");
        if (auth != null) {
            String token = auth.optString("Token", "");
            if (!token.isEmpty()) {
                for (User u : users.values()) {
                    if (token.equals(u.token)) {
                        return u;
                    }
                }
            }
            if (auth.optInt("LoginType") == 2) {
                User u = users.get(auth.optString("LoginName"));
                if (u != null && auth.optString("PassWord").equals(u.voucher)) {
                    return u;
                }
            }
        }
        String tokenId = req.optString("TokenID", "");
        if (!tokenId.isEmpty()) {
            for (User u : users.values()) {
                if (tokenId.equals(u.token)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * For /c/o/beg: the session's ServiceUrl, and for a signed-in user (Auth) the account's type,
     * name, limit and its Open in place of the defaults, and its User (the token of later requests).
     */
    public static void joinBeg(JSONObject req, JSONObject body) throws Exception {
        AccountPaths a = last;
        if (a == null) {
            return;
        }
        JSONObject cfg = body.optJSONObject("ClientCfg");
        if (cfg != null && !cfg.has("ServiceUrl")) {
            cfg.put("ServiceUrl", a.helpUrl);
        }
        User u = a.userOf(req);
        if (u != null) {
            JSONObject acc = body.getJSONObject("AccountInfo");
            JSONObject mine = a.accountJson(u);
            for (String k : new String[] {"AccountType", "LoginName", "AccountID", "NoPwdLimit"}) {
                acc.put(k, mine.get(k));
            }
            body.put("Open", a.openJson(u, req)).put("User", a.userJson(u));
        }
    }

    /** AccountInfo of the request's user, or null for a guest. */
    public JSONObject accountInfo(JSONObject req) throws Exception {
        User u = userOf(req);
        return u == null ? null : accountJson(u);
    }

    JSONObject accountJson(User u) throws Exception {
        JSONObject a = new JSONObject();
        a.put("AccountType", u.accountType());
        a.put("LoginName", u.loginName);
        a.put("AccountID", u.userID);
        a.put("NoPwdLimit", u.noPwdLimit);
        a.put("ResrcList", new JSONArray().put(new JSONObject().put("ResrcType", 10).put("ResrcInfo", String.valueOf(pay.balance))));
        return a;
    }

    /** The game account of the request's session: the player its order names, else gameAccount. */
    String player(JSONObject req) {
        String p = pay.playerOf(req);
        return p == null ? gameAccount : p;
    }

    /** Open {ID, Bind}: 1 when the session's game account is bound to the user, else 0. */
    JSONObject openJson(User u, JSONObject req) throws Exception {
        int bind = 0;
        String player = player(req);
        for (JSONObject o : u.bindings) {
            if (player.equals(o.optString("LName"))) {
                bind = 1;
            }
        }
        return new JSONObject().put("ID", u.userID).put("Bind", bind);
    }

    JSONObject userJson(User u) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("LoginName", u.loginName).put("UserID", u.userID).put("Token", u.token)
                .put("Voucher", u.voucher).put("TExpire", now + 3600_000L).put("VoExpire", now + 30L * 86400_000L);
    }

    /** Body of the login and register replies: User, AccountInfo, Open. */
    private JSONObject signedIn(User u, JSONObject req) throws Exception {
        return new JSONObject().put("User", userJson(u)).put("AccountInfo", accountJson(u)).put("Open", openJson(u, req));
    }

    private static JSONObject body(JSONObject req) {
        JSONObject b = req.optJSONObject("Body");
        return b == null ? new JSONObject() : b;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** 六位数字、非全同、非连续递增或递减 */
    private static boolean isWeakPayPwd(String p) {
        boolean same = true, up = true, down = true;
        for (int i = 1; i < p.length(); i++) {
            int d = p.charAt(i) - p.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    synchronized JSONObject login(JSONObject req) throws Exception {
        JSONObject b = body(req);
        User u = users.get(b.optString("LoginName"));
        String pwd = b.optString("PassWord");
        boolean okPwd = u != null && (b.optInt("LoginType") == 2 ? pwd.equals(u.voucher)
                : u.password.equals(PayPaths.decryptPwd(pwd)));
        if (!okPwd) {
            return PayPaths.fail(3101, "账号或密码错误，请重新输入");
        }
        u.token = UUID.randomUUID().toString();
        if (b.optInt("IsBind") == 1) {
            bindGame(u, req);
        }
        return PayPaths.ok(signedIn(u, req));
    }

    synchronized JSONObject regcode(JSONObject req) throws Exception {
        String phone = body(req).optString("Phone");
        if (!isPhone(phone)) {
            return PayPaths.fail(3103, "手机号码格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return PayPaths.ok(new JSONObject().put("Wait", "60"));
    }

    synchronized JSONObject ckregcode(JSONObject req) throws Exception {
        JSONObject b = body(req);
        String code = smsCodes.get(b.optString("Phone"));
        if (code == null || !code.equals(b.optString("SmsCode"))) {
            return PayPaths.fail(3104, "短信验证码错误");
        }
        return PayPaths.ok(null);
    }

    /** The registration password is the account's login and pay password. */
    synchronized JSONObject reg(JSONObject req) throws Exception {
        JSONObject b = body(req);
        String name = b.optString("LoginName");
        if (users.containsKey(name)) {
            return PayPaths.fail(3102, "该手机号已注册");
        }
        if (b.has("SmsCode") && !b.optString("SmsCode").equals(smsCodes.get(name))) {
            return PayPaths.fail(3104, "短信验证码错误");
        }
        String pwd = PayPaths.decryptPwd(b.optString("PassWord"));
        User u = addUser(name, pwd);
        u.payPwd = pwd;
        smsCodes.remove(name);
        if (b.optInt("IsBind") == 1) {
            bindGame(u, req);
        }
        return PayPaths.ok(signedIn(u, req));
    }

    synchronized JSONObject ckppwd(JSONObject req) throws Exception {
        User u = userOf(req);
        if (u == null) {
            return PayPaths.fail(2020, "查询用户信息失败");
        }
        if (u.payPwd == null || !u.payPwd.equals(PayPaths.decryptPwd(body(req).optString("PayPwd")))) {
            return PayPaths.fail(6411, "支付密码错误，请重新输入");
        }
        return PayPaths.ok(new JSONObject().put("AccountInfo", accountJson(u)));
    }

    synchronized JSONObject seta(JSONObject req) throws Exception {
        User u = userOf(req);
        if (u == null) {
            return PayPaths.fail(2020, "查询用户信息失败");
        }
        JSONObject b = body(req);
        if (b.has("NoPwdLimit")) {
            u.noPwdLimit = b.getInt("NoPwdLimit");
        } else {
            String old = b.optString("OldPayPwd", "");
            if (old.isEmpty() ? u.payPwd != null : !PayPaths.decryptPwd(old).equals(u.payPwd)) {
                return PayPaths.fail(6411, "原支付密码错误");
            }
            String pwd = PayPaths.decryptPwd(b.optString("PayPwd"));
            if (!pwd.matches("\\d{6}") || isWeakPayPwd(pwd)) {
                return PayPaths.fail(6400, "支付密码不能含有连续递增、递减或相同的数字");
            }
            u.payPwd = pwd;
            if (b.optInt("IsBind") == 1) {
                bindGame(u, req);
            }
        }
        return PayPaths.ok(new JSONObject().put("AccountInfo", accountJson(u)).put("Open", openJson(u, req)));
    }

    private JSONObject bindList(User u, JSONObject req) throws Exception {
        return new JSONObject().put("Open", openJson(u, req)).put("OInfs", new JSONArray(u.bindings));
    }

    private void bindGame(User u, JSONObject req) throws Exception {
        String player = player(req);
        for (JSONObject o : u.bindings) {
            if (player.equals(o.optString("LName"))) {
                return;
            }
        }
        addBinding(u, player, gameName);
    }

    synchronized JSONObject list(JSONObject req) throws Exception {
        User u = userOf(req);
        return u == null ? PayPaths.fail(2020, "查询用户信息失败") : PayPaths.ok(bindList(u, req));
    }

    synchronized JSONObject bind(JSONObject req) throws Exception {
        User u = userOf(req);
        if (u == null) {
            return PayPaths.fail(2020, "查询用户信息失败");
        }
        bindGame(u, req);
        return PayPaths.ok(bindList(u, req));
    }

    synchronized JSONObject unbind(JSONObject req) throws Exception {
        User u = userOf(req);
        if (u == null) {
            return PayPaths.fail(2020, "查询用户信息失败");
        }
        int id = body(req).optInt("ID", -1);
        for (Iterator<JSONObject> it = u.bindings.iterator(); it.hasNext(); ) {
            if (it.next().optInt("ID") == id) {
                it.remove();
                return PayPaths.ok(bindList(u, req));
            }
        }
        return PayPaths.fail(3113, "该账号未绑定");
    }
}

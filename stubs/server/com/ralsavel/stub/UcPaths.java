/*
 * Stand-in for the SDK makers' user-centre (h5) and base-server paths of the account screens, the
 * notices, the trades, the feedback and the pay centre:
 *   h5:   /profile, /information, /pwd/change, /smscode, /forgetpwd/check, /pwd/rest
 *   base: /api/pushmessage/list|detail, /api/user/tradeList, /api/count/inlineViewCount|clickViewCount,
 *         /api/question/list, /api/feedback/create|list|detail|apply (+ /api/feedback/file for the uploaded
 *         images), /api/pay/order|dopay|status, /avatar.png; WeChat's https pay page: WxPayPages
 * Users and tokens are SdkPaths' (the login stand-in). Everything else is kept in memory here and every
 * answer is computed from the request. An order stays unpaid: only a test's own call (markPaid) pays it.
 * Answers use the SDK's envelope {"status":1,"data":X} or {"status":code,"message":m}.
 */
package com.ralsavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class UcPaths {

    private static final Map<StubServer, UcPaths> BY_SERVER = new WeakHashMap<>();

    /** One feedback thread. */
    public static class FeedbackThread {
        public final int id;
        public final String user;
        public volatile String status = "needreply";
        public volatile String updatedAt;
        /** The text fields of the first submit (type, cat, qq, mobile, content, sdk_version, ...). */
        public final Map<String, String> fields;
        public final List<JSONObject> messages = new CopyOnWriteArrayList<>();

        FeedbackThread(int id, String user, Map<String, String> fields) {
            this.id = id;
            this.user = user;
            this.fields = fields;
        }
    }

    /** mobile → the last retrieval code sent by /smscode */
    public final Map<String, String> retrieveCodes = new ConcurrentHashMap<>();
    /** resetCode → username, from /forgetpwd/check for /pwd/rest */
    public final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    /** order_sn → order, in the order they were placed */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final Map<Integer, FeedbackThread> threads = new ConcurrentHashMap<>();
    /** The "type" of each view and click count received. */
    public final List<String> inlineViews = new CopyOnWriteArrayList<>();
    public final List<String> clickViews = new CopyOnWriteArrayList<>();
    /** Pay methods answered by /api/pay/order: code → on. The order of the map is the server's order. */
    public final Map<String, Boolean> payMethods = new LinkedHashMap<>();
    private final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final Random random = new Random();
    private final StubServer server;
    private WxPayPages wxPages;

    private UcPaths(StubServer server) {
        this.server = server;
        payMethods.put("alipay", true);
        payMethods.put("wx", true);
        payMethods.put("upacp", true);
        payMethods.put("fentenix", true);
    }

    static void register(StubServer s) {
        UcPaths p = new UcPaths(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, p);
        }

        // ---- h5: profile, nickname, password ----
        s.route("/profile", call -> {
            JSONObject user = p.sdk().userOf(call);
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            JSONObject out = p.sdk().publicUser(user, call.params().get("token"));
            out.put("avatar", s.url() + "/avatar.png");
            return SdkPaths.ok(out);
        });
        s.route("/avatar.png", call -> new StubServer.Reply(200, "image/png", avatar()));
        s.route("/information", call -> {
            JSONObject user = p.sdk().userOf(call);
            String nick = call.params().get("nickname");
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            if (nick == null || nick.trim().isEmpty()) {
                return SdkPaths.error(1011, "昵称不能为空");
            }
            user.put("nickname", nick);
            return SdkPaths.ok(null);
        });
        s.route("/pwd/change", call -> {
            JSONObject user = p.sdk().userOf(call);
            Map<String, String> in = call.params();
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            if (!user.getString("password").equals(in.get("old_password"))) {
                return SdkPaths.error(1012, "旧密码错误");
            }
            user.put("password", in.get("new_password"));
            return SdkPaths.ok(null);
        });

        // ---- h5: password retrieval ----
        s.route("/smscode", call -> {
            Map<String, String> in = call.params();
            String mobile = in.get("mobile");
            if ("1".equals(in.get("exist")) && p.byMobile(mobile) == null) {
                return SdkPaths.error(1020, "该手机号未注册");
            }
            p.retrieveCodes.put(mobile, String.format("%06d", p.random.nextInt(1000000)));
            return SdkPaths.ok(null);
        });
        s.route("/forgetpwd/check", call -> {
            Map<String, String> in = call.params();
            String mobile = in.get("mobile");
            String email = in.get("email");
            JSONObject user;
            if (mobile != null && !mobile.isEmpty()) {
                user = p.byMobile(mobile);
                if (user == null) {
                    return SdkPaths.error(1020, "该手机号未注册");
                }
                String code = p.retrieveCodes.get(mobile);
                if (code == null || !code.equals(in.get("code"))) {
                    return SdkPaths.error(1021, "验证码错误或已过期");
                }
                p.retrieveCodes.remove(mobile);
            } else {
                user = p.byEmail(email);
                if (user == null) {
                    return SdkPaths.error(1022, "该邮箱未绑定账号");
                }
            }
            String resetCode = Long.toHexString(p.random.nextLong());
            p.resetCodes.put(resetCode, user.getString("username"));
            JSONObject data = new JSONObject();
            data.put("resetCode", resetCode);
            return SdkPaths.ok(data);
        });
        s.route("/pwd/rest", call -> {
            Map<String, String> in = call.params();
            String name = in.get("code") == null ? null : p.resetCodes.remove(in.get("code"));
            String pwd = in.get("new_password");
            if (name == null) {
                return SdkPaths.error(1023, "重置链接已失效，请重新找回");
            }
            if (pwd == null || pwd.length() < 6) {
                return SdkPaths.error(1024, "密码长度必须6-20个字符");
            }
            p.sdk().users.get(name).put("password", pwd);
            return SdkPaths.ok(null);
        });

        // ---- base: notices ----
        s.route("/api/pushmessage/list", call -> {
            JSONArray list = new JSONArray();
            for (int id : page(call, 23)) {
                JSONObject n = new JSONObject();
                n.put("id", id);
                n.put("title", "公告" + id + "：版本更新说明");
                list.add(n);
            }
            return SdkPaths.ok(list);
        });
        s.route("/api/pushmessage/detail", call -> {
            int id = intOf(call.params().get("id"), -1);
            if (id < 1 || id > 23) {
                return SdkPaths.error(1030, "公告不存在");
            }
            JSONObject n = new JSONObject();
            n.put("id", id);
            n.put("title", "公告" + id + "：版本更新说明");
            n.put("pushed_at", "2026-01-" + String.format("%02d", 1 + id % 28) + " 10:00:00");
            n.put("content", "<p>新版本已上线，修复了若干问题。</p><p><a href=\"" + s.url() + "/notice/page?id=" + id
                    + "\">查看详情</a></p>");
            return SdkPaths.ok(n);
        });
        s.route("/notice/page", call -> new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><head><title>公告详情</title></head><body>公告 " + call.params().get("id") + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8)));

        // ---- base: trades, counts, FAQ ----
        s.route("/api/user/tradeList", call -> {
            JSONObject user = p.sdk().userOf(call);
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : p.ordersOf(user.getString("username"))) {
                list.add(o);
            }
            return SdkPaths.ok(list);
        });
        s.route("/api/count/inlineViewCount", call -> {
            p.inlineViews.add(call.params().get("type"));
            return SdkPaths.ok(null);
        });
        s.route("/api/count/clickViewCount", call -> {
            p.clickViews.add(call.params().get("type"));
            return SdkPaths.ok(null);
        });
        s.route("/api/question/list", call -> {
            JSONArray list = new JSONArray();
            for (int id : page(call, 25)) {
                JSONObject q = new JSONObject();
                q.put("id", id);
                q.put("title", "问题" + id + "：充值后没有到账怎么办？");
                q.put("answer", "答案" + id + "：请稍等几分钟后重新登录游戏，仍未到账请提交反馈。");
                list.add(q);
            }
            return SdkPaths.ok(list);
        });

        // ---- base: feedback ----
        s.route("/api/feedback/create", call -> {
            JSONObject user = p.sdk().userOf(call);
            Multipart form = Multipart.parse(call);
            String content = form.fields.get("content");
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            if (content == null || content.trim().isEmpty()) {
                return SdkPaths.error(1040, "反馈内容不能为空");
            }
            FeedbackThread t = new FeedbackThread(p.nextId.getAndIncrement(), user.getString("username"), form.fields);
            p.threads.put(t.id, t);
            JSONObject m = p.addMessage(t, 0, content, form.files);
            return SdkPaths.ok(m);
        });
        s.route("/api/feedback/apply", call -> {
            JSONObject user = p.sdk().userOf(call);
            Multipart form = Multipart.parse(call);
            FeedbackThread t = p.threads.get(intOf(form.fields.get("id"), -1));
            String content = form.fields.get("content");
            if (user == null || t == null || !t.user.equals(user.getString("username"))) {
                return SdkPaths.error(1041, "反馈不存在");
            }
            if ("over".equals(t.status)) {
                return SdkPaths.error(1042, "该反馈已结束");
            }
            if ((content == null || content.trim().isEmpty()) && form.files.isEmpty()) {
                return SdkPaths.error(1040, "反馈内容不能为空");
            }
            t.status = "needreply";
            return SdkPaths.ok(p.addMessage(t, 0, content, form.files));
        });
        s.route("/api/feedback/list", call -> {
            JSONObject user = p.sdk().userOf(call);
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            List<FeedbackThread> mine = new ArrayList<>();
            for (FeedbackThread t : p.threads.values()) {
                if (t.user.equals(user.getString("username"))) {
                    mine.add(t);
                }
            }
            mine.sort((a, b) -> b.id - a.id);
            JSONArray list = new JSONArray();
            for (int i : page(call, mine.size())) {
                FeedbackThread t = mine.get(i - 1);
                JSONObject o = new JSONObject();
                o.put("id", t.id);
                o.put("content", t.messages.get(0).getString("content"));
                o.put("status", t.status);
                o.put("updated_at", t.updatedAt);
                list.add(o);
            }
            return SdkPaths.ok(list);
        });
        s.route("/api/feedback/detail", call -> {
            JSONObject user = p.sdk().userOf(call);
            FeedbackThread t = p.threads.get(intOf(call.params().get("id"), -1));
            if (user == null || t == null || !t.user.equals(user.getString("username"))) {
                return SdkPaths.error(1041, "反馈不存在");
            }
            return SdkPaths.ok(new JSONArray(new ArrayList<Object>(t.messages)));
        });
        s.route("/api/feedback/file", call -> {
            byte[] b = p.files.get(intOf(call.params().get("id"), -1));
            return b == null ? StubServer.Reply.text(404, "no file") : new StubServer.Reply(200, "image/jpeg", b);
        });

        // ---- base: pay centre ----
        s.route("/api/pay/order", call -> {
            JSONObject user = p.sdk().userOf(call);
            Map<String, String> in = call.params();
            if (user == null) {
                return SdkPaths.error(1010, "登录已过期，请重新登录");
            }
            double spend = in.get("spend") == null ? 0 : Double.parseDouble(in.get("spend"));
            if (spend <= 0) {
                return SdkPaths.error(2001, "订单金额错误");
            }
            JSONObject o = p.placeOrder(user.getString("username"), in.get("wares_name"), in.get("spend"));
            o.put("server_name", in.get("server_name"));
            o.put("role_name", in.get("role_name"));
            o.put("cp_order_sn", in.get("cp_order_sn"));
            o.put("return_url", in.get("return_url"));
            o.put("return_data", in.get("return_data"));
            JSONArray methods = new JSONArray();
            synchronized (p.payMethods) {
                for (Map.Entry<String, Boolean> e : p.payMethods.entrySet()) {
                    JSONObject m = new JSONObject();
                    m.put("payCode", e.getKey());
                    m.put("isOn", e.getValue());
                    m.put("payName", payName(e.getKey()));
                    m.put("payIco", "sdk_pay_" + e.getKey());
                    methods.add(m);
                }
            }
            JSONObject data = new JSONObject();
            data.put("order_sn", o.getString("order_sn"));
            data.put("paycontroll", methods);
            return SdkPaths.ok(data);
        });
        s.route("/api/pay/dopay", call -> {
            Map<String, String> in = call.params();
            JSONObject o = in.get("order_sn") == null ? null : p.orders.get(in.get("order_sn"));
            String type = in.get("pay_type");
            Boolean on;
            synchronized (p.payMethods) {
                on = p.payMethods.get(type);
            }
            if (o == null) {
                return SdkPaths.error(2002, "订单不存在");
            }
            if (on == null || !on) {
                return SdkPaths.error(2003, "不支持该支付方式");
            }
            o.put("pay_method", type);
            String sn = o.getString("order_sn");
            String payData;
            switch (type) {
                case "fentenix":
                    JSONObject d = new JSONObject();
                    d.put("transid", "T" + sn);
                    d.put("appid", "YOUR_FENTENIX_APP_ID");
                    payData = d.toJSONString();
                    // the cashier's /c/o/beg finds this order by its transid
                    PayPaths.of(p.server).placeOrder("T" + sn, o.getString("wares_name"), o.getString("spend"),
                            o.getString("username"));
                    break;
                case "wx":
                    // the https H5 page of the order, served by WxPayPages
                    payData = "https://127.0.0.1:" + p.wxPages().port() + "/wxpay/page?order_sn=" + sn;
                    break;
                case "alipay":
                    payData = "out_trade_no=\"" + sn + "\"&subject=\"" + o.getString("wares_name") + "\"&total_fee=\""
                            + o.getString("spend") + "\"&sign_type=\"RSA\"";
                    break;
                default:
                    payData = String.format("%021d", Math.abs(sn.hashCode()));
                    break;
            }
            JSONObject data = new JSONObject();
            data.put("pay_data", payData);
            return SdkPaths.ok(data);
        });
        s.route("/api/pay/status", call -> {
            JSONObject o = p.orders.get(String.valueOf(call.params().get("order_sn")));
            if (o == null) {
                return SdkPaths.error(2002, "订单不存在");
            }
            JSONObject data = new JSONObject();
            data.put("status", String.valueOf(o.getIntValue("status")));
            return SdkPaths.ok(data);
        });
    }

    /** The WeChat H5 pay page server, started at its first use (a test stops it). */
    public synchronized WxPayPages wxPages() {
        try {
            if (wxPages == null) {
                wxPages = new WxPayPages();
            }
            return wxPages;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The state of one server's paths (for tests). */
    public static UcPaths of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    private SdkPaths sdk() {
        return SdkPaths.of(server);
    }

    /** Places an unpaid order (status 1) for a user, as /api/pay/order does. */
    public JSONObject placeOrder(String username, String waresName, String spend) {
        JSONObject o = new JSONObject();
        int n = nextOrder.getAndIncrement();
        o.put("id", n);
        o.put("order_sn", "SN" + (20260000 + n));
        o.put("username", username);
        o.put("wares_name", waresName);
        o.put("spend", spend);
        o.put("status", 1);
        o.put("game_name", "示例游戏");
        o.put("pay_method_real", "");
        o.put("created_at", now());
        orders.put(o.getString("order_sn"), o);
        return o;
    }

    /** A test's own call: the order is paid (status 2) by the given method. */
    public void markPaid(String orderSn, String payMethodName) {
        JSONObject o = orders.get(orderSn);
        o.put("status", 2);
        o.put("pay_method_real", payMethodName);
    }

    /** The newest order placed, or null. */
    public JSONObject lastOrder() {
        JSONObject last = null;
        for (JSONObject o : orders.values()) {
            if (last == null || o.getIntValue("id") > last.getIntValue("id")) {
                last = o;
            }
        }
        return last;
    }

    /** Switches the pay methods /api/pay/order answers: only these are on. */
    public void payMethodsOn(String... codes) {
        synchronized (payMethods) {
            for (Map.Entry<String, Boolean> e : payMethods.entrySet()) {
                e.setValue(false);
            }
            for (String c : codes) {
                payMethods.put(c, true);
            }
        }
    }

    /** A feedback thread as /api/feedback/create makes it: the player's text and images; returns its id. */
    public int addThread(String username, String content, byte[]... images) {
        FeedbackThread t = new FeedbackThread(nextId.getAndIncrement(), username, new LinkedHashMap<String, String>());
        threads.put(t.id, t);
        List<byte[]> list = new ArrayList<>();
        for (byte[] img : images) {
            list.add(img);
        }
        addMessage(t, 0, content, list);
        return t.id;
    }

    /** A staff answer in a feedback thread (shown on the left), which marks it replied. */
    public void staffReply(int threadId, String content) {
        FeedbackThread t = threads.get(threadId);
        addMessage(t, 7, content, new ArrayList<byte[]>());
        t.status = "replied";
    }

    /** Closes a feedback thread ("over"): no more replies. */
    public void closeThread(int threadId) {
        threads.get(threadId).status = "over";
    }

    private JSONObject addMessage(FeedbackThread t, int operatorId, String content, List<byte[]> images) {
        StringBuilder urls = new StringBuilder();
        for (byte[] img : images) {
            int fid = nextId.getAndIncrement();
            files.put(fid, img);
            urls.append(urls.length() == 0 ? "" : ",").append(server.url()).append("/api/feedback/file?id=").append(fid);
        }
        JSONObject m = new JSONObject();
        m.put("id", t.id);
        m.put("content", content == null ? "" : content);
        m.put("files", urls.toString());
        m.put("operator_id", operatorId);
        m.put("operator", operatorId == 0 ? "" : "客服");
        m.put("status", t.status);
        m.put("created_at", now());
        m.put("updated_at", m.getString("created_at"));
        t.messages.add(m);
        t.updatedAt = m.getString("created_at");
        return m;
    }

    List<JSONObject> ordersOf(String username) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (username.equals(o.getString("username"))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return out;
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : sdk().users.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject byEmail(String email) {
        for (JSONObject u : sdk().users.values()) {
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.getString("email"))) {
                return u;
            }
        }
        return null;
    }

    private static String payName(String code) {
        switch (code) {
            case "alipay":
                return "支付宝";
            case "wx":
                return "微信支付";
            case "upacp":
                return "银联支付";
            default:
                return "其他支付";
        }
    }

    /** The 1-based item numbers of the requested page (page, pagesize) out of total. */
    private static List<Integer> page(StubServer.Call call, int total) {
        Map<String, String> in = call.params();
        int page = Math.max(1, intOf(in.get("page"), 1));
        int size = Math.max(1, intOf(in.get("pagesize"), 10));
        List<Integer> ids = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(total, page * size); i++) {
            ids.add(i);
        }
        return ids;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] avatar() throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E9E4F));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 10, 24, 24);
        g.fillOval(10, 38, 44, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A multipart/form-data body: its text fields and its files (the parts with a filename). */
    static class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<byte[]> files = new ArrayList<>();

        static Multipart parse(StubServer.Call call) {
            Multipart m = new Multipart();
            String type = call.header("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                m.fields.putAll(call.params());
                return m;
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            // ISO-8859-1 keeps one char per byte, so file bytes survive the split
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                String name = attr(headers, "name");
                if (name == null) {
                    continue;
                }
                if (attr(headers, "filename") != null) {
                    m.files.add(value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    m.fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            m.fields.putAll(call.query);
            return m;
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return mt.find() ? mt.group(1) : null;
        }
    }
}

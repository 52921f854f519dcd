/*
 * Stand-in for the payment server's checkout paths (/c/o/beg, /c/o/pay, /c/o/qr) and for its pay
 * envelope, which every /c/o/* path shares (AccountPaths registers through handle()).
 *
 * Envelope (README, "Key setting"): the request body is {"data": D, "encryptkey": "001" +
 * KeySeq(5) + RSA(K)}; D = Base64(AES(Base64(P) + "#" + P, K)), or that text itself when the SDK
 * sends "fentenix-secret: no". K is read with the stand-in's private key (StubKeys). The reply is
 * {"data": Base64(AES(md5hex(J) + "#" + J, K))} (plain in plain mode), J = {"RetCode","ErrMsg","Body"}.
 *
 * State lives in memory per running stand-in (of(server)); orders stay unpaid until a test calls
 * markPaid. The pay-result sign (AppRespSign) is made with a key pair of this stand-in, so a
 * signature check against a key built into the SDK fails, as it must.
 */
package com.ralsavel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPaths {

    /** A path's logic on the decrypted request; returns the reply JSON {RetCode, ErrMsg, Body?}. */
    public interface Handler {
        JSONObject handle(JSONObject request) throws Exception;
    }

    /** One order placed through /c/o/pay. */
    public static class Order {
        public final String orderId;
        public final String transId;
        public final int payType;
        public final int amount;
        /** The pay password as the player typed it, or null when none was sent. */
        public final String payPwd;
        public final JSONObject body;
        public volatile boolean paid;

        Order(String orderId, String transId, int payType, int amount, String payPwd, JSONObject body) {
            this.orderId = orderId;
            this.transId = transId;
            this.payType = payType;
            this.amount = amount;
            this.payPwd = payPwd;
            this.body = body;
        }
    }

    private static final Map<StubServer, PayPaths> BY_SERVER = new ConcurrentHashMap<>();
    /** Decrypted requests by path, of the stand-in started last (handle() has no server at hand). */
    private static final Map<String, List<JSONObject>> REQUESTS = new ConcurrentHashMap<>();

    // --- what the next /c/o/beg answers; a test changes these before startPay ---
    /** RetCode of /c/o/beg; not 0 refuses the session with begErrMsg. */
    public int begRetCode = 0;
    public String begErrMsg = "订单已失效";
    /** View.PayView: 1 virtual-coin hub, 2 mini hub, else the normal hub. */
    public int payView = 0;
    /** View.ReqPayPwd: 1 asks for the pay password. */
    public int reqPayPwd = 0;
    /** View.LeadRegFlag of /c/o/beg and /c/o/qr: what follows a payment (3 leads to setting the pay password). */
    public int leadRegFlag = 0;
    /** AccountInfo.AccountType: "Q" not logged in, "R", "T" (with a pay password). */
    public String accountType = "R";
    public String loginName = "player_1";
    /** Virtual-coin balance in fen (ResrcType 10). */
    public int balance = 10000;
    public int noPwdLimit = 0;
    /** Bound cards (ResrcType 20), each "bindid,bankname,cardtype,lastno". */
    public final List<String> cards = new ArrayList<>();
    /** The order's pay types: PaytypeList entries. */
    public final JSONArray payTypes = new JSONArray();
    /** The account's recharge types: RechrTypeList entries. */
    public final JSONArray rechrTypes = new JSONArray();
    /** ClientCfg.Rech / BankRech: the charge amounts in yuan. */
    public String rech = "10-50-100";
    public String bankRech = "100-500";
    /** ClientCfg.MobiCfg / GameCfg: the phone and game cards, "id:name:amounts:noLen:pwdLen|...". */
    public String mobiCfg = "SZX:神州行:5-10-30-50:17:18|UNICOM:联通卡:20-30-50:15:19";
    public String gameCfg = "JCARD:骏网一卡通:1-5-10-30:16:16";
    public String serviceTel = "400-000-0000";
    /** Used when CPOrder carries no transdata and names no known transid. */
    public String defaultWares = "示例商品";
    public int defaultPrice = 600;
    /** The pay password of the default account (a session with no signed-in ipay user). */
    public String payPwd = "135790";

    /** RetCode and ErrMsg of an unpaid order's /c/o/qr (a re-poll code). */
    public int unpaidRetCode = 6900;

    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Orders placed elsewhere (the pay centre) by the transid handed to the SDK, shaped as a transdata. */
    private final Map<String, JSONObject> transOrders = new ConcurrentHashMap<>();
    /** The app user of the order each device (TerminalID) began last: the player of its session. */
    private final Map<String, String> players = new ConcurrentHashMap<>();
    private StubServer server;
    private int nextId = 1;
    private final KeyPair signKeys;

    PayPaths() throws Exception {
        payTypes.put(payType(5, "星云币", 0));
        payTypes.put(payType(401, "支付宝", 100));
        payTypes.put(payType(403, "微信支付", 1000));
        payTypes.put(payType(4, "银联支付", 100));
        payTypes.put(payType(6, "快捷支付", 100));
        rechrTypes.put(payType(401, "支付宝", 1000));
        rechrTypes.put(payType(4, "银联支付", 1000));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        signKeys = gen.generateKeyPair();
    }

    /** A pay type entry: Discount 100, Minpayfee in fen, Maxpayfee 500000, no password asked. */
    public static JSONObject payType(int type, String desc, int minPayFee) throws Exception {
        return new JSONObject().put("PayType", type).put("PayTypeDesc", desc).put("Discount", 100)
                .put("RechrRate", 0).put("IfSplit", 0).put("Minpayfee", minPayFee)
                .put("Maxpayfee", 500000).put("IfCheckPwd", 0);
    }

    static void register(StubServer s) {
        PayPaths p;
        try {
            p = new PayPaths();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        REQUESTS.clear();
        p.server = s;
        BY_SERVER.put(s, p);
        s.route("/c/o/beg", c -> handle(c, p::beg));
        s.route("/c/o/pay", c -> handle(c, p::pay));
        s.route("/c/o/qr", c -> handle(c, p::qr));
    }

    /** The checkout state of one running stand-in. */
    public static PayPaths of(StubServer s) {
        return BY_SERVER.get(s);
    }

    /** The decrypted requests (header, Body, Auth) that reached a path, oldest first. */
    public static List<JSONObject> requests(String path) {
        List<JSONObject> l = REQUESTS.get(path);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<>(l);
    }

    // ---------------------------------------------------------------- the envelope codec

    /** Decrypts the request, runs the handler and encrypts its reply with the request's key. */
    public static StubServer.Reply handle(StubServer.Call call, Handler handler) throws Exception {
        JSONObject envelope = new JSONObject(call.bodyText());
        boolean plain = "no".equalsIgnoreCase(call.header("fentenix-secret"));
        String key = StubKeys.requestKey(envelope.getString("encryptkey"));
        String data = envelope.getString("data");
        String text = plain ? data : StubKeys.aesDecrypt(data, key);
        int split = text.indexOf('#');
        String json = text.substring(split + 1);
        String prefix = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        JSONObject reply;
        if (split < 0 || !prefix.equals(text.substring(0, split))) {
            reply = fail(1002, "消息签名验证错误");
        } else {
            JSONObject request = new JSONObject(json);
            REQUESTS.computeIfAbsent(call.path, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>())
                    .add(request);
            reply = handler.handle(request);
        }
        String out = reply.toString();
        out = StubKeys.digest(out) + "#" + out;
        return StubServer.Reply.json(new JSONObject().put("data", plain ? out : StubKeys.aesEncrypt(out, key)).toString());
    }

    /** A password as the SDK sends it ("!!0001" + RSA), back to plain text. */
    public static String decryptPwd(String encoded) throws Exception {
        return StubKeys.decryptPwd(encoded);
    }

    public static JSONObject ok(JSONObject body) throws Exception {
        JSONObject r = new JSONObject().put("RetCode", 0).put("ErrMsg", "");
        if (body != null) {
            r.put("Body", body);
        }
        return r;
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("RetCode", code).put("ErrMsg", msg);
    }

    private static JSONObject body(JSONObject req) {
        JSONObject b = req.optJSONObject("Body");
        return b == null ? new JSONObject() : b;
    }

    // ---------------------------------------------------------------- paths

    synchronized JSONObject beg(JSONObject req) throws Exception {
        if (begRetCode != 0) {
            return fail(begRetCode, begErrMsg);
        }
        String cpOrder = body(req).optString("CPOrder");
        String wares = defaultWares;
        int price = defaultPrice;
        JSONObject t = null;
        // transdata=URLenc(json)&sign=...: the merchant's wares and price (yuan)
        if (cpOrder.startsWith("transdata=")) {
            int end = cpOrder.indexOf("&sign=");
            t = new JSONObject(URLDecoder.decode(
                    cpOrder.substring("transdata=".length(), end < 0 ? cpOrder.length() : end), "UTF-8"));
        } else if (cpOrder.startsWith("transid=")) {
            t = transOrders.get(StubServer.parseForm(cpOrder).get("transid"));
        }
        String transId = "T" + String.format("%08d", nextId++);
        if (t != null) {
            wares = t.optString("waresname", wares);
            if (t.has("price")) {
                price = (int) Math.round(t.getDouble("price") * 100);
            }
            transId = t.optString("transid", transId);
            players.put(req.optString("TerminalID"), t.optString("appuserid"));
        }
        JSONObject order = new JSONObject().put("TransID", transId)
                .put("AppName", "示例游戏").put("WaresName", wares)
                .put("Feeinfo", new JSONObject().put("FeeID", "F1").put("Price", price).put("FeeTip", "单次购买"))
                .put("PaytypeList", payTypes);
        JSONObject body = new JSONObject().put("AccountInfo", account()).put("OrderInfo", order)
                .put("View", new JSONObject().put("PayView", payView).put("ReqPayPwd", reqPayPwd)
                        .put("LeadRegFlag", leadRegFlag))
                .put("ClientCfg", new JSONObject().put("Rech", rech).put("BankRech", bankRech)
                        .put("ServiceTel", serviceTel).put("CfgVersion", "1")
                        .put("MobiCfg", mobiCfg).put("GameCfg", gameCfg))
                .put("RechrTypeList", rechrTypes)
                .put("Open", new JSONObject().put("ID", "").put("Bind", -1));
        AccountPaths.joinBeg(req, body);
        return ok(body);
    }

    private JSONObject account() throws Exception {
        JSONArray res = new JSONArray();
        res.put(new JSONObject().put("ResrcType", 10).put("ResrcInfo", String.valueOf(balance)));
        if (!cards.isEmpty()) {
            res.put(new JSONObject().put("ResrcType", 20)
                    .put("ResrcInfo", URLEncoder.encode(String.join("&", cards), "UTF-8")));
        }
        return new JSONObject().put("AccountType", accountType).put("LoginName", loginName)
                .put("AccountID", "A" + loginName).put("AStatus", "0").put("NoPwdLimit", noPwdLimit)
                .put("ResrcList", res);
    }

    synchronized JSONObject pay(JSONObject req) throws Exception {
        JSONObject b = body(req);
        String pwd = b.optString("PayPwd", "");
        String plainPwd = pwd.isEmpty() ? null : decryptPwd(pwd);
        AccountPaths.User u = AccountPaths.of(server).userOf(req);
        if (plainPwd != null && !plainPwd.equals(u == null ? payPwd : u.payPwd)) {
            return fail(6411, "支付密码错误，请重新输入");
        }
        Order o = new Order("P" + String.format("%08d", nextId++), b.optString("TransId", ""),
                b.optInt("PayType"), b.optInt("Amount"), plainPwd, b);
        orders.put(o.orderId, o);
        return ok(new JSONObject().put("PayOrderInfo", new JSONObject().put("OrderID", o.orderId)
                .put("PayChannel", ChannelPaths.payChannel(o.payType)).put("PayParam", ChannelPaths.payParam(o))));
    }

    synchronized JSONObject qr(JSONObject req) throws Exception {
        Order o = orders.get(body(req).optString("OrderID"));
        if (o == null) {
            return fail(6904, "订单不存在");
        }
        if (!o.paid) {
            return fail(unpaidRetCode, "订单未支付");
        }
        JSONObject data = new JSONObject().put("transid", o.orderId).put("cporderid", o.transId)
                .put("money", o.amount / 100.0).put("result", 0);
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(signKeys.getPrivate());
        s.update(data.toString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(s.sign());
        String appRespSign = "&signdata=" + URLEncoder.encode(data.toString(), "UTF-8") + "&sign="
                + URLEncoder.encode(sign, "UTF-8") + "&signtype=RSA";
        return ok(new JSONObject()
                .put("PayOrderInfo", new JSONObject().put("PayResult", 0).put("AppRespSign", appRespSign))
                .put("AccountInfo", account())
                .put("View", new JSONObject().put("LeadRegFlag", leadRegFlag)));
    }

    /** Makes an order placed elsewhere known under the transid that was handed to the SDK for it. */
    public void placeOrder(String transId, String waresName, String price, String appUser) throws Exception {
        transOrders.put(transId, new JSONObject().put("transid", transId).put("waresname", waresName)
                .put("price", price).put("appuserid", appUser));
    }

    /** The player of the request's session: the app user of the order its device began, or null. */
    public String playerOf(JSONObject req) {
        String p = players.get(req.optString("TerminalID"));
        return p == null || p.isEmpty() ? null : p;
    }

    // ---------------------------------------------------------------- for tests

    /** Marks an order paid: the next /c/o/qr of it answers success. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        o.paid = true;
        if (o.payType == 5) {
            balance -= o.amount;
        }
    }

    /** The order placed last, or null. */
    public synchronized Order lastOrder() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }
}

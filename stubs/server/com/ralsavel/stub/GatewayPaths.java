/*
 * Stand-in for the one-click bank card gateway (/abs, the SDK's RequestManager2 → HttpConnection,
 * setting fentenix.gateway.host). Each request is the pay envelope ({"data", "encryptkey"}, the AES
 * key RSA-encrypted under the stand-in's key, StubKeys) holding the header, TokenID, CmdID
 * (1 page, 2 resend SMS, 3 result) and Body {PageID, ElementList[{Name, Value}]}. Every reply is
 * encrypted with that request's key: the one-click path always expects encrypted replies.
 *
 * Pages of one flow (one TokenID): card number → card details → SMS code → result.
 * - cardno: 14–19 digits starting with 62 (debit: name, ID, phone) or 4/5 (credit: + CVN2, expiry);
 *   any other prefix is unsupported (1001), another length is refused (1010).
 * - cardinfo: every asked field present → an SMS code is "sent" (a test reads it with smsCode)
 *   and the SMS page follows (SmsCheckTip, GetSmsTime). A bound card's flow starts there
 *   (payParam with its phone).
 * - verifycode: the right code → 0 (then the SDK polls the result); a wrong one → 3001.
 * - resend (CmdID 2): a new code once the details are in.
 * - result (CmdID 3): 106 pending until a test's own markPaid(token); then 0.
 */
package com.ralsavel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayPaths {

    public static final String PATH = "/abs";

    /** One pay flow as the stand-in keeps it. */
    public static class Flow {
        public final String tokenId;
        public String cardNum;
        public JSONArray asked = new JSONArray();
        /** The fields of the card details page, by name. */
        public final Map<String, String> details = new ConcurrentHashMap<>();
        public String smsCode;
        public int smsSent;
        public boolean verified;
        public boolean paid;

        Flow(String tokenId) {
            this.tokenId = tokenId;
        }
    }

    private static final Map<StubServer, GatewayPaths> BY_SERVER = new ConcurrentHashMap<>();

    private final Map<String, Flow> flows = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The countdown the SMS page asks for (GetSmsTime), in seconds. */
    public int smsSeconds = 60;

    /** The gateway of the stand-in started last (ChannelPaths.payParam has no server at hand). */
    private static volatile GatewayPaths last;

    static void register(StubServer s) {
        GatewayPaths g = new GatewayPaths();
        BY_SERVER.put(s, g);
        last = g;
        s.route(PATH, g::handle);
    }

    /** The gateway state of one running stand-in. */
    public static GatewayPaths of(StubServer s) {
        return BY_SERVER.get(s);
    }

    public Flow flow(String tokenId) {
        return flows.computeIfAbsent(tokenId, Flow::new);
    }

    /** The SMS code last "sent" for a flow, or null. */
    public String smsCode(String tokenId) {
        return flow(tokenId).smsCode;
    }

    /** A test's own call: the flow's result poll answers paid from now on. */
    public void markPaid(String tokenId) {
        flow(tokenId).paid = true;
    }

    /**
     * The PayParam an order reply hands to the one-click handler (PayType 6): the token and the
     * first page. A new card starts at the card number; a bound card (its details known, phone
     * given) starts at the SMS code, which is sent at once.
     */
    public synchronized String payParam(String tokenId, String boundPhone) throws Exception {
        Flow f = flow(tokenId);
        if (boundPhone == null) {
            return new JSONObject().put("TokenID", tokenId).put("PageID", "cardno")
                    .put("ElementList", new JSONArray()).put("ElementNameList", new JSONArray()).toString();
        }
        f.details.put("PhoneNum", boundPhone);
        return smsPage(f).getJSONObject("Body").put("TokenID", tokenId).toString();
    }

    /** PayParam of a one-click order (PayType 6) on /c/o/pay: its id is the flow's TokenID. */
    public static String orderPayParam(String orderId) throws Exception {
        return last.payParam(orderId, null);
    }

    private StubServer.Reply handle(StubServer.Call call) throws Exception {
        JSONObject envelope = new JSONObject(call.bodyText());
        String key = StubKeys.requestKey(envelope.getString("encryptkey"));
        String text = "no".equals(call.header("fentenix-secret"))
                ? envelope.getString("data") : StubKeys.aesDecrypt(envelope.getString("data"), key);
        JSONObject req = new JSONObject(text.substring(text.indexOf('#') + 1));
        JSONObject reply = answer(req);
        reply.put("CmdID", req.optInt("CmdID"));
        String json = reply.toString();
        return StubServer.Reply.json(new JSONObject()
                .put("data", StubKeys.aesEncrypt(StubKeys.digest(json) + "#" + json, key)).toString());
    }

    synchronized JSONObject answer(JSONObject req) throws Exception {
        Flow f = flow(req.optString("TokenID"));
        JSONObject body = req.optJSONObject("Body");
        switch (req.optInt("CmdID")) {
            case 1:
                Map<String, String> in = new ConcurrentHashMap<>();
                JSONArray list = body == null ? null : body.optJSONArray("ElementList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    in.put(e.optString("Name"), e.optString("Value"));
                }
                String page = body == null ? "" : body.optString("PageID");
                if ("cardno".equals(page)) {
                    return cardNo(f, in.get("CardNum"));
                } else if ("cardinfo".equals(page)) {
                    return cardInfo(f, in);
                } else if ("verifycode".equals(page)) {
                    return verify(f, in.get("VerifyCode"));
                }
                return reply(1, "未知页面");
            case 2:
                if (f.paid) {
                    return reply(1010, "订单已处理");
                }
                if (f.smsCode == null) {
                    return reply(5, "请先填写银行卡信息");
                }
                sendSms(f);
                return reply(0, "");
            case 3:
                if (f.paid) {
                    return reply(0, "");
                }
                if (f.verified) {
                    return reply(106, "交易处理中");
                }
                return reply(7, "请先完成支付").put("Body", new JSONObject().put("PageID", f.smsCode == null ? "cardno" : "verifycode"));
            default:
                return reply(1, "未知请求");
        }
    }

    private JSONObject cardNo(Flow f, String cardNum) throws Exception {
        if (cardNum == null || !cardNum.matches("\\d{14,19}")) {
            return reply(1010, "卡号有误，请查看支持的银行卡");
        }
        boolean debit = cardNum.startsWith("62");
        if (!debit && !cardNum.startsWith("4") && !cardNum.startsWith("5")) {
            return reply(1001, "暂不支持该银行卡");
        }
        f.cardNum = cardNum;
        f.asked = debit ? new JSONArray().put("UserName").put("CDTNum").put("PhoneNum")
                : new JSONArray().put("UserName").put("CDTNum").put("CVN2").put("TimeAvailable").put("PhoneNum");
        JSONArray shown = new JSONArray()
                .put(element("CardNum", cardNum.substring(0, 4) + " **** **** " + cardNum.substring(cardNum.length() - 4)))
                .put(element("CardType", debit ? "储蓄卡" : "信用卡"));
        return reply(0, "").put("Body", new JSONObject().put("PageID", "cardinfo")
                .put("ElementList", shown).put("ElementNameList", f.asked));
    }

    private JSONObject cardInfo(Flow f, Map<String, String> in) throws Exception {
        for (int i = 0; i < f.asked.length(); i++) {
            String name = f.asked.getString(i);
            if (!in.containsKey(name) || in.get(name).isEmpty()) {
                return reply(1002, "请填写完整的银行卡信息");
            }
        }
        f.details.putAll(in);
        return smsPage(f);
    }

    private JSONObject smsPage(Flow f) throws Exception {
        sendSms(f);
        String phone = f.details.containsKey("PhoneNum") ? f.details.get("PhoneNum") : "";
        String tip = phone.length() == 11 ? "验证码已发送至手机 " + phone.substring(0, 3) + "****" + phone.substring(7) : "验证码已发送";
        return reply(0, "").put("Body", new JSONObject().put("PageID", "verifycode")
                .put("ElementList", new JSONArray().put(element("SmsCheckTip", tip))
                        .put(element("GetSmsTime", String.valueOf(smsSeconds)))));
    }

    private JSONObject verify(Flow f, String code) throws Exception {
        if (f.smsCode == null || !f.smsCode.equals(code)) {
            return reply(3001, "验证码错误");
        }
        f.verified = true;
        return reply(0, "");
    }

    private void sendSms(Flow f) {
        f.smsCode = String.format("%06d", random.nextInt(1000000));
        f.smsSent++;
    }

    private static JSONObject element(String name, String value) throws Exception {
        return new JSONObject().put("Name", name).put("Value", value);
    }

    private static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("RetCode", code).put("ErrMsg", msg);
    }
}

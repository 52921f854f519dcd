/*
 * Stand-in for the SMS pay server that the engine's SMS pay subsystem (com.fentenix.sms, setting
 * fentenix.sms.host) talks to: /smspay/order makes an SMS order for the engine's order (appdata),
 * /smspay/confirm takes the player's confirmation. Bodies both ways are Base64 of
 * AES/ECB(md5hex(json) + "#" + json) under the transport key of com.fentenix.sms.util.AES.
 * A confirmed order stays unpaid: the operator's billing never happens here.
 */
package com.ralsavel.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SmsPaths {

    public static final String ORDER = "/smspay/order";
    public static final String CONFIRM = "/smspay/confirm";

    private static final byte[] KEY = "fentenix_sms_pay".getBytes(StandardCharsets.UTF_8);

    static void register(StubServer s) {
        // pay_order_id -> engine order id (transid)
        final Map<String, String> orders = new ConcurrentHashMap<>();
        final AtomicInteger seq = new AtomicInteger();
        s.route(ORDER, call -> {
            JSONObject req = decode(call.bodyText());
            JSONObject reply = new JSONObject();
            if (req == null) {
                return StubServer.Reply.text(400, "bad body");
            }
            String appdata = req.optString("appdata");
            int payitem = req.optInt("payitem");
            if (appdata.isEmpty() || payitem <= 0) {
                reply.put("result", "110005").put("msg", "参数错误");
            } else {
                String payOrderId = "SMS" + (1000 + seq.incrementAndGet());
                orders.put(payOrderId, appdata);
                // The stand-in's pay item is the price in fen.
                reply.put("result", "0").put("msg", "").put("user_order_id", appdata)
                        .put("pay_order_id", payOrderId).put("channel_price", payitem);
            }
            return StubServer.Reply.text(200, encode(reply.toString()));
        });
        s.route(CONFIRM, call -> {
            JSONObject req = decode(call.bodyText());
            if (req == null) {
                return StubServer.Reply.text(400, "bad body");
            }
            JSONObject reply = new JSONObject();
            String transid = req.optString("transid");
            if (!transid.equals(orders.get(req.optString("payorderid")))) {
                reply.put("result", "110001").put("msg", "订单不存在");
            } else if (!sign(transid).equals(req.optString("sign"))) {
                reply.put("result", "110002").put("msg", "签名错误");
            } else {
                reply.put("result", "0").put("msg", "");
            }
            return StubServer.Reply.text(200, encode(reply.toString()));
        });
    }

    /** The PayParam that /c/o/pay gives an SMS pay type (30, 31, 32) for an order. */
    public static String payParam(String orderId, int amount) {
        try {
            return new JSONObject().put("secure", 1).put("payitem", amount).put("smsnum", 1)
                    .put("nsext", "").put("appdata", orderId).put("notifyurl", "").put("vac", "")
                    .put("sign", sign(orderId)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String orderId) {
        return md5(orderId + "#smspay");
    }

    /** The JSON of a request body, or null when it does not decrypt or its digest is wrong. */
    public static JSONObject decode(String body) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            String text = new String(c.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            int hash = text.indexOf('#');
            String json = text.substring(hash + 1);
            return hash > 0 && text.substring(0, hash).equals(md5(json)) ? new JSONObject(json) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String encode(String json) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] out = c.doFinal((md5(json) + "#" + json).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

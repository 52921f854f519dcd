/*
 * Stand-in for the pay channels' side of the payment server: the PayParam and PayChannel that
 * /c/o/pay gives each pay type (PayPaths.pay asks here), and the Tenpay WAP cashier page with its
 * result redirect. The Tenpay page redirects to the SDK's callback_url with pay_result=0 only for
 * an order a test marked paid (PayPaths.markPaid); otherwise with pay_result=1.
 */
package com.ralsavel.stub;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ChannelPaths {

    public static final String TENPAY_PAGE = "/tenpay/wap";
    public static final String TENPAY_PAY = "/tenpay/wap/pay";

    /** url() of the stand-in started last (PayPaths.pay has no server at hand). */
    private static volatile String baseUrl = "";

    static void register(StubServer s) {
        baseUrl = s.url();
        s.route(TENPAY_PAGE, call -> {
            String order = call.query.getOrDefault("order", "");
            String cb = call.query.getOrDefault("callback", "");
            String href = TENPAY_PAY + "?order=" + URLEncoder.encode(order, "UTF-8")
                    + "&callback=" + URLEncoder.encode(cb, "UTF-8");
            String html = "<html><body><h3>财付通</h3><p>订单 " + order + "</p>"
                    + "<a id=\"pay\" href=\"" + href + "\">确认支付</a></body></html>";
            return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.route(TENPAY_PAY, call -> {
            String order = call.query.getOrDefault("order", "");
            PayPaths.Order o = PayPaths.of(s).lastOrder();
            boolean paid = o != null && o.orderId.equals(order) && o.paid;
            String target = call.query.getOrDefault("callback", "") + "?pay_result=" + (paid ? 0 : 1);
            String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
                    + "<body>" + (paid ? "支付成功" : "支付失败") + "</body></html>";
            return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** PayChannel of the order reply: UnionPay orders go through channel 107. */
    public static int payChannel(int payType) {
        return payType == 4 ? 107 : payType;
    }

    /**
     * PayParam of the order reply: Alipay an order string, Tenpay {"url": this stand-in's WAP page},
     * WeChat {"url": "weixin://..."}, UnionPay a tn, SMS the SMS order parameters (SmsPaths);
     * other types none.
     */
    public static String payParam(PayPaths.Order o) throws Exception {
        switch (o.payType) {
        case 401:
            return "partner=\"standin\"&out_trade_no=\"" + o.orderId + "\"&total_fee=\"" + o.amount / 100.0 + "\"";
        case 402:
            String payInfo = o.body.optString("PayInfo", "");
            String cb = payInfo.isEmpty() ? "" : new JSONObject(payInfo).optString("callback_url");
            return new JSONObject().put("url", baseUrl + TENPAY_PAGE + "?order=" + URLEncoder.encode(o.orderId, "UTF-8")
                    + "&callback=" + URLEncoder.encode(cb, "UTF-8")).toString();
        case 403:
            return new JSONObject().put("url", "weixin://wap/pay?prepayid=" + o.orderId).toString();
        case 4:
            return "tn" + o.orderId;
        case 30:
        case 31:
        case 32:
            return SmsPaths.payParam(o.orderId, o.amount);
        case 6:
            return GatewayPaths.orderPayParam(o.orderId);
        default:
            return "";
        }
    }
}

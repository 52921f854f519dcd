package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.pay.channel.gamepay.GamepayActivity;
import com.fentenix.pay.channel.tenpay.wap.TenpayWapPayActivity;
import com.fentenix.pay.channel.tenpay.wap.WebActivity;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.PayPaths;
import com.ralsavel.stub.SmsPaths;
import com.tencent.mm.standin.WeixinSchemeActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each pay channel from a tap on its pay type in the hub, with its stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest extends PayEngineTestBase {

    static final String ORDER = "transid=t1&appid=3000123";

    PayHubActivity hub;

    /** Opens the hub for a 6-yuan order, with these pay types (type, name) added or open from 1 fen. */
    PayHubActivity openHub(Object... types) throws Exception {
        next:
        for (int i = 0; i < types.length; i += 2) {
            for (int j = 0; j < pay.payTypes.length(); j++) {
                if (pay.payTypes.getJSONObject(j).getInt("PayType") == (Integer) types[i]) {
                    pay.payTypes.getJSONObject(j).put("Minpayfee", 1);
                    continue next;
                }
            }
            pay.payTypes.put(PayPaths.payType((Integer) types[i], (String) types[i + 1], 1));
        }
        PayTask.lastOrderInfo = null;
        return hub = openHub(ORDER, PayHubActivity.class);
    }

    /** Taps the hub's row of the pay type shown under that name (after 更多支付方式 when it is not among the first). */
    void tap(String name) {
        if (!shown(hub.getWindow().getDecorView()).contains(name)) {
            click(hub.getWindow().getDecorView(), "ll_more_paytype");
        }
        ListView list = PayTest.first(hub.getWindow().getDecorView(), ListView.class);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (name.equals(text(row, "tv_pay_type_name"))) {
                list.performItemClick(row, p, p);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no pay type " + name);
    }

    /** Gives the screen that asked for a result the result of the screen it opened. */
    void returnResult(Activity from, Intent request, Activity opened) {
        shadowOf(from).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Marks the last order paid, lets the next re-poll of the result query come and waits for the game's result. */
    void paidAtTheNextPoll() throws Exception {
        pay.markPaid(pay.lastOrder().orderId);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    /** Back on the hub, then its 确定: the game's cancel. */
    void giveUpInTheHub() {
        hub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(decor(ShadowDialog.getLatestDialog()), "b_positive_button");
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    @Test
    public void alipayCancelKeepsTheHubAndGivingUpThereEndsInTheGamesCancelCode() throws Exception {
        openHub();
        tap("支付宝");
        waitFor(() -> PayTask.lastOrderInfo != null && SDKMain.isClick);     // 6001 handled
        PayPaths.Order order = pay.lastOrder();
        assertEquals(401, order.payType);
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains(order.orderId));
        assertEquals(0, server.callsTo("/c/o/qr").size());
        assertFalse(hub.isFinishing());
        giveUpInTheHub();
        assertEquals(Collections.singletonList("2||取消支付"), results);
    }

    @Test
    public void alipay9000IsPaidAfterTheQuery() throws Exception {
        openHub();
        PayTask.nextResultStatus = "9000";
        tap("支付宝");
        waitFor(() -> server.callsTo("/c/o/qr").size() > 0);
        assertEquals(pay.lastOrder().orderId, PayPaths.requests("/c/o/qr").get(0).getJSONObject("Body").getString("OrderID"));
        paidAtTheNextPoll();
        assertTrue(results.get(0), results.get(0).startsWith("0|&signdata="));
    }

    @Test
    public void tenpayWapGiveUpCancelsAndTheSuccessRedirectEndsInTheQuery() throws Exception {
        openHub(402, "财付通");
        tap("财付通");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        TenpayWapPayActivity wap = next(hub, TenpayWapPayActivity.class);
        Intent toWeb = shadowOf(wap).peekNextStartedActivity();
        WebActivity web = next(wap, WebActivity.class);
        System.out.println("tenpay page shows: " + shown(web.getWindow().getDecorView()));
        web.onBackPressed();                                       // 是否放弃支付? 确认
        click(decor(ShadowDialog.getLatestDialog()), "b_negative_button");
        returnResult(wap, toWeb, web);
        assertTrue(wap.isFinishing());
        assertEquals(0, server.callsTo("/c/o/qr").size());

        tap("财付通");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        wap = next(hub, TenpayWapPayActivity.class);
        toWeb = shadowOf(wap).peekNextStartedActivity();
        web = next(wap, WebActivity.class);
        WebView view = (WebView) byName(web, "about_contents");
        String page = get(shadowOf(view).getLastLoadedUrl());
        pay.markPaid(pay.lastOrder().orderId);                    // the player pays on the Tenpay page
        String link = server.url() + match("href=\"([^\"]+)\"", page);
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));   // loads in place
        String redirect = match("url=([^\"]+)\"", get(link));
        assertEquals("http://127.0.0.1/?pay_result=0", redirect);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
        returnResult(wap, toWeb, web);
        waitFor(() -> !results.isEmpty());
        assertEquals(2, server.callsTo("/c/o/pay").size());
        assertTrue(results.get(0), results.get(0).startsWith("0|&signdata="));
    }

    @Test
    public void weixinLinkOpensTheStandInAppThenTheResultIsQueried() throws Exception {
        WeixinSchemeActivity.install(game);
        openHub(403, "微信支付");
        tap("微信支付");
        WeixinWapPayActivity wx = next(hub, WeixinWapPayActivity.class);
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Intent link = shadowOf(wx).getNextStartedActivity();
        String orderId = pay.lastOrder().orderId;
        assertEquals("weixin://wap/pay?prepayid=" + orderId, link.getDataString());
        assertEquals(WeixinSchemeActivity.class.getName(),
                game.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity app = Robolectric.buildActivity(WeixinSchemeActivity.class, new Intent(link)).setup().get();
        assertTrue(app.isFinishing());                            // back without paying
        returnResult(wx, link, app);
        waitFor(() -> server.callsTo("/c/o/qr").size() > 0);
        assertEquals(orderId, PayPaths.requests("/c/o/qr").get(0).getJSONObject("Body").getString("OrderID"));
        assertTrue(results.isEmpty());                             // unpaid: the query polls on
    }

    @Test
    public void unionpayOnChannel107CancelsThenSucceeds() throws Exception {
        openHub();
        tap("银联支付");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        UpPayResultActivity up = next(hub, UpPayResultActivity.class);
        Intent toPlugin = shadowOf(up).peekNextStartedActivity();
        PayActivity plugin = next(up, PayActivity.class);
        assertEquals("tn" + pay.lastOrder().orderId, PayActivity.lastTn);
        assertEquals("cancel", shadowOf(plugin).getResultIntent().getStringExtra("pay_result"));
        returnResult(up, toPlugin, plugin);
        assertTrue(up.isFinishing());
        assertEquals(0, server.callsTo("/c/o/qr").size());

        PayActivity.nextPayResult = "success";
        tap("银联支付");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        up = next(hub, UpPayResultActivity.class);
        toPlugin = shadowOf(up).peekNextStartedActivity();
        plugin = next(up, PayActivity.class);
        returnResult(up, toPlugin, plugin);
        waitFor(() -> server.callsTo("/c/o/qr").size() > 0);
        paidAtTheNextPoll();
        assertTrue(results.get(0), results.get(0).startsWith("0|&signdata="));
    }

    @Test
    public void smsOrderAndConfirmDialogReportPaying() throws Exception {
        System.setProperty("fentenix.sms.host", server.url());
        openHub(30, "移动短信");
        tap("移动短信");
        waitFor(() -> server.callsTo(SmsPaths.ORDER).size() > 0
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(decor(ShadowDialog.getLatestDialog())).contains("确认支付"));
        String orderId = pay.lastOrder().orderId;
        JSONObject smsOrder = SmsPaths.decode(server.callsTo(SmsPaths.ORDER).get(0).bodyText());
        assertEquals(orderId, smsOrder.getString("appdata"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("sms dialog shows: " + shown(decor(confirm)));
        assertTrue(text(decor(confirm), "tv_sms_pay_msg").contains("6.00元"));

        click(decor(confirm), "btn_sms_pay_confirm");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && shown(decor(ShadowDialog.getLatestDialog())).contains("回到游戏等待"));
        assertEquals(orderId, SmsPaths.decode(server.callsTo(SmsPaths.CONFIRM).get(0).bodyText()).getString("transid"));
        Dialog paying = ShadowDialog.getLatestDialog();
        System.out.println("paying dialog shows: " + shown(decor(paying)));
        click(decor(paying), "b_positive_button");                 // 回到游戏等待
        assertEquals(Collections.singletonList("4||"), results);
        assertEquals(0, server.callsTo("/c/o/qr").size());
    }

    @Test
    public void phoneCardFormListsTheValidTypesRefusesAWrongLengthAndOrders() throws Exception {
        openHub(1, "话费卡");
        tap("话费卡");
        GamepayActivity form = next(hub, GamepayActivity.class);
        View root = form.getWindow().getDecorView();
        System.out.println("card form shows: " + shown(root));
        assertTrue(shown(root).containsAll(Arrays.asList("神州行", "10.00元", "50.00元")));
        assertFalse(shown(root).contains("联通卡"));              // 20..50 yuan cannot pay 6 yuan
        assertFalse(shown(root).contains("5.00元"));

        ((EditText) byName(form, "et_card_no")).setText("1234567890");
        ((EditText) byName(form, "et_card_pwd")).setText("123456789012345678");
        click(root, "btn_card_submit");
        assertEquals("卡号应为17位", text(root, "tv_card_tip"));
        assertEquals(0, server.callsTo("/c/o/pay").size());

        ((EditText) byName(form, "et_card_no")).setText("12345678901234567");
        click(root, "btn_card_submit");
        waitFor(() -> server.callsTo("/c/o/qr").size() > 0);
        JSONObject body = PayPaths.requests("/c/o/pay").get(0).getJSONObject("Body");
        assertEquals(1, body.getInt("PayType"));
        JSONObject card = new JSONObject(body.getString("PayInfo"));
        assertEquals("SZX", card.getString("CardType"));
        assertEquals("12345678901234567", card.getString("CardNo"));
        assertEquals(1000, card.getInt("CardAmount"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void smsCancelCardBackAndAUnionpayFailureLeaveThePlayerInTheHub() throws Exception {
        System.setProperty("fentenix.sms.host", server.url());
        openHub(30, "移动短信", 1, "话费卡");
        tap("移动短信");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(decor(ShadowDialog.getLatestDialog())).contains("确认支付"));
        click(decor(ShadowDialog.getLatestDialog()), "btn_sms_pay_cancel");
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callsTo(SmsPaths.CONFIRM).size());

        tap("话费卡");
        GamepayActivity form = next(hub, GamepayActivity.class);
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        PayActivity.nextPayResult = "fail";
        tap("银联支付");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        UpPayResultActivity up = next(hub, UpPayResultActivity.class);
        Intent toPlugin = shadowOf(up).peekNextStartedActivity();
        returnResult(up, toPlugin, next(up, PayActivity.class));
        assertEquals("fail", ShadowToast.getTextOfLatestToast());

        assertEquals(0, server.callsTo("/c/o/qr").size());
        assertTrue(results.isEmpty());
        assertFalse(hub.isFinishing());
    }
}

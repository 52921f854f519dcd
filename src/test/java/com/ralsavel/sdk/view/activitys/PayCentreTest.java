package com.ralsavel.sdk.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.model.PayInfo;
import com.ralsavel.sdk.model.PayTypeInfo;
import com.ralsavel.stub.ShadowWXAPIFactory;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.WxPayPages;
import com.tencent.mm.standin.WeixinSchemeActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;


/** SDKManager.startPay: the pay centre, its channels and the way back. */
@RunWith(RobolectricTestRunner.class)
public class PayCentreTest extends UcTestBase {

    @Test
    public void payCentreShowsOrderAndMethodsOrRefuses() throws Exception {
        loginAsDemo();
        PayCenterActivity centre = open(6);
        assertEquals("60元宝", text(centre.getWindow().getDecorView(), "sdk_tv_waresname"));
        assertEquals("6.0", text(centre.getWindow().getDecorView(), "sdk_tv_pay_money"));
        GridView grid = find(centre, "sdk_gv_pay_type");
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals("支付宝", text(grid.getChildAt(0), "sdk_tv_pay_type"));
        assertEquals(View.VISIBLE, find(centre, "sdk_rl_more_pay").getVisibility());
        assertEquals("充值公告", text(centre.getWindow().getDecorView(), "sdk_tv_announcement"));
        assertEquals("60元宝", last("/api/pay/order").params().get("wares_name"));
        assertEquals("CP-1", last("/api/pay/order").params().get("cp_order_sn"));

        SDKManager.startPay(activity, new PayInfo("CP-2", "一区", "勇者", 0, "免费礼包", "http://game.example/notify", ""), callback);
        PayCenterActivity refused = next(activity, PayCenterActivity.class);
        await(() -> !results.isEmpty());
        assertEquals("3 获取支付列表失败!", results.remove(0));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void alipayCancelThenSuccess() throws Exception {
        loginAsDemo();
        PayCenterActivity centre = open(6);
        choose(centre, "alipay");
        await(() -> !results.isEmpty());
        assertEquals("5 支付取消!", results.remove(0));
        assertEquals("alipay", last("/api/pay/dopay").params().get("pay_type"));
        assertTrue(PayTask.lastOrderInfo.contains(uc().lastOrder().getString("order_sn")));
        assertFalse(centre.isFinishing());

        PayTask.nextResultStatus = "9000";
        Thread.sleep(600);
        choose(centre, "alipay");
        await(() -> !results.isEmpty());
        assertEquals("0 支付成功!", results.remove(0));
        assertTrue(centre.isFinishing());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    @Config(shadows = {ShadowWXAPIFactory.class, ShadowPageWebView.class}, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void wechatPageOpensWeixinThenUnpaidStatusOnReturnIsNoSuccess() throws Exception {
        // the WeChat app is installed (ShadowWXAPIFactory); the test trusts the stand-in's self-signed pay page
        System.setProperty("javax.net.ssl.trustStore", uc().wxPages().trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", WxPayPages.PASSWORD);
        WeixinSchemeActivity.install(activity);
        loginAsDemo();
        PayCenterActivity centre = open(6);
        choose(centre, "wx");
        await(() -> ShadowPageWebView.last != null);
        String sn = uc().lastOrder().getString("order_sn");
        assertEquals(sn, last("/api/pay/dopay").params().get("order_sn"));
        WebView page = ShadowPageWebView.last;
        String link = shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        assertTrue(link, link.startsWith("weixin://wap/pay?prepayid=wx" + sn));
        // the page sends the browser on to its link: the client hands it to the WeChat app, which returns unpaid
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent toWeixin = shadowOf(centre).getNextStartedActivity();
        assertEquals(WeixinSchemeActivity.class.getName(), centre.getPackageManager().resolveActivity(toWeixin, 0).activityInfo.name);
        assertTrue(start(WeixinSchemeActivity.class, toWeixin.setClass(centre, WeixinSchemeActivity.class)).isFinishing());
        assertEquals(link, WeixinSchemeActivity.lastUri);
        centreController.pause().stop().restart().start().resume();
        await(() -> !results.isEmpty());
        assertEquals(sn, last("/api/pay/status").params().get("order_sn"));
        assertEquals("3 支付失败!", results.remove(0));
        assertFalse(centre.isFinishing());
        uc().wxPages().stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Keeps the last WebView in no layout that loaded a page: the pay task's (the notice's is in the screen). */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        static volatile WebView last;
        @RealObject WebView real;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            if (real.getParent() == null) {
                last = real;
            }
        }
    }

    @Test
    public void unionPayCancelFailSuccess() throws Exception {
        loginAsDemo();
        PayCenterActivity centre = open(6);
        String[] unionResults = {null, "fail", "success"};
        String[] expected = {"5 支付取消!", "3 支付失败!", "0 支付成功!"};
        for (int i = 0; i < 3; i++) {
            PayActivity.nextPayResult = unionResults[i];
            Thread.sleep(600);
            shadowOf(centre).clearNextStartedActivities();
            choose(centre, "upacp");
            await(() -> shadowOf(centre).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult toUnion = shadowOf(centre).getNextStartedActivityForResult();
            assertEquals(10, toUnion.requestCode);
            PayActivity union = start(PayActivity.class, toUnion.intent);
            assertEquals(Math.abs(uc().lastOrder().getString("order_sn").hashCode()), Long.parseLong(PayActivity.lastTn));
            shadowOf(centre).receiveResult(toUnion.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
            assertEquals(expected[i], results.remove(0));
        }
        assertTrue(centre.isFinishing());
    }

    @Test
    public void onlyFentenixOpensTheHubAndItsCancelIsCancel() throws Exception {
        System.setProperty("fentenix.pay.host", server.url());
        StubKeys.store(activity);
        uc().payMethodsOn("fentenix");
        loginAsDemo();
        PayCenterActivity centre = open(18);
        await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        assertEquals("fentenix", last("/api/pay/dopay").params().get("pay_type"));
        assertEquals(View.GONE, find(centre, "sdk_self_pay_type").getVisibility());
        PayHubActivity hub = next(centre, PayHubActivity.class);
        // the cashier shows the pay centre's order
        assertEquals("60元宝", text(hub.getWindow().getDecorView(), "tv_wares_name_aipay"));
        assertEquals("18.00", text(hub.getWindow().getDecorView(), "tv_price_aipay"));
        hub.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(id("b_positive_button"))).performClick();
        idle();
        assertEquals("5 支付取消!", results.remove(0));
        assertTrue(hub.isFinishing());
        uc().payMethodsOn("alipay", "wx", "upacp", "fentenix");
    }

    @Test
    public void backAsksKeepPayingOrLeave() throws Exception {
        loginAsDemo();
        PayCenterActivity centre = open(6);
        click(centre.getWindow().getDecorView(), "sdk_ib_go_back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), "btn_keep_paying");
        assertFalse(dialog.isShowing());
        assertFalse(centre.isFinishing());

        click(centre.getWindow().getDecorView(), "sdk_ib_go_back");
        Dialog again = ShadowDialog.getLatestDialog();
        click(again.getWindow().getDecorView(), "btn_cancel");
        assertTrue(centre.isFinishing());
        assertTrue(results.isEmpty());
    }

    private org.robolectric.android.controller.ActivityController<PayCenterActivity> centreController;

    /** SDKManager.startPay for wares of the given price; returns the pay centre once its order is placed. */
    private PayCenterActivity open(double price) throws Exception {
        int orders = server.callsTo("/api/pay/order").size();
        SDKManager.startPay(activity, new PayInfo("CP-1", "一区", "勇者", price, "60元宝", "http://game.example/notify", "extra"), callback);
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        centreController = org.robolectric.Robolectric.buildActivity(PayCenterActivity.class, intent).setup();
        started.add(centreController);
        PayCenterActivity centre = centreController.get();
        await(() -> server.callsTo("/api/pay/order").size() > orders && !server.callsTo("/api/pushmessage/place").isEmpty());
        await(() -> ((GridView) find(centre, "sdk_gv_pay_type")).getAdapter() != null
                || !uc().payMethods.get("alipay"));
        return centre;
    }

    private static com.ralsavel.stub.StubServer.Call last(String path) {
        java.util.List<com.ralsavel.stub.StubServer.Call> calls = server.callsTo(path);
        return calls.get(calls.size() - 1);
    }

    /** Taps the pay method with this code (the last used one stands first). */
    private static void choose(PayCenterActivity centre, String code) {
        GridView grid = find(centre, "sdk_gv_pay_type");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (code.equals(((PayTypeInfo.PaycontrollBean) grid.getAdapter().getItem(i)).getPayCode())) {
                shadowOf(grid).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no pay method " + code);
    }
}

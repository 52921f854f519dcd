package com.ralsavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavel.activity.SDKActivity;
import com.ralsavel.sdk.floatview.FloatWindowView;
import com.ralsavel.sdk.util.WebToJavaFun;
import com.ralsavel.stub.LegacyPaths;
import com.ralsavel.stub.ShadowJNICallBack;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.ralsavel.stub.PayPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The earlier SDK (002_ralsavel) driven as a native game drives it: through JNISDKManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNICallBack.class, instrumentedPackages = "com.ralsavel.sdk.listener")
public class JNISDKManagerTest {

    private StubServer server;
    private LegacyPaths stand;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        stand = LegacyPaths.of(server);
        System.setProperty("ralsavel.legacy.host", LegacyPaths.baseHost(server));
        System.setProperty("fentenix.stats.host", server.url());
        ShadowJNICallBack.callbacks.clear();
        // process-wide flags of SDKManagerBuilder that an earlier test may have left set
        Class<?> builder = Class.forName("com.ralsavel.sdk.view.SDKManagerBuilder");
        java.lang.reflect.Field f = builder.getDeclaredField("isLoginTimeOut");
        f.setAccessible(true);
        f.set(null, false);
        f = builder.getDeclaredField("codeTime");
        f.setAccessible(true);
        f.set(null, 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JNISDKManager.setmActivity(activity);
    }

    @After
    public void tearDown() {
        JNISDKManager.destroyFloatWindow();
        server.stop();
    }

    @Test
    public void initCallsBackOne() {
        JNISDKManager.iniSDK(true);
        ShadowJNICallBack.Callback cb = waitCallback("iniSDKCallback");
        assertEquals(1, cb.code);
        assertEquals("", cb.msg);
        assertEquals(1, server.callsTo(LegacyPaths.BASE + "/api/base").size());
    }

    @Test
    public void initWithServerDownCallsBackMinusOne() {
        server.stop();
        JNISDKManager.iniSDK(true);
        ShadowJNICallBack.Callback cb = waitCallback("iniSDKCallback");
        assertEquals(-1, cb.code);
        assertEquals("网络异常", cb.msg);
    }

    @Test
    public void loginInDialog() {
        stand.users.put("13800000001", "secret1");
        Dialog dlg = openLoginDialog();
        type(dlg, "userName", "13800000001");
        type(dlg, "passWord", "secret1");
        click(dlg, "login");
        ShadowJNICallBack.Callback cb = waitCallback("loginCallback");
        idle();
        assertEquals(1, cb.code);
        assertEquals("13800000001", stand.tokens.get(cb.msg));
        assertFalse(dlg.isShowing());
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        stand.users.put("13800000001", "secret1");
        Dialog dlg = openLoginDialog();
        type(dlg, "userName", "player one");
        type(dlg, "passWord", "secret1");
        click(dlg, "login");
        idle();
        assertEquals("手机号码/邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callsTo(LegacyPaths.UC + "/user/signin").size());

        type(dlg, "userName", "13800000001");
        type(dlg, "passWord", "wrong-pw");
        click(dlg, "login");
        ShadowJNICallBack.Callback cb = waitCallback("loginCallback");
        idle();
        assertEquals(-1, cb.code);
        assertEquals("用户名或密码错误", cb.msg);
        assertTrue(dlg.isShowing());
    }

    @Test
    public void registerWithSmsCodeThenLogsIn() {
        Dialog login = openLoginDialog();
        click(login, "fast_register");
        idle();
        Dialog reg = ShadowDialog.getLatestDialog();
        assertNotSame(login, reg);
        assertEquals("注册游戏中心", text(reg, "action_bar_tittle"));
        type(reg, "userName", "13800000002");
        click(reg, "send_verification_code");
        waitFor(() -> stand.codes.containsKey("13800000002") && text(reg, "send_verification_code").endsWith("s"));
        assertFalse(view(reg, "send_verification_code").isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(reg, "passWord", "secret2");
        type(reg, "verification_code", stand.codes.get("13800000002"));
        click(reg, "register");
        ShadowJNICallBack.Callback cb = waitCallback("loginCallback");
        idle();
        assertEquals(1, cb.code);
        assertEquals("secret2", stand.users.get("13800000002"));
        assertEquals("13800000002", stand.tokens.get(cb.msg));
        assertFalse(reg.isShowing());
    }

    @Test
    public void autoLoginByStoredTokenAndExpiredToken() {
        String token = storedLogin("13800000003");
        init();
        JNISDKManager.userLogin();
        ShadowJNICallBack.Callback cb = waitCallback("loginCallback");
        assertEquals(1, cb.code);
        assertEquals(token, cb.msg);
        assertEquals(token, server.callsTo(LegacyPaths.BASE + "/api/base").get(1).header("TOKEN"));

        stand.tokens.remove(token);
        ShadowJNICallBack.callbacks.clear();
        JNISDKManager.userLogin();
        cb = waitCallback("loginCallback");
        idle();
        assertEquals(-1, cb.code);
        assertEquals("长期未登录账号，请重新输入密码登录", cb.msg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(view(ShadowDialog.getLatestDialog(), "login"));
    }

    @Test
    public void historyPopupChoosesAndDeletes() {
        prefs().edit().putString("userHistoryUserName", "13800000004,13800000005")
                .putString("userHistoryAvatar", "T4,T5").putString("userHistoryUserId", "6,7").commit();
        Dialog dlg = openLoginDialog();
        View arrow = view(dlg, "arrow");
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(id("listview"));

        list.getAdapter().getView(0, null, list).findViewById(id("user_del")).performClick();
        assertEquals("13800000005", prefs().getString("userHistoryUserName", null));
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("13800000005", text(dlg, "userName"));
        assertEquals("T5", prefs().getString("userToKenKey", null));
        assertFalse(popup.isShowing());
    }

    @Test
    public void startPayOrdersThenCashierAndPaidResultFailsTheBuiltInKeyCheck() throws Exception {
        System.setProperty("fentenix.pay.host", server.url());
        StubKeys.store(activity);
        PayPaths pay = PayPaths.of(server);
        pay.payView = 1; // the virtual-coin hub: pay with the stand-in's balance and a pay password
        pay.reqPayPwd = 1;
        storedLogin("13800000009");
        init();
        JNISDKManager.userLogin();
        waitCallback("loginCallback");

        JNISDKManager.startPay("cp1", "zone1", "role1", 6.0, "60 钻石", "http://game.example/notify", "private");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, stand.orders.size());
        String orderId = stand.orders.keySet().iterator().next();
        Map<String, String> order = stand.orders.get(orderId);
        assertEquals("6.00", order.get("amount"));
        assertEquals("13800000009", order.get("user"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenteNixHubActivity.class.getName(), next.getComponent().getClassName());

        FenteNixHubActivity hub = Robolectric.buildActivity(FenteNixHubActivity.class, next).setup().get();
        idle();
        ((EditText) hub.findViewById(id("myEditText"))).setText("135790");
        waitFor(() -> PayPaths.requests("/c/o/qr").size() > 0);
        pay.markPaid(pay.lastOrder().orderId);
        int polls = PayPaths.requests("/c/o/qr").size();
        for (int i = 0; i < 200 && ShadowJNICallBack.last("payCallback") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(PayPaths.requests("/c/o/qr").size() > polls);
        ShadowJNICallBack.Callback cb = waitCallback("payCallback");
        assertEquals(-1, cb.code);
        assertEquals("{\"code\":3,\"msg\":\"支付成功,安全验证出错\",\"orderId\":\"" + orderId + "\"}", cb.msg);
    }

    @Test
    public void zoneInfoUserInfoAndLogout() {
        String token = storedLogin("13800000006");
        init();
        JNISDKManager.userLogin();
        waitCallback("loginCallback");

        JNISDKManager.submitZoneInfo("cp1", "zone1", "role1");
        ShadowJNICallBack.Callback cb = waitCallback("submitZoneInfoCallback");
        assertEquals(1, cb.code);
        assertEquals("zone1", stand.zones.get(token).get("zoneName"));

        JNISDKManager.getUserInfo(token);
        cb = waitCallback("getUserInfoCallback");
        assertEquals(1, cb.code);
        assertTrue(cb.msg, cb.msg.contains("\"userName\":\"13800000006\""));

        JNISDKManager.logout();
        cb = waitCallback("logoutCallback");
        assertEquals(1, cb.code);
        assertEquals("", cb.msg);
        ShadowJNICallBack.callbacks.clear();
        JNISDKManager.userLogin();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ShadowJNICallBack.last("loginCallback"));
    }

    @Test
    public void floatWindowShowHideToggleAndMenu() {
        init();
        JNISDKManager.initializeFloatWindow(); // both posted to the main thread, as from the game's GL thread
        idle();
        assertFalse(JNISDKManager.isShowFloatWindow());
        JNISDKManager.showFloatWindow();
        idle();
        assertTrue(JNISDKManager.isShowFloatWindow());
        FloatWindowView floatView = null;
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatWindowView) {
                floatView = (FloatWindowView) v;
            }
        }
        assertNotNull(floatView);
        JNISDKManager.hideFloatWindow();
        assertFalse(JNISDKManager.isShowFloatWindow());
        JNISDKManager.toggleFloatWindow();
        assertTrue(JNISDKManager.isShowFloatWindow());

        floatView.findViewById(id("menu_user_center_layout")).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/home.html", started.getStringExtra("uri"));
        floatView.findViewById(id("menu_feed_back_layout")).performClick();
        assertEquals("/feedback.html", shadowOf(activity).getNextStartedActivity().getStringExtra("uri"));

        assertFalse(JNISDKManager.destroyFloatWindow());
        assertFalse(JNISDKManager.isShowFloatWindow());
    }

    @Test
    public void userCentreLoadsFromH5HostAndAnswersBridge() throws Exception {
        String token = storedLogin("13800000007");
        init();
        SDKActivity centre = Robolectric.buildActivity(SDKActivity.class, new Intent().putExtra("uri", "/home.html")).setup().get();
        WebView web = (WebView) centre.findViewById(id("webTest"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + LegacyPaths.H5 + "/home.html", url);
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("ttigame.app_getToken()") && page.contains("function showAvatar("));
        }
        WebToJavaFun bridge = (WebToJavaFun) shadowOf(web).getJavascriptInterface("ttigame");
        assertEquals(token, bridge.app_getToken());
        assertTrue(bridge.app_getBaseInfo().contains("\"version\":\"android\""));

        // a link to another site opens in the browser, away from the bridge; the H5 host's own pages load here
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page.html");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.org/page.html", shadowOf(centre).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + LegacyPaths.H5 + "/feedback.html");
        assertEquals(server.url() + LegacyPaths.H5 + "/feedback.html", shadowOf(web).getLastLoadedUrl());

        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(centre.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedInUserCentreUploads() {
        String token = storedLogin("13800000008");
        init();
        JNISDKManager.userLogin();
        waitCallback("loginCallback");
        SDKActivity centre = Robolectric.buildActivity(SDKActivity.class).setup().get();
        WebView web = (WebView) centre.findViewById(id("webTest"));
        ((WebToJavaFun) shadowOf(web).getJavascriptInterface("ttigame")).updateAvatar();
        Intent chooser = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        shadowOf(centre).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:showAvatar("));
        assertEquals("javascript:showAvatar('1','ok','" + stand.avatars.get(token) + "')", shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers

    private void init() {
        JNISDKManager.iniSDK(true);
        assertEquals(1, waitCallback("iniSDKCallback").code);
        ShadowJNICallBack.callbacks.clear();
    }

    private Dialog openLoginDialog() {
        init();
        JNISDKManager.userLogin();
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof AlertDialog && dlg.isShowing());
        return dlg;
    }

    /** What a former session leaves: the account and its token in prefs, and the token live on the server. */
    private String storedLogin(String user) {
        String token = "T" + user;
        stand.users.put(user, "secret9");
        stand.tokens.put(token, user);
        prefs().edit().putString("userName", user).putString("userToKenKey", token).commit();
        return token;
    }

    private static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences("LTBL_Game", Context.MODE_PRIVATE);
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static View view(Dialog dlg, String name) {
        View v = dlg.getWindow().findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    private static String text(Dialog dlg, String name) {
        return ((TextView) view(dlg, name)).getText().toString();
    }

    private static void type(Dialog dlg, String name, String value) {
        ((EditText) view(dlg, name)).setText(value);
    }

    private static void click(Dialog dlg, String name) {
        view(dlg, name).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowJNICallBack.Callback waitCallback(String name) {
        waitFor(() -> ShadowJNICallBack.last(name) != null);
        return ShadowJNICallBack.last(name);
    }

    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }
}

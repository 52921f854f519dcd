package com.ralsavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.GameUserInfo;
import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.view.SdkManager;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.stub.SdkPaths;
import com.ralsavel.stub.StubServer;

import cn.lt.appstore.provider.AppStoreUserProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** SDKManager as a game calls it: init, login (dialog, register, token, app store), logout, zone info, float window. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    private static StubServer server;
    private ActivityController<Activity> game;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final LTCallback callback = (code, data) -> results.add(code + " " + data);

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
        System.setProperty("ralsavel.host", server.url());
        System.setProperty("fentenix.stats.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        server.calls.clear();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        // the game is in the foreground: the float window shows only then (Android names the process
        // after the package when the manifest names none; Robolectric leaves it null)
        activity.getApplicationInfo().processName = activity.getPackageName();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        SDKManager.iniSDK(activity, true, callback);
        await(() -> !results.isEmpty());
        assertEquals("100002 ", results.remove(0));
        // the one-time app-store account check has its own test
        GameConfig.getInstance().putBoolean("GAME_CHECK_LT_APPSTORE", false);
    }

    @After
    public void endGame() throws Exception {
        settle();
        SDKManager.logout(null);
        SDKManager.setLoginDlgEnable(false);
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initFailsWhenTheServerIsDown() throws Exception {
        assertFalse(server.callsTo("/api/base/index").isEmpty());
        game.pause().stop().destroy();
        int port = server.port();
        server.stop();
        try {
            game = Robolectric.buildActivity(Activity.class).setup();
            activity = game.get();
            SDKManager.iniSDK(activity, true, callback);
            await(() -> !results.isEmpty());
            assertEquals("100003 初始化失败", results.remove(0));
        } finally {
            // the SDK keeps its first host: the stand-in comes back on the same port
            server = new StubServer(port).start();
        }
    }

    @Test
    public void loginWithPasswordInTheDialog() throws Exception {
        Dialog dialog = openLoginDialog();
        // an empty name is refused before any request
        click(dialog, "sdk_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.callsTo("/user/signin").isEmpty());
        // a wrong password shows the server's message and the dialog stays
        type(dialog, "sdk_et_userName", SdkPaths.DEMO_USER);
        type(dialog, "sdk_et_passWord", "wrong");
        click(dialog, "sdk_login");
        await(() -> !results.isEmpty());
        assertEquals("-1 用户名或密码错误", results.remove(0));
        assertTrue(dialog.isShowing());

        type(dialog, "sdk_et_passWord", SdkPaths.DEMO_PASSWORD);
        click(dialog, "sdk_login");
        await(() -> !results.isEmpty());
        String[] result = results.remove(0).split(" ", 2);
        assertEquals("1", result[0]);
        JSONObject user = JSON.parseObject(result[1]);
        assertEquals(SdkPaths.DEMO_USER, user.getString("mobile"));
        assertFalse(dialog.isShowing());
        await(() -> NoticeDialog.noticeDialog != null && NoticeDialog.noticeDialog.isShowing());
        assertEquals("系统公告", text(NoticeDialog.noticeDialog, "sdk_tv_notice_detail_title"));
        assertTrue(SDKManager.isFloatWindowShow());
        await(() -> !server.callsTo("/api/user/signin").isEmpty());
        assertEquals(user.getString("id"), server.callsTo("/api/user/signin").get(0).params().get("user_id"));
    }

    @Test
    public void registerWithCodeThenLoggedIn() throws Exception {
        Dialog login = openLoginDialog();
        click(login, "sdk_fast_register");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(login, dialog);
        type(dialog, "sdk_et_userName", "13900001111");
        click(dialog, "sdk_send_verification_code");
        await(() -> SdkPaths.of(server).codes.containsKey("13900001111"));
        Button send = dialog.getWindow().findViewById(id("sdk_send_verification_code"));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("s后重试"));
        type(dialog, "sdk_verification_code", SdkPaths.of(server).codes.get("13900001111"));
        type(dialog, "sdk_passWord", "abc123");
        click(dialog, "sdk_register");
        await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1 "));
        assertEquals("13900001111", JSON.parseObject(results.get(0).substring(2)).getString("mobile"));
        assertEquals("13900001111", server.callsTo("/user/create").get(0).params().get("mobile"));
    }

    @Test
    public void autoLoginByStoredTokenAndRejectedToken() throws Exception {
        loginAsDemo();
        restartGame();
        SDKManager.userLogin(activity, callback);
        await(() -> !results.isEmpty());
        assertTrue(results.remove(0).startsWith("1 {"));
        assertNull(SdkManager.loginDialog);
        assertFalse(server.callsTo("/base").get(0).header("TOKEN").isEmpty());

        // the token check cannot reach the server: the game is told
        restartGame();
        int port = server.port();
        server.stop();
        try {
            SDKManager.userLogin(activity, callback);
            await(() -> !results.isEmpty());
            assertEquals("-1 网络异常", results.remove(0));
        } finally {
            server = new StubServer(port).start();
        }

        restartGame();
        SdkPaths.of(server).tokens.clear();
        SDKManager.userLogin(activity, callback);
        await(() -> !results.isEmpty());
        assertEquals("-1 长期未登录账号，请重新输入密码登录", results.remove(0));
        assertTrue(SdkManager.loginDialog.isShowing());
    }

    @Test
    public void accountHistoryFillsAndDeletes() throws Exception {
        SdkPaths.of(server).addUser("13700002222", null, "pass22");
        login("13700002222", "pass22");
        SDKManager.logout(null);
        loginAsDemo();
        SDKManager.logout(null);
        restartGame();
        Dialog dialog = openLoginDialog();
        click(dialog, "sdk_tb_arrow");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(id("sdk_listview"));
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        View second = list.getChildAt(1);
        assertEquals(SdkPaths.DEMO_USER, ((TextView) second.findViewById(id("sdk_user_name"))).getText().toString());
        second.performClick();
        assertEquals(SdkPaths.DEMO_USER, ((EditText) dialog.getWindow().findViewById(id("sdk_et_userName"))).getText().toString());

        click(dialog, "sdk_tb_arrow");
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(id("sdk_user_del")).performClick();
        assertEquals(1, UserInfoManager.getInstance().getUserHistory().size());
        assertEquals(SdkPaths.DEMO_USER, UserInfoManager.getInstance().getUserHistory().get(0).getUserName());
    }

    @Test
    public void appStoreAccountTipLogsInWithItsToken() throws Exception {
        String token = SdkPaths.of(server).issueToken(SdkPaths.DEMO_USER);
        AppStoreUserProvider.clear();
        AppStoreUserProvider.addUser("10001", SdkPaths.DEMO_USER, "", token, "商店玩家");
        Robolectric.setupContentProvider(AppStoreUserProvider.class, AppStoreUserProvider.AUTHORITY);
        GameConfig.getInstance().putBoolean("GAME_CHECK_LT_APPSTORE", true);
        SDKManager.userLogin(activity, callback);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(text(tip, "tv_auto_login_tip").contains("应用商店"));
        tip.findViewById(id("btn_update")).performClick();
        await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1 {"));
        assertEquals(token, server.callsTo("/base").get(server.callsTo("/base").size() - 1).header("TOKEN"));
        AppStoreUserProvider.clear();
        // the account history it left is read back: the next login opens the dialog with that account
        results.clear();
        SDKManager.logout(null);
        SDKManager.userLogin(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.loginDialog.isShowing());
        assertEquals(SdkPaths.DEMO_USER, UserInfoManager.getInstance().getUserHistory().get(0).getUserName());
    }

    @Test
    public void logoutEndsSessionAndNextLoginShowsDialog() throws Exception {
        loginAsDemo();
        assertTrue(SDKManager.isFloatWindowShow());
        SDKManager.logout(callback);
        assertEquals("1 ", results.remove(0));
        assertFalse(SDKManager.isFloatWindowShow());
        SDKManager.userLogin(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.loginDialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void submitZoneInfoStoresZoneAndRole() throws Exception {
        GameUserInfo info = new GameUserInfo();
        info.setZoneName("一区");
        info.setRoleName("勇者");
        SDKManager.submitZoneInfo(info, callback);
        assertEquals("1 上传成功", results.remove(0));
        assertEquals("一区", GameConfig.getInstance().getString("game_name", ""));
        assertEquals("勇者", GameConfig.getInstance().getString("game_nickname", ""));
        loginAsDemo();
        await(() -> !server.callsTo("/api/user/signin").isEmpty());
        List<StubServer.Call> stats = server.callsTo("/api/user/signin");
        assertEquals("一区", stats.get(stats.size() - 1).params().get("server_name"));
    }

    @Test
    public void floatWindowCallsAndDialogSwitches() throws Exception {
        SDKManager.toggleFloatWindow();
        assertFalse(SDKManager.isFloatWindowShow());
        loginAsDemo();
        assertTrue(SDKManager.isFloatWindowShow());
        SDKManager.toggleFloatWindow();
        assertFalse(SDKManager.isFloatWindowShow());
        SDKManager.toggleFloatWindow();
        assertTrue(SDKManager.isFloatWindowShow());
        SDKManager.destroyFloatWindow();
        assertFalse(SDKManager.isFloatWindowShow());

        await(() -> NoticeDialog.noticeDialog != null && NoticeDialog.noticeDialog.isShowing());
        SDKManager.dismissDialog();
        assertFalse(NoticeDialog.noticeDialog.isShowing());

        SDKManager.logout(null);
        SDKManager.setLoginDlgEnable(true);
        Dialog dialog = openLoginDialog();
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        SDKManager.setLoginDlgEnable(false);
        pressBack(dialog);
        assertFalse(dialog.isShowing());
    }

    // ---- helpers ----

    /** Lets answers still on their way (stats, notices) arrive while the game is still there. */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void restartGame() throws Exception {
        settle();
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        SDKManager.iniSDK(activity, true, callback);
        await(() -> !results.isEmpty());
        assertEquals("100002 ", results.remove(0));
    }

    private Dialog openLoginDialog() {
        SDKManager.userLogin(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.loginDialog.isShowing());
        return SdkManager.loginDialog;
    }

    private void loginAsDemo() throws Exception {
        login(SdkPaths.DEMO_USER, SdkPaths.DEMO_PASSWORD);
    }

    private void login(String name, String password) throws Exception {
        Dialog dialog = openLoginDialog();
        type(dialog, "sdk_et_userName", name);
        type(dialog, "sdk_et_passWord", password);
        click(dialog, "sdk_login");
        await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.remove(0).startsWith("1 {"));
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) dialog.getWindow().findViewById(id(name))).setText(text);
    }

    private void click(Dialog dialog, String name) {
        dialog.getWindow().findViewById(id(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.getWindow().findViewById(id(name))).getText().toString();
    }

    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }
}

package com.ralsavel.sdk.view.activitys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.floatwindow.FloatWindow;
import com.ralsavel.sdk.floatwindow.FloatWindowManager;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.view.SdkManager;
import com.ralsavel.stub.SdkPaths;
import com.ralsavel.stub.StubServer;
import com.ralsavel.stub.UcPaths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A game that started the SDK and logged in the demo user, against the in-process stand-in. */
public abstract class UcTestBase {

    protected static StubServer server;
    protected ActivityController<Activity> game;
    protected Activity activity;
    protected final List<String> results = new ArrayList<>();
    protected final LTCallback callback = (code, data) -> results.add(code + " " + data);
    protected final List<ActivityController<?>> started = new ArrayList<>();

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
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        SDKManager.iniSDK(activity, true, callback);
        await(() -> !results.isEmpty());
        results.clear();
        GameConfig.getInstance().putBoolean("GAME_CHECK_LT_APPSTORE", false);
    }

    @After
    public void endGame() throws Exception {
        // answers still on their way (counts, notices) arrive while the game is still there
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
        SDKManager.logout(null);
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished already
            }
        }
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected UcPaths uc() {
        return UcPaths.of(server);
    }

    protected void loginAsDemo() throws Exception {
        login(SdkPaths.DEMO_USER, SdkPaths.DEMO_PASSWORD);
    }

    protected void login(String name, String password) throws Exception {
        Dialog dialog = openLoginDialog();
        type(dialog.getWindow().getDecorView(), "sdk_et_userName", name);
        type(dialog.getWindow().getDecorView(), "sdk_et_passWord", password);
        click(dialog.getWindow().getDecorView(), "sdk_login");
        await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.remove(0).startsWith("1 {"));
    }

    protected Dialog openLoginDialog() {
        SDKManager.userLogin(activity, callback);
        idle();
        assertTrue(SdkManager.loginDialog.isShowing());
        return SdkManager.loginDialog;
    }

    /** Taps the float button, then the menu entry; returns the screen it opened. */
    protected <T extends Activity> T openFromFloatMenu(String entry, Class<T> type) throws Exception {
        Field f = FloatWindowManager.class.getDeclaredField("floatWindow");
        f.setAccessible(true);
        FloatWindow window = (FloatWindow) f.get(FloatWindowManager.getInstance());
        window.floatView.findViewById(id("float_button")).performClick();
        window.floatView.findViewById(id(entry)).performClick();
        return next(activity, type);
    }

    /** Builds the screen that `from` started last and shows it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    protected int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected static <V extends View> V find(Activity a, String name) {
        return find(a.getWindow().getDecorView(), name);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        V v = (V) root.findViewById(id);
        assertNotNull(name, v);
        return v;
    }

    protected static void type(View root, String name, String text) {
        ((EditText) find(root, name)).setText(text);
    }

    protected static void click(View root, String name) {
        find(root, name).performClick();
        idle();
    }

    protected static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", done.call());
    }
}

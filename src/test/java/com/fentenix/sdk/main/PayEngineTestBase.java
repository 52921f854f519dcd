package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.ralsavel.stub.PayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game side of a checkout: the stand-in, the key setting, FenteNix.init, and screen helpers. */
abstract class PayEngineTestBase {

    StubServer server;
    PayPaths pay;
    Activity game;
    final List<String> results = new ArrayList<>();
    final IPayResultCallback callback = (code, sign, msg) -> results.add(code + "|" + sign + "|" + msg);

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty("fentenix.pay.host", server.url());
        System.setProperty("fentenix.stats.host", server.url());
        pay = PayPaths.of(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StubKeys.store(game);
        FenteNix.init(game, FenteNix.PORTRAIT, "3000123");
        Thread.sleep(600); // FenteNix.startPay drops a call within 500 ms of the last one
    }

    @After
    public void tearDown() {
        server.stop();
        // what the SDK's own exit (finishAndCallBack) clears, so the next checkout starts clean
        Cashier.destroy();
        ViewInfoCache.destroy();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View byName(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    static String text(View root, String name) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(name, "id",
                root.getContext().getPackageName()))).getText().toString();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** startPay, then the hub the game activity was asked to open. */
    <T extends Activity> T openHub(String order, Class<T> hubClass) throws Exception {
        FenteNix.startPay(game, order, callback);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || !results.isEmpty());
        return next(game, hubClass);
    }

    final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

    /** Brings a screen back to the front (the one above it closed). */
    void resume(Activity a) {
        controllers.get(a).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen `from` asked to open, created and resumed. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened, results " + results, next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        controllers.put(c.get(), c);
        T a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    static void click(View root, String name) {
        View v = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        assertNotNull(name, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View decor(Dialog d) {
        return d.getWindow().getDecorView();
    }

}

package com.fentenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.AccountPaths;
import com.ralsavel.stub.PayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game, the stand-in and the cashier hub the account screens start from. */
public abstract class AccountTestBase {

    protected StubServer server;
    protected PayPaths pay;
    protected AccountPaths accounts;
    protected Activity game;
    protected final List<String> results = new ArrayList<>();
    protected final IPayResultCallback callback = (code, sign, msg) -> results.add(code + "|" + sign + "|" + msg);

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty("fentenix.pay.host", server.url());
        System.setProperty("fentenix.stats.host", server.url());
        pay = PayPaths.of(server);
        accounts = AccountPaths.of(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StubKeys.store(game);
        FenteNix.init(game, FenteNix.PORTRAIT, "3000123");
        Thread.sleep(600); // FenteNix.startPay drops a call within 500 ms of the last one
    }

    @After
    public void tearDown() {
        AccountCacheHelper.getInstance().cleanFileFromSDCard(".openid_v2");
        AccountCacheHelper.getInstance().cleanFileFromCache(game, ".openid_v2");
        AccountCacheHelper.getInstance().destroy();
        server.stop();
    }

    /** The device remembers this account (name, voucher, token), as after an earlier login. */
    protected void rememberOnDevice(AccountPaths.User u, String token) {
        User_Schema s = new User_Schema();
        s.loginName = u.loginName;
        s.userID = u.userID;
        s.voucher = u.voucher;
        s.token = token;
        AccountCacheHelper.getInstance().addOrUpdateAccount(game, s);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int id(View v, String name) {
        return v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity a, String name) {
        View v = a.findViewById(id(a.getWindow().getDecorView(), name));
        assertNotNull(name, v);
        return (T) v;
    }

    protected static void click(Activity a, String name) {
        view(a, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digit by digit, as on the keyboard. */
    protected static void type(EditText e, String s) {
        for (char c : s.toCharArray()) {
            e.append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints and returns what a screen shows. */
    protected static List<String> shown(Activity a) {
        List<String> t = texts(a.getWindow().getDecorView());
        System.out.println(a.getClass().getSimpleName() + " shows: " + t);
        return t;
    }

    protected static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        System.out.println("dialog shows: " + texts(d.getWindow().getDecorView()));
        return d;
    }

    protected static void clickDialogButton(Dialog d, String name) {
        d.findViewById(id(d.getWindow().getDecorView(), name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order the game pays for (a test may name its player through a transdata). */
    protected String order = "transid=t1&appid=3000123";

    /** startPay, then the hub the game was asked to open. */
    protected PayHubActivity openHub() throws Exception {
        FenteNix.startPay(game, order, callback);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || !results.isEmpty());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull("no hub opened, results " + results, next);
        PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /** The activity `from` asked to start, of the class expected, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps an entry of the hub's account menu (a popup list). */
    protected static void tapMenu(PayHubActivity hub, String entry) throws Exception {
        click(hub, "ll_right_activity_btn");
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object wmg = g.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> roots = new ArrayList<>((List<View>) f.get(wmg));
        for (int r = roots.size() - 1; r >= 0; r--) {
            View list = roots.get(r).findViewById(id(hub.getWindow().getDecorView(), "lv_list_aipay"));
            if (list instanceof ListView) {
                ListView lv = (ListView) list;
                for (int p = 0; p < lv.getAdapter().getCount(); p++) {
                    if (entry.equals(lv.getAdapter().getItem(p))) {
                        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
                throw new AssertionError("menu has no " + entry);
            }
        }
        throw new AssertionError("no account menu shown");
    }
}

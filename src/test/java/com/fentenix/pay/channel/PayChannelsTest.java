package com.fentenix.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.PayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The pay channels, each from a tap on its pay type in the hub to the game's result. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {

    private static StubServer server;
    private Activity game;
    private PayHubActivity hub;
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
        System.setProperty("fentenix.pay.host", server.url());
        System.setProperty("fentenix.sms.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StubKeys.store(game);
        FenteNix.init(game, FenteNix.PORTRAIT, "app_1");
    }

    /** startPay from the game, then the hub it opens. */
    private PayHubActivity openHub(int... payTypes) throws Exception {
        PayPaths pay = PayPaths.of(server);
        for (int t : payTypes) {
            pay.payTypes.put(PayPaths.payType(t, "type" + t, 1));
        }
        FenteNix.startPay(game, "transdata=%7B%22waresname%22%3A%22gem%22%2C%22price%22%3A6%7D&sign=x",
                (code, sign, info) -> results.add(code + " " + info));
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent i = shadowOf(game).getNextStartedActivity();
        return hub = (PayHubActivity) Robolectric.buildActivity(PayHubActivity.class, i).setup().get();
    }

    private void tapPayType(int payType) {
        ListView list = findList((ViewGroup) hub.findViewById(id("ll_pay_list")));
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (("type" + payType).equals(((TextView) row.findViewById(id("tv_pay_type_name"))).getText().toString())) {
                list.performItemClick(row, p, p);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    private static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                ListView l = findList((ViewGroup) v);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", cond.call());
    }

    @Test
    public void alipayCancelled() throws Exception {
        openHub(401);
        tapPayType(401);
        await(() -> PayTask.lastOrderInfo != null);
        System.out.println("calls " + server.calls.size() + " results " + results);
    }
}

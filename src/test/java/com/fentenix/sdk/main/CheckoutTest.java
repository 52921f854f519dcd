package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.PayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Begin a checkout on the payment server stand-in, the hub, cancel, getAcid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends PayEngineTestBase {

    @Test
    public void beginCheckoutShowsWaresPriceAndPayTypes() throws Exception {
        PayHubActivity hub = openHub("transdata=" + java.net.URLEncoder.encode(
                "{\"appid\":\"3000123\",\"waresid\":1,\"cporderid\":\"c-1\",\"appuserid\":\"u1\","
                        + "\"currency\":\"RMB\",\"waresname\":\"金币礼包\",\"price\":12.5}", "UTF-8")
                + "&sign=x&signtype=RSA", PayHubActivity.class);

        View root = hub.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("hub shows: " + shown);
        assertEquals("金币礼包", text(root, "tv_wares_name_aipay"));
        assertEquals("12.50", text(root, "tv_price_aipay"));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("星云币", "支付宝", "微信支付", "银联支付", "快捷支付")));
        // what reached the stand-in: the order and the app id, decrypted with its key
        assertEquals(1, server.callsTo("/c/o/beg").size());
        org.json.JSONObject beg = PayPaths.requests("/c/o/beg").get(0);
        assertEquals("3000123", beg.getString("AppID"));
        assertTrue(beg.getJSONObject("Body").getString("CPOrder").startsWith("transdata="));
        assertTrue(results.isEmpty());
    }

    @Test
    public void emptyOrderEndsInCode3AndARefusedSessionInItsCode() throws Exception {
        FenteNix.startPay(game, "", callback);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("3||"));
        assertEquals(0, server.callsTo("/c/o/beg").size());

        pay.begRetCode = 6201;
        FenteNix.startPay(game, "transid=t1&appid=3000123", callback);
        waitFor(() -> results.size() > 1);
        assertEquals("6201||" + pay.begErrMsg, results.get(1));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backThenConfirmCancelsWithCode2AndClosesTheHub() throws Exception {
        PayHubActivity hub = openHub("transid=t1&appid=3000123", PayHubActivity.class);
        hub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        System.out.println("cancel dialog: " + shown);
        assertTrue(shown.toString(), shown.toString().contains("确认放弃购买商品"));
        ((Button) dialog.findViewById(hub.getResources().getIdentifier("b_positive_button", "id",
                hub.getPackageName()))).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Collections.singletonList("2||取消支付"), results);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void getAcidReadsTheAcidFileOrSaysNotTagged() throws Exception {
        assertEquals("\u60a8\u8fd8\u6ca1\u6709\u6253\u6807", FenteNix.getAcid());
        try (java.io.FileOutputStream out = game.openFileOutput("acid", Activity.MODE_PRIVATE)) {
            out.write("8866".getBytes("UTF-8"));
        }
        assertEquals("8866", FenteNix.getAcid());
    }
}

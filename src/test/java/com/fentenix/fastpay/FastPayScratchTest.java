package com.fentenix.fastpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.core.PayFlow;
import com.fentenix.fastpay.callback.PayCallback2;
import com.fentenix.fastpay.ui.*;
import com.ralsavel.stub.GatewayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastPayScratchTest {
    Activity game;
    int id(String n) { return game.getResources().getIdentifier(n, "id", game.getPackageName()); }

    void png(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target-fastpay/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("SCREEN " + name + ": " + texts(v));
    }
    String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + (v instanceof EditText ? "|hint " + ((TextView) v).getHint() : "") + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
    void waitFor(BooleanSupplier c) throws Exception { long end = System.currentTimeMillis() + 10000; while (!c.getAsBoolean() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20);} }
    <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] n = new Intent[1]; waitFor(() -> (n[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(cls, n[0]).setup().get();
    }

    @Test public void screens() throws Exception {
        StubServer server = new StubServer().start();
        System.setProperty("fentenix.gateway.host", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextProvider.getInstance().setContext(game.getApplicationContext());
        StubKeys.store(game);
        PayFlow.startPay(game, "S1", GatewayPaths.of(server).payParam("S1", null), new PayCallback2() {
            public void onSuccess() { System.out.println("CB success"); }
            public void onCancel() { System.out.println("CB cancel"); }
            public void onError(int c, String m) { System.out.println("CB error " + c + m); }
        });
        InputBankCarNoActivity no = next(game, InputBankCarNoActivity.class);
        ((EditText) no.findViewById(id("cardNumberEditText"))).setText("4111111111111111");
        png(no.getWindow().getDecorView(), "fastpay-1-cardno");
        ((Button) no.findViewById(id("nextStepButton"))).performClick();
        InputBankCarMoreInfoActivity info = next(no, InputBankCarMoreInfoActivity.class);
        ViewGroup rows = info.findViewById(id("collect_layout"));
        ((EditText) rows.getChildAt(0).findViewById(id("cardNumberEditText"))).setText("张三");
        ((EditText) rows.getChildAt(2).findViewById(id("cardNumberEditText"))).setText("123");
        png(info.getWindow().getDecorView(), "fastpay-2-cardinfo");
        rows.getChildAt(3).findViewById(id("cardNumberEditText")).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        png(d.getWindow().getDecorView(), "fastpay-3-date");
        rows.getChildAt(2).findViewById(id("clear")).performClick();
        ((EditText) rows.getChildAt(2).findViewById(id("cardNumberEditText"))).setText("");
        rows.getChildAt(2).findViewById(id("clear")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fastpay-4-cvn2tip");
        GatewayPaths.of(server).smsSeconds = 30;
        VerificationCodeActivity sms = Robolectric.buildActivity(VerificationCodeActivity.class, new Intent(game, VerificationCodeActivity.class)
            .putExtra("verify", (java.io.Serializable) null)).setup().get();
        sms.finish();
        String p = GatewayPaths.of(server).payParam("S2", "13800138000");
        PayFlow.startPay(game, "S2", p, PayFlow.callback);
        VerificationCodeActivity v = next(game, VerificationCodeActivity.class);
        Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle();
        png(v.getWindow().getDecorView(), "fastpay-5-sms");
        PayFlow.startPay(game, "S3", GatewayPaths.of(server).payParam("S3", null), PayFlow.callback);
        InputBankCarNoActivity no2 = next(game, InputBankCarNoActivity.class);
        ((EditText) no2.findViewById(id("cardNumberEditText"))).setText("9999888877776666");
        ((Button) no2.findViewById(id("nextStepButton"))).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("tv_message")) != null && ShadowDialog.getLatestDialog().isShowing());
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fastpay-6-unsupported");
        server.stop();
    }
}

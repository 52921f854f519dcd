package com.ralsavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavel.stub.SdkPaths;
import com.ralsavel.stub.ShadowJNICallBack;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the example game under Robolectric against the in-process stand-in server. Prints the SDK's
 * callbacks and the texts of the SDK screen on top, and writes PNGs of it under the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJNICallBack.class, instrumentedPackages = "com.ralsavel.sdk.listener")
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer().start();
        try {
            for (String host : new String[]{"ralsavel.host", "ralsavel.legacy.host", "fentenix.pay.host",
                    "fentenix.gateway.host", "fentenix.stats.host", "fentenix.sms.host"}) {
                System.setProperty(host, server.url());
            }
            StubKeys.store(RuntimeEnvironment.getApplication());
            System.out.println("[example] stand-in server at " + server.url());
            Robolectric.buildActivity(GameActivity.class).setup();
            Dialog dialog = awaitDialog();
            show(dialog, "example-login.png");

            if (!"jni".equals(System.getProperty("example")) && dialog != null) {
                System.out.println("[example] logging in as the stand-in's demo user " + SdkPaths.DEMO_USER);
                type(dialog, "sdk_et_userName", SdkPaths.DEMO_USER);
                type(dialog, "sdk_et_passWord", SdkPaths.DEMO_PASSWORD);
                dialog.getWindow().findViewById(id(dialog, "sdk_login")).performClick();
                Dialog next = null;
                for (int i = 0; i < 500 && (next == null || next == dialog); i++) {
                    idle();
                    Dialog latest = ShadowDialog.getLatestDialog();
                    next = latest != null && latest.isShowing() ? latest : null;
                }
                show(next, "example-after-login.png");
            }
        } finally {
            server.stop();
        }
    }

    private static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        System.out.println("[example] no SDK screen opened within 10 s");
        return null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void show(Dialog dialog, String png) throws Exception {
        if (dialog == null) {
            return;
        }
        idle();
        View root = dialog.getWindow().getDecorView();
        System.out.println("[screen] " + dialog.getClass().getSimpleName() + ":");
        printTexts(root);
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("example.out", "target"), png);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[example] screen written to " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (!text.isEmpty()) {
                System.out.println("[screen]   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static int id(Dialog dialog, String name) {
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }

    private static void type(Dialog dialog, String name, String text) {
        ((EditText) dialog.getWindow().findViewById(id(dialog, name))).setText(text);
    }
}

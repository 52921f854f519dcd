package com.fentenix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.account.channel.ipay.ui.*;
import com.fentenix.ui.activity.*;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.AccountPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest extends AccountTestBase {
    static void png(View v, String name) throws Exception {
        int w = 480, h = 800;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/work/main/target-account/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void png(Activity a, String name) throws Exception { png(a.getWindow().getDecorView(), name); }

    @Test
    public void shots() throws Exception {
        pay.accountType = "Q";
        PayHubActivity hub = openHub();
        click(hub, "ll_right_activity_btn");
        LoginActivity login = next(hub, LoginActivity.class);
        png(login, "01-login");
        click(login, "tv_goto_regist");
        RegistActivity regist = next(login, RegistActivity.class);
        EditText phone = (EditText) view(regist, "ll_regist_phone").findViewById(id(regist.getWindow().getDecorView(), "cardNumberEditText"));
        type(phone, "13912345678");
        click(regist, "button_verify_code");
        waitFor(() -> accounts.smsCode("13912345678") != null);
        png(regist, "02-regist");
        Intent i = new Intent(regist, RegSetPwdActivity.class);
        i.putExtra("REQUEST_STRING_USERNAME", "13912345678");
        i.putExtra("REQUEST_STRING_ISPHONE_OCCUPID", true);
        RegSetPwdActivity set = Robolectric.buildActivity(RegSetPwdActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type((EditText) view(set, "passwordEditText"), "258036");
        png(set, "03-regsetpwd");

        AccountPaths.User u = accounts.addUser("13800000010", "pass123");
        u.payPwd = "135790";
        accounts.addBinding(u, "old_player", "另一款游戏");
        rememberOnDevice(u, u.token);
        Thread.sleep(600);
        PayHubActivity hub2 = openHub();
        png(hub2, "04-hub-T");
        tapMenu(hub2, "修改支付密码");
        AccountCheckPasswordActivity check = next(hub2, AccountCheckPasswordActivity.class);
        type((EditText) view(check, "passwordEditText"), "111333");
        waitFor(() -> server.callsTo("/c/o/ckppwd").size() == 1);
        Dialog d = latestDialog();
        png(d.getWindow().getDecorView(), "05-check-tip");
        clickDialogButton(d, "b_positive_button");
        png(check, "05-check");
        Intent m = new Intent(check, AccountModifyPasswordActivity.class);
        AccountModifyPasswordActivity mod = Robolectric.buildActivity(AccountModifyPasswordActivity.class, m).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type((EditText) view(mod, "passwordEditText"), "246813");
        png(mod, "06-modify");
        AccountSmallAmountValueActivty v = Robolectric.buildActivity(AccountSmallAmountValueActivty.class, new Intent()).setup().get();
        click(v, "btn_account_amount_set");
        png(v, "07-small-value");
        AccountSmallAmountPasswordActivity sp = Robolectric.buildActivity(AccountSmallAmountPasswordActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        png(sp, "08-small-password");
        tapMenu(hub2, "账号绑定");
        waitFor(() -> shadowOf(hub2).peekNextStartedActivity() != null);
        AccountBindActivity bind = next(hub2, AccountBindActivity.class);
        png(bind, "09-bind");
        ServiceCenterActivity sc = Robolectric.buildActivity(ServiceCenterActivity.class, new Intent()).setup().get();
        png(sc, "10-service");
        Intent w = new Intent(hub2, WebActivity.class);
        w.putExtra("PARAM_REQUIRED_STRING_URL", server.url() + "/help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, w).setup().get();
        png(web, "11-web");
        click(hub2, "ll_right_activity_btn");
        png(hub2, "12-hub-menu");
    }
}

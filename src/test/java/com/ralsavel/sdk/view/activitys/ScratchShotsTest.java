package com.ralsavel.sdk.view.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.model.PayInfo;
import com.ralsavel.stub.SdkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest extends UcTestBase {

    @Test
    public void shots() throws Exception {
        uc().placeOrder(SdkPaths.DEMO_USER, "100元宝", "10.00");
        uc().markPaid(uc().placeOrder(SdkPaths.DEMO_USER, "60元宝", "6.00").getString("order_sn"), "支付宝");
        int id = uc().addThread(SdkPaths.DEMO_USER, "登录不了");
        uc().staffReply(id, "请更新到最新版本");
        loginAsDemo();
        UserInfoActivity centre = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        await(() -> ((TextView) find(centre, "sdk_tv_userinfo_nickname")).length() > 0);
        Thread.sleep(500); idle();
        shot(centre, "userinfo");
        click(centre.getWindow().getDecorView(), "btn_edit_nickname");
        shotView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "nickname_dialog");
        ShadowDialog.getLatestDialog().dismiss();
        click(centre.getWindow().getDecorView(), "rl_update_pwd");
        shot(next(centre, UpdatePwdActivity.class), "update_pwd");
        click(centre.getWindow().getDecorView(), "rl_mytrade");
        MyTradeActivity trades = next(centre, MyTradeActivity.class);
        await(() -> !MyTradeActivity.requesting);
        Thread.sleep(300); idle();
        shot(trades, "my_trade");
        NoticeActivity notices = openFromFloatMenu("menu_notice_layout", NoticeActivity.class);
        await(() -> ((ListView) find(notices, "content_view")).getCount() > 0);
        shot(notices, "notices");
        shadowOf((ListView) find(notices, "content_view")).performItemClick(0);
        shot(next(notices, NoticeDetailActivity.class), "notice_detail");
        FeedBackActivity fb = openFromFloatMenu("menu_feed_back_layout", FeedBackActivity.class);
        Thread.sleep(500); idle();
        shot(fb, "feedback_faq");
        fb.pager.setCurrentItem(1); idle();
        shot(fb, "feedback_form");
        fb.pager.setCurrentItem(2); idle(); Thread.sleep(300); idle();
        shot(fb, "feedback_mine");
        android.content.Intent ci = new android.content.Intent(activity, FeedbackConversationActivity.class);
        ci.putExtra("operator_id", id);
        ci.putExtra("feed_back_status", "replied");
        FeedbackConversationActivity conv = start(FeedbackConversationActivity.class, ci);
        await(() -> ((ListView) find(conv, "sdk_listview")).getCount() == 2);
        shot(conv, "conversation");
        shot(start(SubmitFeedbackActivity.class, new android.content.Intent(activity, SubmitFeedbackActivity.class)), "submit_feedback");
        shot(start(RetrievePwdActivity.class, new android.content.Intent(activity, RetrievePwdActivity.class)), "retrieve_pwd");
        shot(start(RetrievePwdSetActivity.class, new android.content.Intent(activity, RetrievePwdSetActivity.class)), "retrieve_pwd_set");
        shot(start(TermsActivity.class, new android.content.Intent(activity, TermsActivity.class)), "terms");
        SDKManager.startPay(activity, new PayInfo("CP-9", "一区", "勇者", 6, "60元宝", "http://game.example/n", ""), callback);
        PayCenterActivity pay = next(activity, PayCenterActivity.class);
        await(() -> ((android.widget.GridView) find(pay, "sdk_gv_pay_type")).getAdapter() != null);
        Thread.sleep(300); idle();
        shot(pay, "pay_center");
        click(pay.getWindow().getDecorView(), "sdk_ib_go_back");
        shotView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "keep_paying");
    }

    private static void shot(Activity a, String name) throws Exception {
        idle();
        shotView(a.getWindow().getDecorView(), name);
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.println("SCREEN " + name + ": " + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static void shotView(View v, String name) throws Exception {
        idle();
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("/work/main/target-uc/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

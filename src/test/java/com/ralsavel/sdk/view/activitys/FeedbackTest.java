package com.ralsavel.sdk.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.view.widget.photopicker.PhotoPickerActivity;
import com.ralsavel.sdk.view.widget.photoview.ImagePagerActivity;
import com.ralsavel.stub.SdkPaths;
import com.ralsavel.stub.UcPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The float menu's feedback: FAQ, submit with photos, my feedback and its conversation. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends UcTestBase {

    @Test
    public void faqLoadsByPageAndRowExpands() throws Exception {
        loginAsDemo();
        FeedBackActivity screen = openFromFloatMenu("menu_feed_back_layout", FeedBackActivity.class);
        ListView list = find(page(screen, 0).getView(), "lv_trade");
        await(() -> list.getCount() == 10);
        list.setSelection(9);
        idle();
        AccountScreensTest.pull(find(page(screen, 0).getView(), "refresh_view"), -600);
        await(() -> list.getCount() == 20);
        list.setSelection(0);
        idle();
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(View.GONE, find(row, "sdk_ll_faq_answer").getVisibility());
        click(row, "sdk_ll_faq_ask");
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, find(list.getChildAt(0), "sdk_ll_faq_answer").getVisibility());
        assertTrue(text(list.getChildAt(0), "sdk_tv_faq_answer").startsWith("答案1"));
    }

    @Test
    public void submitWithTwoPhotosThenListedInMyFeedback() throws Exception {
        makePhotos(2);
        loginAsDemo();
        FeedBackActivity screen = openFromFloatMenu("menu_feed_back_layout", FeedBackActivity.class);
        ((ViewPager) find(screen, "pager")).setCurrentItem(1);
        idle();
        View form = page(screen, 1).getView();
        click(form, "sdk_btn_submit_feedback");
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

        click(form, "sdk_img_select_photo");
        pickInList(ShadowDialog.getLatestDialog(), 0);
        pickPhotos(screen, 2);
        GridView grid = find(form, "sdk_gv_submit_feedback");
        assertEquals(2, grid.getAdapter().getCount());

        click(form, "sdk_rl_feedback_type");
        pickInList(ShadowDialog.getLatestDialog(), 1);
        click(form, "sdk_rl_question_type");
        pickInList(ShadowDialog.getLatestDialog(), 0);
        type(form, "sdk_edt_desc", "充值没有到账");
        type(form, "sdk_edt_phone", "13811112222");
        click(form, "sdk_btn_submit_feedback");
        await(() -> ((ViewPager) find(screen, "pager")).getCurrentItem() == 2);

        ListView mine = find(page(screen, 2).getView(), "lv_trade");
        await(() -> mine.getCount() > 0 && "充值没有到账".equals(((FeedbackInfo) mine.getItemAtPosition(0)).content));
        shadowOf(mine).populateItems();
        assertEquals("等待回复", text(mine.getChildAt(0), "sdk_tv_my_question_status"));
        UcPaths.FeedbackThread t = uc().threads.get(((FeedbackInfo) mine.getItemAtPosition(0)).id);
        assertEquals("pay", t.fields.get("type"));
        assertEquals("queryorsuggest", t.fields.get("cat"));
        assertEquals("13811112222", t.fields.get("mobile"));
        assertEquals(2, t.messages.get(0).getString("files").split(",").length);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void conversationShowsThreadOpensImagesAndReplies() throws Exception {
        makePhotos(1);
        int id = uc().addThread(SdkPaths.DEMO_USER, "登录不了", png());
        uc().staffReply(id, "请更新到最新版本");
        JSONObject reply = uc().threads.get(id).messages.get(1);
        reply.put("created_at", "2099-01-01 12:30:00");
        loginAsDemo();
        FeedbackConversationActivity conv = openConversation(id);
        ListView list = find(conv, "sdk_listview");
        await(() -> list.getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("登录不了", text(list.getChildAt(0), "sdk_content"));
        assertEquals(View.VISIBLE, find(list.getChildAt(0), "sdk_sendTime").getVisibility());
        assertEquals(View.GONE, find(list.getChildAt(1), "sdk_sendTime").getVisibility());
        assertEquals(View.VISIBLE, find(list.getChildAt(2), "sdk_sendTime").getVisibility());
        assertEquals("请更新到最新版本", text(list.getChildAt(2), "sdk_content"));
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) find(list.getChildAt(2), "sdk_contentLayout").getLayoutParams()).gravity);
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) find(list.getChildAt(0), "sdk_contentLayout").getLayoutParams()).gravity);

        click(list.getChildAt(1), "sdk_imageView");
        ImagePagerActivity pager = next(conv, ImagePagerActivity.class);
        assertEquals("1/1", text(pager.getWindow().getDecorView(), "sdk_image_pager_indicator"));

        click(conv.getWindow().getDecorView(), "sdk_rl_feedback");
        ShadowActivity.IntentForResult toSubmit = shadowOf(conv).getNextStartedActivityForResult();
        SubmitFeedbackActivity submit = start(SubmitFeedbackActivity.class, toSubmit.intent);
        type(submit.getWindow().getDecorView(), "sdk_edt_desc", "更新后可以了");
        click(submit.getWindow().getDecorView(), "sdk_img_select_photo");
        pickInList(ShadowDialog.getLatestDialog(), 0);
        pickPhotos(submit, 1);
        click(submit.getWindow().getDecorView(), "sdk_btn_submit_feedback");
        await(submit::isFinishing);
        JSONObject sent = uc().threads.get(id).messages.get(2);
        assertEquals("更新后可以了", sent.getString("content"));
        assertEquals(1, sent.getString("files").split(",").length);
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        shadowOf(conv).receiveResult(toSubmit.intent, Activity.RESULT_OK, null);
        await(() -> list.getCount() == 5);
    }

    @Test
    public void closedFeedbackOffersNoReply() throws Exception {
        int id = uc().addThread(SdkPaths.DEMO_USER, "已经解决了");
        uc().closeThread(id);
        loginAsDemo();
        FeedbackConversationActivity conv = openConversation(id);
        assertEquals(View.INVISIBLE, find(conv, "sdk_rl_feedback").getVisibility());
        assertEquals(View.VISIBLE, find(conv, "sdk_feedback_status").getVisibility());
        shadowOf(conv).clearNextStartedActivities();
        find(conv, "sdk_rl_feedback").performClick();
        assertEquals(null, shadowOf(conv).getNextStartedActivity());
    }

    private FeedbackConversationActivity openConversation(int id) throws Exception {
        FeedBackActivity screen = openFromFloatMenu("menu_feed_back_layout", FeedBackActivity.class);
        ListView mine = find(page(screen, 2).getView(), "lv_trade");
        await(() -> mine.getCount() > 0);
        int row = 0;
        while (((FeedbackInfo) mine.getItemAtPosition(row)).id != id) {
            row++;
        }
        shadowOf(mine).performItemClick(row);
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        return start(FeedbackConversationActivity.class, open.intent);
    }

    private static Fragment page(FeedBackActivity screen, int i) {
        return ((android.support.v4.app.FragmentPagerAdapter) screen.pager.getAdapter()).getItem(i);
    }

    private static void pickInList(Dialog dialog, int position) {
        ListView items = find(dialog.getWindow().getDecorView(), "sdk_listview");
        shadowOf(items).performItemClick(position);
        idle();
    }

    /** The album opened for a result from `host`: tap the first n photos, confirm, and hand the result back. */
    private void pickPhotos(Activity host, int n) {
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), open.intent.getComponent().getClassName());
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, open.intent);
        GridView grid = find(picker, "sdk_photo_picker_grid");
        for (int i = 0; i < n; i++) {
            shadowOf(grid).performItemClick(i);
        }
        click(picker.getWindow().getDecorView(), "sdk_photo_picker_commit");
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(n, data.getStringArrayListExtra("picker_result").size());
        shadowOf(host).receiveResult(open.intent, shadowOf(picker).getResultCode(), data);
        idle();
    }

    private static void makePhotos(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static byte[] png() {
        return new byte[]{(byte) 0x89, 'P', 'N', 'G'};
    }
}

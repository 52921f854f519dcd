package com.ralsavel.sdk.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralsavel.sdk.view.widget.PagerSlidingTabStrip;
import com.ralsavel.sdk.view.widget.pullable.PullToRefreshLayout;
import com.ralsavel.stub.SdkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Trades, password retrieval, terms and notices, each opened the way a player gets there. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends UcTestBase {

    @Test
    public void myTradesFilterByTabAndRowsExpand() throws Exception {
        loginAsDemo();
        uc().placeOrder(SdkPaths.DEMO_USER, "100元宝", "10.00");
        JSONObject paid = uc().placeOrder(SdkPaths.DEMO_USER, "60元宝", "6.00");
        uc().placeOrder(SdkPaths.DEMO_USER, "300元宝", "30.00");
        uc().markPaid(paid.getString("order_sn"), "支付宝");
        UserInfoActivity centre = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        click(centre.getWindow().getDecorView(), "rl_mytrade");
        MyTradeActivity screen = next(centre, MyTradeActivity.class);
        await(() -> !MyTradeActivity.requesting);
        ViewPager pager = find(screen, "pager");
        PagerSlidingTabStrip tabs = find(screen, "tabs");
        ViewGroup tabRow = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, tabRow.getChildCount());

        assertEquals(3, tradeRows(pager, 0).getCount());
        tabRow.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        ListView success = tradeRows(pager, 1);
        assertEquals(1, success.getCount());
        assertEquals("60元宝", ((com.ralsavel.sdk.model.Order) success.getItemAtPosition(0)).wares_name);
        assertEquals(2, tradeRows(pager, 2).getCount());

        ListView all = tradeRows(pager, 0);
        shadowOf(all).populateItems();
        View row = all.getChildAt(0);
        assertEquals(View.GONE, find(row, "sdk_ll_trade_item_bottom").getVisibility());
        click(row, "sdk_rl_trade_item_top");
        shadowOf(all).populateItems();
        assertEquals(View.VISIBLE, find(all.getChildAt(0), "sdk_ll_trade_item_bottom").getVisibility());
        assertEquals("支付方式：未支付", text(all.getChildAt(0), "sdk_tv_my_trade_type"));
    }

    @Test
    public void retrievePasswordByPhoneThenLogIn() throws Exception {
        Dialog login = openLoginDialog();
        click(login.getWindow().getDecorView(), "sdk_forget_password");
        RetrievePwdActivity screen = next(activity, RetrievePwdActivity.class);
        View root = screen.getWindow().getDecorView();
        type(root, "sdk_et_phone_number", SdkPaths.DEMO_USER);
        click(root, "sdk_btn_send_verification_code");
        await(() -> uc().retrieveCodes.containsKey(SdkPaths.DEMO_USER));
        type(root, "sdk_et_verification_code", "000000".equals(uc().retrieveCodes.get(SdkPaths.DEMO_USER)) ? "111111" : "000000");
        click(root, "sdk_btn_next");
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        click(root, "sdk_btn_send_verification_code");
        await(() -> server.callsTo("/smscode").size() == 2);
        await(() -> uc().retrieveCodes.containsKey(SdkPaths.DEMO_USER));
        type(root, "sdk_et_verification_code", uc().retrieveCodes.get(SdkPaths.DEMO_USER));
        click(root, "sdk_btn_next");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        RetrievePwdSetActivity set = next(screen, RetrievePwdSetActivity.class);
        type(set.getWindow().getDecorView(), "et_new_pwd", "888888");
        type(set.getWindow().getDecorView(), "et_new_pwd_confirm", "888888");
        click(set.getWindow().getDecorView(), "btn_finish");
        await(() -> set.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals("888888", server.callsTo("/pwd/rest").get(0).params().get("new_password"));
        login.dismiss();
        login(SdkPaths.DEMO_USER, "888888");
        SdkPaths.of(server).users.get(SdkPaths.DEMO_USER).put("password", SdkPaths.DEMO_PASSWORD);
    }

    @Test
    public void retrievePasswordByMailShowsMailConfirm() throws Exception {
        SdkPaths.of(server).addUser(null, "player@example.com", "abcdef");
        Dialog login = openLoginDialog();
        click(login.getWindow().getDecorView(), "sdk_forget_password");
        RetrievePwdActivity screen = next(activity, RetrievePwdActivity.class);
        View root = screen.getWindow().getDecorView();
        click(root, "sdk_iv_email_retrieve");
        assertEquals(View.GONE, find(root, "sdk_ly_phone").getVisibility());
        type(root, "sdk_et_email", "player@example.com");
        click(root, "sdk_btn_next");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("player@example.com", server.callsTo("/forgetpwd/check").get(0).params().get("email"));
        RetrievePwdSetActivity set = next(screen, RetrievePwdSetActivity.class);
        assertTrue(text(set.getWindow().getDecorView(), "sdk_tv_title").contains("找回密码"));
        assertNull(set.findViewById(id("et_new_pwd")));
        click(set.getWindow().getDecorView(), "btn_finish");
        assertTrue(set.isFinishing());
    }

    @Test
    public void termsFromTheRegisterDialog() throws Exception {
        Dialog login = openLoginDialog();
        click(login.getWindow().getDecorView(), "sdk_fast_register");
        Dialog register = ShadowDialog.getLatestDialog();
        click(register.getWindow().getDecorView(), "sdk_user_Agreement");
        TermsActivity terms = next(activity, TermsActivity.class);
        LinearLayout container = find(terms, "sdk_ll_container");
        String[] titles = terms.getResources().getStringArray(terms.getResources().getIdentifier("sdk_terms_title", "array", terms.getPackageName()));
        String[] details = terms.getResources().getStringArray(terms.getResources().getIdentifier("sdk_terms_detail", "array", terms.getPackageName()));
        assertEquals(titles.length, container.getChildCount());
        assertEquals(titles[0], text(container.getChildAt(0), "sdk_terms_title"));
        assertEquals(details[titles.length - 1], text(container.getChildAt(titles.length - 1), "sdk_terms_detail"));
    }

    @Test
    public void noticesPageReloadAndOpenDetailAndLink() throws Exception {
        loginAsDemo();
        NoticeActivity screen = openFromFloatMenu("menu_notice_layout", NoticeActivity.class);
        ListView list = find(screen, "content_view");
        await(() -> list.getCount() == 10);
        PullToRefreshLayout ptrl = find(screen, "refresh_view");
        list.setSelection(9);
        idle();
        pull(ptrl, -600);
        await(() -> list.getCount() == 20);
        assertEquals("2", server.callsTo("/api/pushmessage/list").get(1).params().get("page"));
        list.setSelection(0);
        idle();
        pull(ptrl, 600);
        await(() -> server.callsTo("/api/pushmessage/list").size() == 3);
        await(() -> list.getCount() == 10);
        assertEquals("1", server.callsTo("/api/pushmessage/list").get(2).params().get("page"));

        shadowOf(list).performItemClick(2);
        NoticeDetailActivity detail = next(screen, NoticeDetailActivity.class);
        WebView web = find(detail, "sdk_tv_notice_detail_html");
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("公告3：版本更新说明"));
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">查看详情"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        WebViewActivity page = next(detail, WebViewActivity.class);
        assertEquals(link, shadowOf((WebView) find(page, "sdk_tv_notice_detail_html")).getLastLoadedUrl());
        await(() -> uc().inlineViews.contains("push_list") && uc().inlineViews.contains("push_detail"));
    }

    private ListView tradeRows(ViewPager pager, int page) {
        MyTradeFragment f = (MyTradeFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, page);
        pager.getAdapter().finishUpdate(pager);
        assertNotNull(f.getView());
        return find(f.getView(), "lv_trade");
    }

    /** A finger drag on the pull layout: positive dy pulls down, negative pulls up. */
    static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}

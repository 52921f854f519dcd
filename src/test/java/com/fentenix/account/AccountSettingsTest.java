package com.fentenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.AccountBindActivity;
import com.fentenix.ui.activity.AccountCheckPasswordActivity;
import com.fentenix.ui.activity.AccountModifyPasswordActivity;
import com.fentenix.ui.activity.AccountSmallAmountPasswordActivity;
import com.fentenix.ui.activity.AccountSmallAmountValueActivty;
import com.fentenix.ui.activity.ServiceCenterActivity;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.AccountPaths;
import com.ralsavel.stub.PayPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account settings the hub's menu opens for a signed-in account (R or T). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AccountTestBase {

    private AccountPaths.User user;

    /** A signed-in account (the device holds its token), with or without a pay password. */
    private PayHubActivity hubFor(String payPwd) throws Exception {
        user = accounts.addUser("13800000010", "pass123");
        user.payPwd = payPwd;
        rememberOnDevice(user, user.token);
        PayHubActivity hub = openHub();
        assertEquals(payPwd == null ? "R" : "T", SDKMain.getInstance().getUserStatus());
        return hub;
    }

    /** The check screen: the pay password is checked by the server before the next screen. */
    private AccountCheckPasswordActivity check(PayHubActivity hub, String entry) throws Exception {
        tapMenu(hub, entry);
        AccountCheckPasswordActivity check = next(hub, AccountCheckPasswordActivity.class);
        shown(check);
        return check;
    }

    @Test
    public void setThePayPasswordTwiceTheSameAndDifferentEntriesAreRefused() throws Exception {
        PayHubActivity hub = hubFor(null);
        tapMenu(hub, "设置支付密码");
        AccountModifyPasswordActivity set = next(hub, AccountModifyPasswordActivity.class);
        EditText pwd = view(set, "passwordEditText");
        type(pwd, "135790");
        type(pwd, "135791");
        Dialog tip = latestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("两次密码输入不一致，请重新输入"));
        clickDialogButton(tip, "b_positive_button");

        type(pwd, "135790");
        type(pwd, "135790");
        assertTrue(shown(set).contains("确认支付密码"));
        click(set, "btn_submit");
        waitFor(set::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("135790", user.payPwd);
        assertEquals(1, server.callsTo("/c/o/seta").size());
        assertEquals(user.token, PayPaths.requests("/c/o/seta").get(0).getString("TokenID"));
    }

    @Test
    public void changeThePayPasswordAfterTheOldOneIsChecked() throws Exception {
        PayHubActivity hub = hubFor("135790");
        AccountCheckPasswordActivity check = check(hub, "修改支付密码");
        EditText old = view(check, "passwordEditText");
        type(old, "111333");
        waitFor(() -> server.callsTo("/c/o/ckppwd").size() == 1 && dialogShows("支付密码错误，请重新输入"));
        assertTrue(dialogShows("支付密码错误，请重新输入")); // the server's tip
        clickDialogButton(latestDialog(), "b_positive_button");
        assertFalse(check.isFinishing());

        type(old, "135790");
        waitFor(check::isFinishing);
        AccountModifyPasswordActivity modify = next(check, AccountModifyPasswordActivity.class);
        EditText pwd = view(modify, "passwordEditText");
        type(pwd, "246813");
        type(pwd, "246813");
        click(modify, "btn_submit");
        waitFor(modify::isFinishing);
        assertEquals("246813", user.payPwd);
    }

    @Test
    public void changeTheSmallAmountLimitAfterThePasswordCheck() throws Exception {
        PayHubActivity hub = hubFor("135790");
        AccountCheckPasswordActivity check = check(hub, "修改小额免密");
        type((EditText) view(check, "passwordEditText"), "135790");
        waitFor(check::isFinishing);
        AccountSmallAmountValueActivty limit = next(check, AccountSmallAmountValueActivty.class);
        click(limit, "btn_account_amount_set"); // switch it on
        ListView amounts = (ListView) ((android.view.ViewGroup) view(limit, "ll_listview")).getChildAt(0);
        amounts.performItemClick(amounts.getAdapter().getView(2, null, amounts), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(limit).contains("使用瑞丰快付和瑞丰币日累计消费金额小于200元，无需输入支付密码"));
        click(limit, "btn_submit");
        waitFor(limit::isFinishing);

        assertEquals(20000, user.noPwdLimit);
        assertEquals(20000, PayPaths.requests("/c/o/seta").get(0).getJSONObject("Body").getInt("NoPwdLimit"));
        // the pay password checked first goes with the limit, for the server to verify
        assertEquals("135790", PayPaths.decryptPwd(PayPaths.requests("/c/o/seta").get(0).getJSONObject("Body").getString("OldPayPwd")));
        assertEquals("20000", PayConfigHelper.getInstance().get("no_pwd"));
    }

    @Test
    public void bindAndUnbindGameAccounts() throws Exception {
        order = "transdata=" + java.net.URLEncoder.encode("{\"appid\":\"3000123\",\"waresid\":1,\"cporderid\":\"c-7\","
                + "\"appuserid\":\"hero_7\",\"waresname\":\"金币礼包\",\"price\":6}", "UTF-8") + "&sign=x&signtype=RSA";
        PayHubActivity hub = hubFor(null);
        accounts.addBinding(user, "old_player", "另一款游戏");
        tapMenu(hub, "账号绑定");
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        AccountBindActivity bind = next(hub, AccountBindActivity.class);
        assertTrue(shown(bind).contains("old_player"));

        click(bind, "btn_bind_account");
        clickDialogButton(latestDialog(), "b_positive_button");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(bind).containsAll(java.util.Arrays.asList("old_player", "hero_7")));  // the order's player
        assertFalse(view(bind, "ll_account_binding").isShown()); // this game's account is bound now

        ListView list = view(bind, "listview_account_bind");
        list.getChildAt(0).findViewById(id(list, "tv_account_bind_operate")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(latestDialog(), "b_positive_button");
        waitFor(() -> "绑定关系已解除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(bind).contains("old_player"));
        assertEquals(1, user.bindings.size());
    }

    @Test
    public void serviceCentreOpensTheSessionsHelpUrl() throws Exception {
        PayHubActivity hub = hubFor(null);
        tapMenu(hub, "服务中心");
        ServiceCenterActivity centre = next(hub, ServiceCenterActivity.class);
        shown(centre);
        WebView web = view(centre, "aipay_service_view");
        assertEquals(server.url() + "/help", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aPaymentAnsweredWithLeadRegFlag3LeadsToSettingThePayPassword() throws Exception {
        user = accounts.addUser("13800000010", "pass123");
        rememberOnDevice(user, user.token);
        pay.payView = 1;                                  // the virtual-coin hub, no password asked
        pay.leadRegFlag = 3;
        FenteNix.startPay(game, "transid=t1&appid=3000123", callback);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        FenteNixHubActivity hub = next(game, FenteNixHubActivity.class);
        click(hub, "button_submit");
        waitFor(() -> server.callsTo("/c/o/qr").size() == 1);
        pay.markPaid(pay.lastOrder().orderId);
        for (int i = 0; i < 200 && shadowOf(hub).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the 5-second re-poll
            Thread.sleep(20);
        }
        Intent opened = shadowOf(hub).peekNextStartedActivity();
        AccountSmallAmountPasswordActivity set = next(hub, AccountSmallAmountPasswordActivity.class);
        assertTrue(shown(set).contains("请设置星付支付密码，建议勿与银行卡取款密码相同"));
        set.onBackPressed();                              // paid: the password must be set first
        assertEquals("为了您的账户安全，请设置支付密码", ShadowToast.getTextOfLatestToast());

        EditText pwd = view(set, "passwordEditText");
        type(pwd, "135790");
        type(pwd, "135790");
        click(set, "chechbox_bind_account");              // Open.Bind 0: bind this game's account too
        shown(set);
        click(set, "btn_submit");
        waitFor(set::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("135790", user.payPwd);
        assertEquals(1, PayPaths.requests("/c/o/seta").get(0).getJSONObject("Body").getInt("IsBind"));
        assertEquals(accounts.gameAccount, user.bindings.get(0).getString("LName"));

        shadowOf(hub).receiveResult(opened, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("0|&signdata="));
    }

    private static boolean dialogShows(String text) {
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }
}

package com.fentenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.account.channel.ipay.ui.RegistActivity;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.AccountPaths;
import com.ralsavel.stub.PayPaths;

import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A guest logs in or registers an ipay account from the cashier hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {

    /** Guest hub → 登录 → the login screen. */
    private LoginActivity openLogin(PayHubActivity hub) {
        assertEquals("Q", SDKMain.getInstance().getUserStatus());
        click(hub, "ll_right_activity_btn");
        return next(hub, LoginActivity.class);
    }

    private PayHubActivity hub;

    private RegistActivity openRegist() throws Exception {
        pay.accountType = "Q";
        hub = openHub();
        LoginActivity login = openLogin(hub);
        click(login, "tv_goto_regist");
        RegistActivity regist = next(login, RegistActivity.class);
        shown(regist);
        return regist;
    }

    private static EditText input(RegistActivity regist, int row) {
        String name = row == 0 ? "ll_regist_phone" : "ll_regist_code";
        return (EditText) view(regist, name).findViewById(id(regist.getWindow().getDecorView(), "cardNumberEditText"));
    }

    @Test
    public void registerFromTheHubWithPhoneCodeAndPasswordTwice() throws Exception {
        RegistActivity regist = openRegist();
        type(input(regist, 0), "13912345678");
        click(regist, "button_verify_code");
        waitFor(() -> accounts.smsCode("13912345678") != null);
        type(input(regist, 1), accounts.smsCode("13912345678"));
        click(regist, "btn_regist_next");
        waitFor(() -> org.robolectric.Shadows.shadowOf(regist).peekNextStartedActivity() != null);

        RegSetPwdActivity setPwd = next(regist, RegSetPwdActivity.class);
        EditText pwd = view(setPwd, "passwordEditText");
        type(pwd, "258036");
        type(pwd, "258036");
        shown(setPwd);
        click(setPwd, "btn_submit");
        waitFor(() -> "T".equals(SDKMain.getInstance().getUserStatus()));

        // the stand-in made the account with the decrypted password; the device keeps its voucher
        AccountPaths.User u = accounts.user("13912345678");
        assertNotNull(u);
        assertEquals("258036", u.password);
        AccountBean cached = (AccountBean) AccountCacheHelper.getInstance().getAcccountList(game).get(0);
        assertEquals("13912345678", cached.getLoginName());
        assertEquals(u.voucher, cached.getVoucher());
        assertTrue(setPwd.isFinishing() && regist.isFinishing());
        // the game's flow goes on: no result yet, the hub shows the account's menu instead of 登录
        assertTrue(results.isEmpty());
        assertFalse(view(hub, "tv_right_activity_msg").isShown());
        assertTrue(view(hub, "iv_right_activity_msg").isShown());
    }

    @Test
    public void loginWithNameAndPasswordAndAWrongOneShowsTheServersMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountPaths.User u = accounts.addUser("13800000002", "pass123");
        pay.accountType = "Q";
        PayHubActivity hub = openHub();
        LoginActivity login = openLogin(hub);
        shown(login);
        EditText name = view(login, "et_login_name");
        EditText pwd = view(login, "et_login_password");
        name.setText("13800000002");
        pwd.setText("wrong1");
        click(login, "btn_login");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        pwd.setText("pass123");
        click(login, "btn_login");
        waitFor(() -> "R".equals(SDKMain.getInstance().getUserStatus()));
        assertTrue(login.isFinishing());
        JSONObject req = PayPaths.requests("/c/o/login").get(1).getJSONObject("Body");
        assertEquals(1, req.getInt("LoginType"));
        assertTrue(req.getString("PassWord").startsWith("!!0001"));
        assertEquals(u.voucher, ((AccountBean) AccountCacheHelper.getInstance().getAcccountList(game).get(0)).getVoucher());
        // the saved voucher and token stay in the app's own files, not on shared storage
        assertTrue(game.getFileStreamPath(".openid_v2").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".fentenix/.openid_v2").exists());
        assertTrue(view(hub, "iv_right_activity_msg").isShown());
        // the login's account answers the same balance as the session (10000 fen)
        assertTrue(shown(hub).toString(), shown(hub).toString().contains("余额：1000.0"));
    }

    @Test
    public void loginAgainWithTheCachedAccountNeedsNoPassword() throws Exception {
        AccountPaths.User u = accounts.addUser("13800000003", "pass123");
        rememberOnDevice(u, "");
        PayHubActivity hub = openHub(); // the session knows the account by its voucher
        tapMenu(hub, "切换帐号");
        LoginActivity login = next(hub, LoginActivity.class);
        shown(login);
        assertEquals("13800000003", ((EditText) view(login, "et_login_name")).getText().toString());
        click(login, "btn_login");
        waitFor(login::isFinishing);

        JSONObject req = PayPaths.requests("/c/o/login").get(0).getJSONObject("Body");
        assertEquals(2, req.getInt("LoginType"));
        assertEquals(u.voucher, req.getString("PassWord"));
        assertEquals(u.token, AccountCacheHelper.getInstance().getCurAccount().getLoginToken());
        assertEquals("R", SDKMain.getInstance().getUserStatus());
    }

    @Test
    public void anInvalidPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        RegistActivity regist = openRegist();
        type(input(regist, 0), "1391234");
        click(regist, "button_verify_code");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        input(regist, 1).setText("123456");
        click(regist, "btn_regist_next");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callsTo("/c/o/regcode").size() + server.callsTo("/c/o/ckregcode").size());
    }
}

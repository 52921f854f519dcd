package com.ralsavel.sdk.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.view.base.ActivityStack;
import com.ralsavel.stub.SdkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre from the float menu: profile, nickname, password change, switch account. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UcTestBase {

    @Test
    public void userCentreShowsProfileAndRenames() throws Exception {
        loginAsDemo();
        UserInfoActivity screen = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        String id = SdkPaths.of(server).users.get(SdkPaths.DEMO_USER).getString("id");
        await(() -> text(screen.getWindow().getDecorView(), "sdk_tv_userinfo_nickname").equals("玩家" + id));
        assertEquals("ID：" + id, text(screen.getWindow().getDecorView(), "sdk_tv_userinfo_userid"));
        ImageView avatar = find(screen, "sdk_iv_userinfo_avatar");
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);

        click(screen.getWindow().getDecorView(), "btn_edit_nickname");
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), "et_nick", "  ");
        click(dialog.getWindow().getDecorView(), "btn_update");
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        type(dialog.getWindow().getDecorView(), "et_nick", "新名字");
        click(dialog.getWindow().getDecorView(), "btn_update");
        assertFalse(dialog.isShowing());
        await(() -> "新名字".equals(text(screen.getWindow().getDecorView(), "sdk_tv_userinfo_nickname")));
        assertEquals("新名字", SdkPaths.of(server).users.get(SdkPaths.DEMO_USER).getString("nickname"));
        // the screen and the tap were counted
        await(() -> uc().inlineViews.contains("ucenter") && uc().clickViews.contains("reset_nick"));
        // opened again, the profile shows the new name, not the one cached before the rename
        screen.finish();
        UserInfoActivity again = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        await(() -> "新名字".equals(text(again.getWindow().getDecorView(), "sdk_tv_userinfo_nickname")));
        // turned (destroyed and made anew), then closed: no SDK screen is left in the stack
        UserInfoActivity turned = (UserInfoActivity) started.get(started.size() - 1).recreate().get();
        turned.finish();
        assertNull(ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void changePasswordLogsOutWith100001() throws Exception {
        loginAsDemo();
        UserInfoActivity centre = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        click(centre.getWindow().getDecorView(), "rl_update_pwd");
        UpdatePwdActivity screen = next(centre, UpdatePwdActivity.class);
        type(screen.getWindow().getDecorView(), "sdk_et_update_pwd_old", SdkPaths.DEMO_PASSWORD);
        type(screen.getWindow().getDecorView(), "sdk_et_update_pwd_new", "654321");
        type(screen.getWindow().getDecorView(), "sdk_et_update_pwd_renew", "654320");
        click(screen.getWindow().getDecorView(), "sdk_btn_update_pwd_finish");
        assertEquals("两次新密码不一致！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.callsTo("/pwd/change").isEmpty());

        type(screen.getWindow().getDecorView(), "sdk_et_update_pwd_renew", "654321");
        click(screen.getWindow().getDecorView(), "sdk_btn_update_pwd_finish");
        await(() -> !results.isEmpty());
        assertEquals("100001 密码修改成功！", results.remove(0));
        assertEquals("654321", server.callsTo("/pwd/change").get(0).params().get("new_password"));
        assertEquals(SdkPaths.DEMO_PASSWORD, server.callsTo("/pwd/change").get(0).params().get("old_password"));
        assertFalse(SDKManager.isFloatWindowShow());
        assertTrue(screen.isFinishing());
        login(SdkPaths.DEMO_USER, "654321");
        SdkPaths.of(server).users.get(SdkPaths.DEMO_USER).put("password", SdkPaths.DEMO_PASSWORD);
    }

    @Test
    public void switchAccountLogsOutWith100001() throws Exception {
        loginAsDemo();
        UserInfoActivity centre = openFromFloatMenu("menu_user_center_layout", UserInfoActivity.class);
        click(centre.getWindow().getDecorView(), "rl_change_account");
        assertEquals("100001 切换账号", results.remove(0));
        assertFalse(SDKManager.isFloatWindowShow());
        assertTrue(centre.isFinishing());
    }
}

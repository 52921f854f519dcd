/*
 * User centre screen that shows the current nickname, user id and avatar and links to nickname
 * editing, password change, trade history and account switching. onCreate binds the views first,
 * then fetches the profile from the account API and fills the views in bindUserInfoData, so the
 * fetch must follow initView. The nickname dialog hands its confirm button to NickUpdateListener,
 * which writes the new name back into nickName and the stored profile.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.image.ImageLoaderHelper;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout updatePwd, myTrade, changeAccount;
    private Button updateNick;
    /**
     * Left package-private so NickUpdateListener can set the new nickname on this label after a
     * successful update.
     */
    TextView nickName;
    private TextView userId;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.layout(this, "sdk_userinfo"));
        initView();
        initListener();
        getUserInfoApi();
        StatsApi.reportInlineView("ucenter");
    }

    private void initView() {
        mTitleBar.setTitle(getString(ResourceUtils.string(this, "sdk_all_name")));
        updatePwd = (RelativeLayout) findViewById(ResourceUtils.id(this, "rl_update_pwd"));
        myTrade = (RelativeLayout) findViewById(ResourceUtils.id(this, "rl_mytrade"));
        changeAccount = (RelativeLayout) findViewById(ResourceUtils.id(this, "rl_change_account"));
        updateNick = (Button) findViewById(ResourceUtils.id(this, "btn_edit_nickname"));
        nickName = (TextView) findViewById(ResourceUtils.id(this, "sdk_tv_userinfo_nickname"));
        userId = (TextView) findViewById(ResourceUtils.id(this, "sdk_tv_userinfo_userid"));
        avatar = (ImageView) findViewById(ResourceUtils.id(this, "sdk_iv_userinfo_avatar"));
    }

    private void initListener() {
        updatePwd.setOnClickListener(this);
        myTrade.setOnClickListener(this);
        changeAccount.setOnClickListener(this);
        updateNick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity against the fields set in initView;
        // clicks from any other view do nothing.
        if (v == updateNick ) {
            showUpdateNickDialog();
        } else if(v == updatePwd) {
            Intent intent = new Intent(UserInfoActivity.this,UpdatePwdActivity.class);
            startActivity(intent);
        } else if (v == myTrade) {
            Intent intent = new Intent(UserInfoActivity.this,MyTradeActivity.class);
            startActivity(intent);
        } else if (v == changeAccount) {
            // Switching account logs out, reports the click, then sends code 100001 through the
            // SDK callback, the same code UpdatePwdActivity sends after a password change.
            SDKManager.logout(null);
            StatsApi.reportClickView("switch_account");
            SdkConfig.callback.callback(100001, "切换账号");
        }
    }

    /**
     * 显示修改昵称的窗体
     */
    public void showUpdateNickDialog() {
        // A fresh dialog and inflated layout are built on every call. Close and cancel only cancel
        // the dialog, while the update button's listener sends the request and cancels the dialog
        // itself.
        final Dialog dialog = new Dialog(UserInfoActivity.this, ResourceUtils.style(UserInfoActivity.this, "sdk_update_nick_dialog"));
        View view = getLayoutInflater().inflate(ResourceUtils.layout(UserInfoActivity.this, "sdk_update_nickname"), null);
        Button close = (Button) view.findViewById(ResourceUtils.id(UserInfoActivity.this, "btn_close"));
        Button cancle = (Button) view.findViewById(ResourceUtils.id(UserInfoActivity.this, "btn_cancel"));
        Button update = (Button) view.findViewById(ResourceUtils.id(UserInfoActivity.this, "btn_update"));
        final EditText text = (EditText) view.findViewById(ResourceUtils.id(UserInfoActivity.this, "et_nick"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        update.setOnClickListener(new NickUpdateListener(this, text, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfoApi() {
        Loading.show(context);
        // The request carries no parameters. On success the loading view is dismissed and the
        // returned UserInfo drawn, while errors are handed to disposeDataError from BaseActivity.
        ApiFactory.accountApi().fetchUserInfo(new RequestParams2(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                Loading.dismiss();
                bindUserInfoData(result);
            }

            @Override
            public void onError(HttpError error) {
                disposeDataError(error);
            }
        });

    }

    /**
     * 绑定数据到控件上
     */
    public void bindUserInfoData(UserInfo result) {
        nickName.setText(result.nickname);
        // The id is turned into a string with + "" and placed into the sdk_userinfo_userid format
        // string; for example, id 1024 becomes "1024" in its placeholder.
        userId.setText(String.format(getResources().getString(ResourceUtils.string(
                UserInfoActivity.this, "sdk_userinfo_userid")), result.id + ""));
        // Hands ImageLoaderHelper the avatar view, the avatar URL from the profile and the
        // sdk_default_avatar drawable id.
        ImageLoaderHelper.showImage(avatar, result.avatar, ResourceUtils.drawable(UserInfoActivity.this, "sdk_default_avatar"));
    }


}

/*
 * Screen for changing the account password. The finish button reads three trimmed fields,
 * checkInput validates them, and updatePwdApi sends the old and new passwords to the account API.
 * A successful change shows a toast, reports code 100001 through the SDK's configured callback and
 * logs the user out, so the user must sign in again.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText oldPwd, newPwd, renewPwd;
    private Button finish;
    /**
     * Filled by onClick just before checkInput and updatePwdApi run. Both methods read these
     * fields rather than the EditTexts, so they hold the values from the latest click.
     */
    private String oldPwdValue, newPwdValue, renewPwdValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.layout(this, "sdk_update_pwd"));
        initView();
        initListener();
        StatsApi.reportInlineView("reset_pwd");
    }

    private void initView() {
        mTitleBar.setTitle(getResources().getString(
                ResourceUtils.string(this, "sdk_update_pwd_title")));
        oldPwd = (EditText) findViewById(ResourceUtils.id(this, "sdk_et_update_pwd_old"));
        newPwd = (EditText) findViewById(ResourceUtils.id(this, "sdk_et_update_pwd_new"));
        renewPwd = (EditText) findViewById(ResourceUtils.id(this, "sdk_et_update_pwd_renew"));
        finish = (Button) findViewById(ResourceUtils.id(this, "sdk_btn_update_pwd_finish"));
    }

    private void initListener() {
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == finish){
            oldPwdValue = oldPwd.getText().toString().trim();
            newPwdValue = newPwd.getText().toString().trim();
            renewPwdValue = renewPwd.getText().toString().trim();
            if(checkInput()){
                updatePwdApi();
            }
        }
    }

    private void updatePwdApi(){
        RequestParams2 params = new RequestParams2();
        params.putText("old_password",oldPwdValue);
        // The repeat entry is only compared locally and is not sent to the server.
        params.putText("new_password",newPwdValue);
        Loading.show(this,"修改密码中...",false);
        ApiFactory.accountApi().changePassword(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Loading.dismiss();
                ToastUtils.show("密码修改成功，请重新登录");
                SdkConfig.callback.callback(100001,"密码修改成功！");
                // Logout runs after the callback, so the host receives code 100001 before logout
                // is called.
                SDKManager.logout(null);
            }

            @Override
            public void onError(HttpError error) {
                disposeDataError(error);
            }
        });
    }

    /**
     * Checks stop at the first failure and show one toast each, in this order: old password
     * present, new password present, new length 6 to 20, repeat matches. For example, a new
     * password "abc12" fails the length rule with 5 characters. An empty repeat falls through to
     * the mismatch message, since it is not tested on its own.
     */
    private boolean checkInput(){
        if(TextUtils.isEmpty(oldPwdValue)){
            ToastUtils.show("旧密码不能为空！");
            return false;
        }
        if(TextUtils.isEmpty(newPwdValue)){
            ToastUtils.show("新密码不能为空！");
            return false;
        }
        if(newPwdValue.length() < 6 || newPwdValue.length() > 20){
            ToastUtils.show("密码长度必须6-20个字符！");
            return false;
        }
        if (!newPwdValue.equals(renewPwdValue)) {
            ToastUtils.show("两次新密码不一致！");
            return false;
        }
        return true;
    }
}

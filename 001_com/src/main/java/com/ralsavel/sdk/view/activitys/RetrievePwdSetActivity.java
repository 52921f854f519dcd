/*
 * Runs the last password recovery step, shaped by the "from" extra that RetrievePwdActivity sets.
 * The mobile mode shows two password fields and posts the new password with the code from the
 * previous screen. The email mode shows its own layout, and its finish button leaves without a
 * request.
 */
package com.ralsavel.sdk.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.base.BaseActivity;

public class RetrievePwdSetActivity extends BaseActivity {
    /**
     * These values must match what RetrievePwdActivity writes into the "from" extra.
     */
    public static final int FROM_MOBILE = 1;
    public static final int FROM_EMAIL = 2;
    int from;
    private Button btn_finish;
    EditText et_pwd;
    EditText et_re_pwd;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no "from" extra the screen falls back to the mobile flow.
        from = getIntent().getIntExtra("from", FROM_MOBILE);
        // This is the string checkResetCode returned on the previous screen; it is sent unchanged
        // as "code" with the new password.
        code = getIntent().getStringExtra("code");

        // Only the mobile layout binds et_pwd and et_re_pwd. The click handler reads them only in
        // its mobile branch, so they are never touched in email mode.
        if (from == FROM_MOBILE) {
            setContentView(ResourceUtils.getLayoutId(this, "sdk_view_retrieve_pwd_confirm"));
            btn_finish = (Button) findViewById(ResourceUtils.getViewId(this, "btn_finish"));
            et_pwd = (EditText) findViewById(ResourceUtils.getViewId(this, "et_new_pwd"));
            et_re_pwd = (EditText) findViewById(ResourceUtils.getViewId(this, "et_new_pwd_confirm"));
        } else if (from == FROM_EMAIL) {
            setContentView(ResourceUtils.getLayoutId(this, "sdk_view_retrieve_pwd_mail_confirm"));
            btn_finish = (Button) findViewById(ResourceUtils.getViewId(this, "btn_finish"));
        }

        mTitleBar.setTitle("找回密码");

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == FROM_MOBILE) {
                    String pwd = et_pwd.getText().toString();
                    String re_pwd = et_re_pwd.getText().toString();
                    // The only check before sending is that both entries match exactly.
                    if (!pwd.equals(re_pwd)) {
                        ToastUtils.showToast("两次密码不一致");
                        return;
                    }

                    RequestParams2 params = new RequestParams2();
                    params.putText("new_password", pwd);
                    params.putText("code", code);
                    ApiFactory.accountApi().resetPassword(params, new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            ToastUtils.showToast("密码已重置，请使用新密码登录");
                            // The screen leaves via exitSDKActivity only after the server accepts
                            // the reset; errors go to disposeDataError and keep the screen open.
                            exitSDKActivity();
                        }

                        @Override
                        public void onError(HttpError error) {
                            disposeDataError(error);
                        }
                    });
                } else if (from == FROM_EMAIL) {
                    // In email mode no request is made here; the finish button just leaves.
                    exitSDKActivity();
                }
            }
        });
    }
}

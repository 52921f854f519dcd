/*
 * Shows the login screen, built in code as a LoginView whose flag depends on the screen mode, from
 * a LoginEntity passed in the launching intent. Its register link starts RegistActivity with a
 * fresh LoginEntity that copies some flags from the incoming one. A static reference to the live
 * instance lets other screens finish it, and the back key behaves differently when
 * SessionHolder.flowType is 2.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.LoginView;
import com.fentenix.account.channel.ipay.SessionHolder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

public class LoginActivity extends BaseActivity {
    /**
     * Set in onCreate and never cleared here. RegSetPwdActivity uses it to close this screen after
     * a successful registration.
     */
    public static LoginActivity instance = null;

    private TextView registerLink;
    private LoginEntity loginEntity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        instance = this;
        // The launching intent must carry extras holding a LoginEntity under IpayAccountApi.TAG.
        // Without any extras, getExtras() returns null and this line throws.
        loginEntity = (LoginEntity) getIntent().getExtras().get(IpayAccountApi.TAG);
        View view = null;
        // Screen mode 1 passes true to LoginView, and every other mode passes false.
        if (MemoryUtils.getScreenMode(this) == 1) {
            view = new LoginView(this, true, loginEntity);
        } else {
            view = new LoginView(this, false, loginEntity);
        }
        setContentView(view);

        // The link is looked up only after setContentView, because it lives inside the LoginView
        // hierarchy.
        registerLink = (TextView) findViewById(ResourceUtils.getId(this, "tv_goto_regist"));
        // 跳转注册界面
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.onEvent("cashier_click_register", null);
                Intent intent = new Intent();
                // The new entity has registration type 3, login false and canBack true. It copies
                // the phone-occupied, open-ID and need-bind flags from the entity this screen
                // received.
                LoginEntity e = new LoginEntity();
                e.setRegType(3);
                e.setPhoneOccupied(loginEntity.isPhoneOccupied());
                e.setLogin(false);
                e.setCanBack(true);
                e.setHasOpenID(loginEntity.isHasOpenID());
                e.setNeedBind(loginEntity.isNeedBind());
                intent.putExtra(IpayAccountApi.TAG, e);

                intent.setClass(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // In flow type 2, back closes this screen and also the current RegistActivity if one is
        // open. Any other flow uses the default back behaviour.
        if (SessionHolder.flowType == 2) {
            finish();
            if (RegistActivity.current != null) {
                RegistActivity.current.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The empty body does not call super, so leaving the app through Home runs no base class code
     * here.
     */
    @Override
    public void onUserLeaveHint() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

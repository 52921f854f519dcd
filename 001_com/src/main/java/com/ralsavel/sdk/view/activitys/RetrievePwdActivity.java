/*
 * Runs the first step of password recovery, in one of two modes. In phone mode the user requests
 * an SMS code, then submits the phone number and code for checking. In email mode only a non-empty
 * email is required. A successful check opens RetrievePwdSetActivity with the mode and the string
 * the server returned. The SMS countdown lives in static fields and is driven by checkCode
 * re-posting itself through codeHandler once a second; onDestroy nulls the handler so the next
 * tick stops the loop.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.util.PhoneValidator;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

public class RetrievePwdActivity extends BaseActivity {

    /**
     * Holds the phone number for both sending the SMS code and the final check; checkCode may also
     * write the last SMS target back into it.
     */
    EditText etPhoneNumber;

    EditText etVerificationCode;
    EditText etEmail;
    /**
     * 短信验证码
     */
    Button btnSendVerificationCode;
    /**
     * 下一步
     */
    private Button btnNext;
    private ImageView ivPhoneRetrieve;
    private ImageView ivEmailRetrieve;
    private LinearLayout llPhoneRetrieve;
    private LinearLayout llEmailRetrieve;
    /**
     * 手机找回 true；邮箱找回 false
     */
    boolean isMobile = true;

    /**
     * Wall-clock millis of the last successful SMS send. At its initial 0, now minus codeTime is
     * far above 60 s, so checkCode treats the countdown as already over.
     */
    public static long codeTime = 0;
    /**
     * The phone number the last SMS code went to. It is written back into etPhoneNumber on the
     * first countdown tick and cleared to "" when the countdown ends.
     */
    public static String tempAccount = "";
    /**
     * Makes the write-back of tempAccount happen only once per countdown; it is set on the first
     * tick and reset when the 60 s window closes. Being public static, it outlives any one
     * instance, like codeTime and tempAccount.
     */
    public static boolean isSetAccounted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_view_retrieve_pwd"));
        mTitleBar.setTitle("找回密码");
        btnNext = (Button) findViewById(ResourceUtils.getViewId(this, "sdk_btn_next"));
        etPhoneNumber = findViewById(ResourceUtils.getViewId(this, "sdk_et_phone_number"));
        etEmail = findViewById(ResourceUtils.getViewId(this, "sdk_et_email"));

        etVerificationCode = findViewById(ResourceUtils.getViewId(this, "sdk_et_verification_code"));
        btnSendVerificationCode = (Button) findViewById(ResourceUtils.getViewId(this, "sdk_btn_send_verification_code"));
        btnSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time and captured as final so the success callback records the
                // exact number that was sent, not whatever is in the field later.
                final String phoneNumber = etPhoneNumber.getText().toString();

                if (!PhoneValidator.isValidPhone(phoneNumber)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                Loading.show(context, "验证码发送中...");
                ApiFactory.accountApi().sendSmsCode(new RequestParams2().putText("mobile", phoneNumber), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        Loading.dismiss();
                        // The timestamp is set before checkCode runs, so the first tick sees about
                        // 0 ms elapsed and shows "60s后重试" right away.
                        codeTime = System.currentTimeMillis();
                        tempAccount = phoneNumber;
                        checkCode(btnSendVerificationCode);
                        ToastUtils.showToast("验证码已发送的手机，请注意查收！");
                    }

                    @Override
                    public void onError(HttpError error) {
                        disposeDataError(error);
                    }
                });
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read whatever the mode, and all three are posted below. In
                // email mode, the phone and code fields are sent with whatever text they hold.
                final String phoneNumber = etPhoneNumber.getText().toString();
                final String verificationCode = etVerificationCode.getText().toString();
                final String email = etEmail.getText().toString();
                // The mode is read at click time from isMobile, which the two toggle icons set.
                // Phone mode needs a valid phone and a non-empty code. Email mode only checks that
                // the email is non-empty, with no format test.
                if (isMobile) {
                    if (!PhoneValidator.isValidPhone(phoneNumber)) {
                        ToastUtils.showToast("请输入正确的手机号");
                        return;
                    } else if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.showToast("验证码不能为空");
                        return;
                    }
                } else {
                    //email
                    if (TextUtils.isEmpty(email)) {
                        ToastUtils.showToast("请输入正确的邮箱");
                        return;
                    }
                }
                RequestParams2 params = new RequestParams2();
                params.putText("mobile", phoneNumber);
                params.putText("code", verificationCode);
                params.putText("email", email);
                // On success the returned string is forwarded as the "code" extra. The next screen
                // sends it back with the new password.
                ApiFactory.accountApi().checkResetCode(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String code) {
                        Intent intent = new Intent(RetrievePwdActivity.this, RetrievePwdSetActivity.class);
                        // The mode constant decides which layout RetrievePwdSetActivity inflates
                        // and whether its finish button sends a reset request.
                        intent.putExtra("from", isMobile ? RetrievePwdSetActivity.FROM_MOBILE : RetrievePwdSetActivity.FROM_EMAIL);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(HttpError error) {
                        disposeDataError(error);
                    }
                });
            }
        });
        ivPhoneRetrieve = findViewById(ResourceUtils.getViewId(this, "sdk_iv_phone_retrieve"));
        ivEmailRetrieve = (ImageView) findViewById(ResourceUtils.getViewId(this, "sdk_iv_email_retrieve"));
        llPhoneRetrieve = findViewById(ResourceUtils.getViewId(this, "sdk_ly_phone"));
        llEmailRetrieve = findViewById(ResourceUtils.getViewId(this, "sdk_ly_email"));
        ivPhoneRetrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode only flips isMobile, visibility and the two icons. Text already
                // typed in either section is kept and is still posted on the next check.
                isMobile = true;
                llEmailRetrieve.setVisibility(View.GONE);
                ivPhoneRetrieve.setImageResource(ResourceUtils.getDrawableId(RetrievePwdActivity.this, "sdk_view_retrieve_pwd_pitch_on"));
                llPhoneRetrieve.setVisibility(View.VISIBLE);
                ivEmailRetrieve.setImageResource(ResourceUtils.getDrawableId(RetrievePwdActivity.this, "sdk_view_retrieve_pwd_pitch_off"));
            }
        });

        ivEmailRetrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMobile = false;
                llEmailRetrieve.setVisibility(View.VISIBLE);
                ivPhoneRetrieve.setImageResource(ResourceUtils.getDrawableId(RetrievePwdActivity.this, "sdk_view_retrieve_pwd_pitch_off"));
                llPhoneRetrieve.setVisibility(View.GONE);
                ivEmailRetrieve.setImageResource(ResourceUtils.getDrawableId(RetrievePwdActivity.this, "sdk_view_retrieve_pwd_pitch_on"));
            }
        });
    }

    /**
     * 验证码60s倒计时
     */
    private Handler codeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message carries the button in msg.obj, so every tick re-enters checkCode with
            // the same button it started with.
            checkCode((Button) msg.obj);
            return false;
        }
    });

    /**
     * Updates the SMS button for the current second of the 60 s window and schedules the next
     * update. Once the window has passed, it restores the button and clears the countdown state.
     */
    public void checkCode(final Button unableBtn) {
        // codeHandler is null only after onDestroy. A message still queued then lands here and
        // returns, which ends the loop without touching the views.
        if (codeHandler == null) return;
        long now = System.currentTimeMillis();

        // The window is measured from codeTime, so a tick delivered late still shows the true
        // remaining time rather than counting down one step per message.
        if ((now - codeTime) < 60 * 1000) {
            if (!isSetAccounted) {
                etPhoneNumber.setText(tempAccount);
                isSetAccounted = true;
            }
            unableBtn.setEnabled(false);
            // Remaining seconds are 60 minus whole elapsed seconds. At 0 ms this shows 60s; at
            // 59,500 ms, 59500/1000 = 59, so it shows 1s.
            unableBtn.setText((60 - ((now - codeTime) / 1000)) + "s后重试");
            // The message uses what 0 with the button as obj and is delivered after 1000 ms,
            // feeding handleMessage above.
            codeHandler.sendMessageDelayed(codeHandler.obtainMessage(0, unableBtn), 1000);
        } else {
            unableBtn.setText("获取验证码");
            unableBtn.setEnabled(true);
            tempAccount = "";
            isSetAccounted = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued countdown messages are not removed here; they stop themselves at the null check
        // in checkCode.
        codeHandler = null;
    }
}

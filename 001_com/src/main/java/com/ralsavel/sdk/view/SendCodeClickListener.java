/*
 * Handles taps on the verification-code button: it checks that the user name field holds a mobile
 * number, shows a loading indicator, records the request time in SdkDialogs and starts the resend
 * countdown before the SMS request is sent. On error it resets the shared timestamp to 0, so the
 * countdown ends and the button becomes usable again at once.
 */
package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.util.PhoneValidator;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.widget.Loading;

final class SendCodeClickListener implements View.OnClickListener {
    final EditText userNameField;
    final Activity activity;
    final Button button;

    SendCodeClickListener(EditText userNameField, Activity activity, Button button) {
        this.userNameField = userNameField;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The user name field doubles as the mobile number field here.
        final String mobile =  userNameField.getText().toString();
        if (!PhoneValidator.isMobile(mobile)) {
            ToastUtils.show(activity, "手机号码格式不正确");
            return;
        }
        Loading.show(activity, "验证码发送中...");

        RequestParams2 params = new RequestParams2();
        params.putText("mobile",mobile);
        // The timestamp is set and the countdown started before the request, so the button is
        // disabled at once rather than after the server answers.
        SdkDialogs.lastCodeSentMillis = System.currentTimeMillis();
        SdkDialogs.startSendCodeCountdown(button);
        ApiFactory.userApi().sendSms(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Loading.dismiss();
                ToastUtils.showDefault( "验证码已发送");
            }

            @Override
            public void onError(HttpError e) {
                Loading.dismiss();
                // Setting 0 makes the new countdown, and the next tick of any countdown already
                // running, see more than 60 seconds elapsed and re-enable the button.
                SdkDialogs.lastCodeSentMillis = 0;
                SdkDialogs.startSendCodeCountdown(button);
                ToastUtils.showDefault( e.getMessage());
            }
        });

    }
}

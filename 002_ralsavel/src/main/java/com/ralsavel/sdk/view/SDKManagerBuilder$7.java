package com.ralsavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.process.AutoLoginProcess;
import com.ralsavel.sdk.util.FloatWindowManager;

class SDKManagerBuilder$7
  implements View.OnClickListener
{
  SDKManagerBuilder builder;
  private final EditText accountField;
  private final EditText passwordField;
  private final Activity activity;
  private final LTCallback callback;

  SDKManagerBuilder$7(SDKManagerBuilder builder, EditText paramEditText1,
			EditText paramEditText2, Activity paramActivity,
			LTCallback paramLTCallback) {
		this.builder = builder;
		this.accountField = paramEditText1;
		this.passwordField = paramEditText2;
		this.activity = paramActivity;
		this.callback = paramLTCallback;
	}

	public void onClick(View arg0) {
		String str1 = this.accountField.getText().toString();
		String str2 = this.passwordField.getText().toString();

		Activity localActivity = this.activity;
		int flag;
		// Empty fields are rejected before any format check, so an empty account never reaches the
		// validators.
		if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
			// the account may be either a phone number or an e-mail address
			if (!FloatWindowManager.isValidPhone(str1) && !FloatWindowManager.isValidEmail(str1)) {
				Toast.makeText(localActivity, "\u624b\u673a\u53f7\u7801/\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef", 0).show();
				flag = 0;
			} else if (!FloatWindowManager.isValidPassword(str2)) {
				Toast.makeText(localActivity, "\u5bc6\u7801\u957f\u5ea6\u4e3a6-20\u4e2a\u5b57\u7b26", 0).show();
				flag = 0;
			} else {
				flag = 1;
			}
		} else {
			Toast.makeText(localActivity, "\u8d26\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 0).show();
			flag = 0;
		}
		if (flag == 0)
			return;
		// Loading is shown first because the sign-in callback hides it on failure or posts message
		// 0 on success.
		this.builder.loading(this.activity);
		// The sign-in process is built and run right here on the click, with the result passed
		// through SDKManagerBuilder$7$1.
		AutoLoginProcess.createSignInProcess(str1, str2,
				new SDKManagerBuilder$7$1(this, this.activity,
						this.callback)).run();
	}
}

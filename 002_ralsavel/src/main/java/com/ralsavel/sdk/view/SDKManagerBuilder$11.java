package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavel.sdk.process.SmsSendProcess;
import com.ralsavel.sdk.util.FloatWindowManager;

/**
 * "Get code" button. Sends an SMS only if the user name passes the phone check, and shows loading
 * while the request runs.
 */
class SDKManagerBuilder$11 implements View.OnClickListener {		
	SDKManagerBuilder builder;

	private final EditText userName;
	private final Activity activity;
	private final TextView verificationCode;

	SDKManagerBuilder$11(SDKManagerBuilder builder, EditText userName, Activity activity, TextView verificationCode) {
		this.builder = builder;

		this.userName = userName;
		this.activity = activity;
		this.verificationCode = verificationCode;
	}
	
	@Override
	public void onClick(View view) {

		final String userNameStr = userName.getText().toString();
		Activity activity = this.activity;
		if (!FloatWindowManager.isValidPhone(userNameStr)){
			Toast.makeText(activity, "\u624B\u673A\u53F7\u7801\u683C\u5F0F\u4E0D\u6B63\u786E", Toast.LENGTH_SHORT).show();
			return;
		}
		builder.loading(activity);
		new SmsSendProcess(userNameStr, new SDKManagerBuilder$11$1(this, verificationCode, activity)).run();
	}
}

package com.ralsavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.process.AutoLoginProcess;
import com.ralsavel.sdk.util.FloatWindowManager;

/**
 * Register button. It checks for empty fields, then phone format, then password rules, and shows
 * one toast for the first failure. Only valid input shows loading and starts registration.
 */
class SDKManagerBuilder$10 implements View.OnClickListener {
	SDKManagerBuilder builder;

	private final EditText userName, password, code;
	private final Activity activity;
	private final LTCallback callback;

	SDKManagerBuilder$10(SDKManagerBuilder builder, EditText userName, EditText password, EditText code, Activity activity, LTCallback callback) {
		this.builder = builder;

		this.userName = userName;
		this.password = password;
		this.code = code;

		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View arg0) {
		final String userNameStr = userName.getText().toString();
		final String passwordStr = password.getText().toString();
		final String codeStr = code.getText().toString();
		boolean flag = true;
		Activity activity = this.activity;
		// All three fields must be non-empty before the format checks run.
		if(TextUtils.isEmpty(userNameStr) || TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(codeStr)){
			Toast.makeText(activity, "\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u8D26\u53F7\u3001\u5BC6\u7801\u3001\u9A8C\u8BC1\u7801", Toast.LENGTH_SHORT).show();
			flag = false;
		}else if (!FloatWindowManager.isValidPhone(userNameStr)){
			Toast.makeText(activity, "\u624B\u673A\u53F7\u7801\u683C\u5F0F\u9519\u8BEF", Toast.LENGTH_SHORT).show();
			flag = false;
		}else if(!FloatWindowManager.isValidPassword(passwordStr)){
			Toast.makeText(activity, "\u5BC6\u7801\u957F\u5EA6\u4E3A6-20\u4E2A\u5B57\u7B26", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		if(flag == false){
			return;
		}
		
		// Loading must show before the process runs, because its callback hides it.
		builder.loading(this.activity);
		AutoLoginProcess.createRegisterProcess(userNameStr, passwordStr, codeStr, new SDKManagerBuilder$10$1(this, this.activity, callback)).run();
	}
}

package com.fentenix.account.channel.ipay;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.account.channel.ipay.bean.UserInfo2;
import com.fentenix.account.channel.ipay.manager.AccountManager;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.account.channel.ipay.view.CollectView;
import com.fentenix.account.channel.ipay.view.TitleBarManageOpenID;
import com.fentenix.interfaces.bean.LoginEntity;
import com.ralsavel.sdk.util.ResourceUtils;

/**
 * 星云账号注册界面：手机号 → 短信验证码 → 设置密码（RegSetPwdActivity）。
 */
public class RegistView extends LinearLayout {

	private Activity activity;
	private LoginEntity loginEntity;
	private CollectView phoneView;
	private CollectView codeView;
	private Button verifyButton;
	private CountDownTimer countDownTimer;

	public RegistView(Activity activity, boolean portrait, LoginEntity entity) {
		super(activity);
		this.activity = activity;
		this.loginEntity = entity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(ResourceUtils.getLayout(activity, "ipay_account_regist_layout"), this);

		TitleBarManageOpenID titleBar = new TitleBarManageOpenID(activity, this);
		titleBar.setMasterTitle("注册账号");
		titleBar.setSubTitle("示例收银台");
		titleBar.setRightImageView(-1, View.GONE);
		findViewById(ResourceUtils.getId(activity, "title_bar_layout_back")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistView.this.activity.onBackPressed();
			}
		});

		UserInfo2 phoneInfo = new UserInfo2();
		phoneInfo.setUserName("手机号");
		phoneInfo.setToken("请输入11位手机号码");
		phoneInfo.setCanBack(true);
		phoneInfo.setSmsCode("验证码将以短信发送到该号码");
		ClearWatcher phoneWatcher = new ClearWatcher();
		phoneView = new CollectView(activity, phoneInfo, phoneWatcher);
		phoneWatcher.view = phoneView;
		phoneView.getEditTextInput().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		verifyButton = phoneView.getVerifyButton();
		verifyButton.setVisibility(View.VISIBLE);
		verifyButton.setText("获取验证码");
		verifyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
		((ViewGroup) findViewById(ResourceUtils.getId(activity, "ll_regist_phone"))).addView(phoneView);

		UserInfo2 codeInfo = new UserInfo2();
		codeInfo.setUserName("验证码");
		codeInfo.setToken("请输入短信验证码");
		ClearWatcher codeWatcher = new ClearWatcher();
		codeView = new CollectView(activity, codeInfo, codeWatcher);
		codeWatcher.view = codeView;
		((ViewGroup) findViewById(ResourceUtils.getId(activity, "ll_regist_code"))).addView(codeView);

		Button nextButton = (Button) findViewById(ResourceUtils.getId(activity, "btn_regist_next"));
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifySmsCode();
			}
		});
	}

	/** 11位、1开头的手机号 */
	private boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private String getPhone() {
		return phoneView.getEditTextInput().getText().toString().trim();
	}

	private void sendSmsCode() {
		String phone = getPhone();
		if (!isPhoneNumber(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		verifyButton.setEnabled(false);
		AccountManager.getInstance().userName = phone;
		AccountManager.getInstance().sendSmsCode2(activity, new AccountManager.FailureCallback() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 0) {
					showToast("验证码已发送");
					startCountDown(message);
				} else {
					verifyButton.setEnabled(true);
					showToast(message);
				}
			}
		});
	}

	/** 按服务端返回的等待秒数倒计时，结束后可重新获取 */
	private void startCountDown(String wait) {
		int seconds = 60;
		try {
			seconds = Integer.parseInt(wait);
		} catch (Exception e) {
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				verifyButton.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				verifyButton.setText("重新获取");
				verifyButton.setEnabled(true);
			}
		}.start();
	}

	private void verifySmsCode() {
		final String phone = getPhone();
		final String code = codeView.getEditTextInput().getText().toString().trim();
		if (!isPhoneNumber(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("请输入短信验证码");
			return;
		}
		AccountManager.getInstance().userName = phone;
		AccountManager.getInstance().smsCode = code;
		AccountManager.getInstance().verifySmsCode(activity, new AccountManager.FailureCallback() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 0) {
					startSetPassword(phone, code);
				} else {
					showToast(message);
				}
			}
		});
	}

	private void startSetPassword(String phone, String code) {
		Intent intent = new Intent(activity, RegSetPwdActivity.class);
		intent.putExtra("REQUEST_STRING_USERNAME", phone);
		intent.putExtra("REQUEST_STRING_SMSCODE", code);
		intent.putExtra("REQUEST_STRING_ISPHONE_OCCUPID", true);
		intent.putExtra("REQUEST_STRING_ISPAYSUCCESS", loginEntity != null && loginEntity.isPaySuccess());
		intent.putExtra(IpayAccountApi.TAG, loginEntity);
		activity.startActivityForResult(intent, 100);
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 有内容时显示清除按钮 */
	private static class ClearWatcher implements TextWatcher {
		CollectView view;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			view.getImageViewClear().setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}

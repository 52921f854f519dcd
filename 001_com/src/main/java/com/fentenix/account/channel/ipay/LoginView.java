package com.fentenix.account.channel.ipay;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.account.channel.ipay.manager.AccountManager;
import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.account.channel.ipay.ui.RegistActivity;
import com.fentenix.account.channel.ipay.view.TitleBarManageOpenID;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.ralsavel.sdk.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 星云账号登录界面：账号、密码登录；缓存的账号留空密码时用凭证登录。
 * Results go to SessionHolder's handler: arg1 1000, arg2 0 ok, 1 fail, 2 cancel.
 */
public class LoginView extends LinearLayout {

	private Activity activity;
	private LoginEntity loginEntity;
	private AutoCompleteTextView nameInput;
	private EditText passwordInput;
	private CheckedTextView bindCheckBox;

	public LoginView(Activity activity, boolean portrait, LoginEntity entity) {
		super(activity);
		this.activity = activity;
		this.loginEntity = entity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(ResourceUtils.getLayout(activity, "ipay_account_login_layout"), this);

		TitleBarManageOpenID titleBar = new TitleBarManageOpenID(activity, this);
		titleBar.setMasterTitle("登录账号");
		titleBar.setSubTitle("示例收银台");
		titleBar.setRightImageView(-1, View.GONE);
		findViewById(ResourceUtils.getId(activity, "title_bar_layout_back")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyResult(2, null);
				LoginView.this.activity.onBackPressed();
			}
		});

		nameInput = (AutoCompleteTextView) findViewById(ResourceUtils.getId(activity, "et_login_name"));
		passwordInput = (EditText) findViewById(ResourceUtils.getId(activity, "et_login_password"));
		bindCheckBox = (CheckedTextView) findViewById(ResourceUtils.getId(activity, "chechbox_bind_account"));
		bindCheckBox.setVisibility(entity != null && entity.isHasOpenID() ? View.VISIBLE : View.GONE);
		bindCheckBox.setChecked(entity != null && entity.isNeedBind());
		bindCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindCheckBox.toggle();
			}
		});

		// 缓存的账号：最近一个预先填入，有凭证时可不输密码
		ArrayList<String> names = new ArrayList<String>();
		for (Object o : AccountCacheHelper.getInstance().getAcccountList(activity)) {
			AccountBean account = (AccountBean) o;
			if (!TextUtils.isEmpty(account.getLoginName())) {
				names.add(account.getLoginName());
			}
		}
		nameInput.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, names));
		if (!names.isEmpty()) {
			nameInput.setText(names.get(0), false);
			if (!TextUtils.isEmpty(AccountCacheHelper.getInstance().getUserDcByUserName(activity, names.get(0)))) {
				passwordInput.setHint("已记住登录状态，可直接登录");
			}
		}

		Button loginButton = (Button) findViewById(ResourceUtils.getId(activity, "btn_login"));
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String name = nameInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入账号");
			return;
		}
		AccountManager manager = AccountManager.getInstance();
		if (TextUtils.isEmpty(password)) {
			String voucher = AccountCacheHelper.getInstance().getUserDcByUserName(activity, name);
			if (TextUtils.isEmpty(voucher)) {
				showToast("请输入密码");
				return;
			}
			manager.requestType = AccountManager.REQUEST_TYPE_CREDENTIAL_SINGLE;
			manager.userDc = voucher;
		} else {
			manager.requestType = AccountManager.REQUEST_TYPE_NORMAL;
			manager.password = password;
		}
		manager.userName = name;
		manager.isBind = bindCheckBox.getVisibility() == View.VISIBLE && bindCheckBox.isChecked();
		// 注册引导（regType 1、4）中的登录走注册登录接口
		boolean isRegister = loginEntity != null && loginEntity.getRegType() != 3;
		manager.login(activity, new AccountManager.DefaultResultCallback(activity) {
			@Override
			public void onResult(int resultCode, String userName, String userDC, String token, Response response) {
				super.onResult(resultCode, userName, userDC, token, response);
				if ((resultCode == 0 || resultCode == 3112) && response != null) {
					notifyResult(0, response);
					if (LoginActivity.instance != null) {
						LoginActivity.instance.finish();
					}
					if (RegistActivity.current != null) {
						RegistActivity.current.finish();
					}
				} else {
					// 失败时 AccountManager 已提示服务端信息，留在本页重新输入
					passwordInput.setText("");
					if (response != null) {
						notifyResult(1, response);
					}
				}
			}
		}, isRegister);
	}

	private void notifyResult(int result, Response response) {
		Message msg = new Message();
		msg.arg1 = 1000;
		msg.arg2 = result;
		msg.obj = response;
		SessionHolder.getInstance().getHandler().sendMessage(msg);
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

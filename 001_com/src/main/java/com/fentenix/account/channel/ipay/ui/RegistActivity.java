/*
 * Hosts the registration screen: it reads a LoginEntity from the launching intent's extras under
 * IpayAccountApi.TAG, builds a RegistView from it and uses that view as the whole content. A link
 * inside the view opens LoginActivity with a new entity derived from the incoming one. Leaving by
 * back depends on the entity's regType and on the shared SessionHolder.flowType.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.RegistView;
import com.fentenix.account.channel.ipay.SessionHolder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.MemoryUtils;

public class RegistActivity extends BaseActivity{
	/**
	 * Static handle to the most recently created instance; it is set in onCreate and nothing in
	 * this class clears it.
	 */
	public static RegistActivity current = null;

	private TextView registLink;
	private LoginEntity loginEntity;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		current = this;

		Bundle loginBundle = getIntent().getExtras();
		loginEntity = (LoginEntity) loginBundle.get(IpayAccountApi.TAG);

		RegistView regView ;
		// Only a getOrientation result of 1 passes true to RegistView; every other value passes
		// false.
		if (MemoryUtils.getOrientation(this) == 1) {
			regView = new RegistView(this,true,loginEntity);
		} else {
			regView = new RegistView(this,false,loginEntity);
		}
		setContentView(regView);


		// The link is part of RegistView, so this lookup works only after setContentView.
		registLink = (TextView) findViewById(ResourceUtils.getId(this,"tv_goto_regist"));
		registLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The new entity forces regType 1 and sets the login, account-switch, show-reg and
				// can-back flags, copying only the phone-occupied, open-ID and need-bind flags
				// from the incoming entity; this screen stays on the stack underneath.
				LoginEntity loginEntity2 = new LoginEntity();
				loginEntity2.setRegType(1);
				loginEntity2.setPhoneOccupied(loginEntity.isPhoneOccupied());
				loginEntity2.setLogin(true);
				loginEntity2.setIsAccountSw(true);
				loginEntity2.setShowReg(true);
				loginEntity2.setCanBack(true);
				loginEntity2.setHasOpenID(loginEntity.isHasOpenID());
				loginEntity2.setNeedBind(loginEntity.isNeedBind());
				
				intent.putExtra(IpayAccountApi.TAG, loginEntity2);
				intent.setClass(RegistActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// regType 4 always allows leaving; for any other type back is ignored while
		// SessionHolder.flowType is 1.
		if (loginEntity.getRegType() == 4) {
			super.onBackPressed();
		} else {
			if(SessionHolder.flowType == 1)
				return;
			
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onUserLeaveHint() {
		// 有意不调用父类实现
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 100 closes this screen; any other result leaves it open.
		if (requestCode == 100 
				&& resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}

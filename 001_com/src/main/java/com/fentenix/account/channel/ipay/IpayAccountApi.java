/*
 * Opens the account screens for an auth or register request and routes their results back to the
 * caller. userAuth and userRegister store the caller's IAuthCallback and regType in static fields
 * and put a fresh Handler into SessionHolder. They also set SessionHolder.flowType from the
 * entity's canBack flag and pick an activity: an unoccupied phone goes to RegSetPwdActivity for a
 * result, otherwise LoginActivity or RegistActivity opens. The Handler turns messages with arg1
 * 1000 or 2000 into IAuthCallback.onCallBack(arg2, response), so anything posting to
 * SessionHolder's handler reaches the most recently stored callback. AccountManager fills the
 * static token, user ID and name fields after a successful login or registration.
 */
package com.fentenix.account.channel.ipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentenix.account.channel.ipay.manager.AccountManager;
import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.account.channel.ipay.ui.RegistActivity;
import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;

public class IpayAccountApi implements IDSDKInterface {
	public static String mToken = "";
	public static String mUserID = "";
    public static IAuthCallback mAccountCallback;
    public static String mUserName;
    public static final String TAG = IpayAccountApi.class.getSimpleName();
    /**
     * Defaults to 1; each userAuth or userRegister call overwrites it with the entity's regType.
     */
    public static int mRegType = 1;

	private IpayAccountApi() {
	}

	@SuppressLint("NewApi")
	private void login_show_view(Activity context, LoginEntity entity) {
		Intent intent = new Intent();
		// An unoccupied phone number leads to RegSetPwdActivity started for a result with request
		// code 100; an occupied one starts LoginActivity with no result expected.
		if (entity.isPhoneOccupied() == false) {
			Bundle bundle = new Bundle();
			bundle.putString("REQUEST_STRING_USERNAME", entity.getUserName());
			bundle.putString("REQUEST_STRING_SMSCODE", entity.getSmsCode());
			bundle.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			intent.setClass(context, RegSetPwdActivity.class);
        	intent.putExtras(bundle);
			// The whole entity also travels under the TAG key, alongside the separate string and
			// boolean extras.
			intent.putExtra(TAG, entity);
			// API 16 and later also pass the bundle as the options argument of
			// startActivityForResult; earlier versions lack that overload.
			if (Build.VERSION.SDK_INT > 15) {
				context.startActivityForResult(intent, 100, bundle);
			} else {
				context.startActivityForResult(intent, 100);
			}
		} else {
			intent.putExtra(TAG, entity);
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	private void regist_show_view(Activity context, LoginEntity entity) {
		Intent intent = new Intent();
		if (entity.isPhoneOccupied() == false) {

			Bundle bundle = new Bundle();
			bundle.putString("REQUEST_STRING_USERNAME", entity.getUserName());
			bundle.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			bundle.putString("REQUEST_STRING_SMSCODE", entity.getSmsCode());
			intent.setClass(context, RegSetPwdActivity.class);
			intent.putExtras(bundle);
			intent.putExtra(TAG, entity);
			if (Build.VERSION.SDK_INT > 15) {
				context.startActivityForResult(intent, 100, bundle);
			} else {
				context.startActivityForResult(intent, 100);
			}

		} else {
			intent.putExtra(TAG, entity);
			intent.setClass(context, RegistActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void userAuth(Activity context, LoginEntity entity,
			IAuthCallback accountCallback) {
		mRegType = entity.getRegType();
		if (entity != null) {
			mAccountCallback = accountCallback;
			SessionHolder.getInstance().setHandler(getHandler());
			// canBack sets flowType 2 here, while userRegister sets 1 only when canBack is false;
			// in the other cases flowType keeps its previous value.
			if (entity.isCanBack()) {
				SessionHolder.flowType = 2;
			}
			login_show_view(context, entity);
		}
	}

	@Override
	public void clearUserDC(Activity context) {
		// Removes AccountManager's current userDc from the account cache.
		AccountCacheHelper.getInstance().removeUserDc(context,
				AccountManager.getInstance().userDc);
	}

	@Override
	public void userRegister(Activity context, LoginEntity entity,
			IAuthCallback accountCallback) {
		mRegType = entity.getRegType();
		mAccountCallback = accountCallback;
		SessionHolder.getInstance().setHandler(getHandler());
		// Marks the entity as not a login before the screens receive it.
		entity.setLogin(false);
		if (!entity.isCanBack()) {
			SessionHolder.flowType = 1;
		}
		regist_show_view(context, entity);
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Response response = null;
				// arg1 1000 and 2000 are handled the same way: arg2 becomes the result code and
				// obj, when present, the Response; other arg1 values reach no callback.
				switch (msg.arg1) {
				case 1000:
					if (msg.obj != null) {
						response = (Response) msg.obj;
					}
					mAccountCallback.onCallBack(msg.arg2, response);
					break;
				case 2000:
					if (msg.obj != null) {
						response = (Response) msg.obj;
					}
					mAccountCallback.onCallBack(msg.arg2, response);
					break;
				}
				super.handleMessage(msg);
			}

		};

	}
}

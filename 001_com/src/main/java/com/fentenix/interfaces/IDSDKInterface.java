package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;

/**
 * An account (ID) plug-in: HubFactory creates it by class name (ID_Shenma).
 */
public interface IDSDKInterface {

	void userRegister(Activity activity, LoginEntity entity, IAuthCallback callback);

	void userAuth(Activity activity, LoginEntity entity, IAuthCallback callback);

	void clearUserDC(Activity activity);
}

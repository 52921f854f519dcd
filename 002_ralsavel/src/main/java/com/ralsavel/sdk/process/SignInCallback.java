/*
 * Completes a successful sign-in by storing the session. The token parsed from the reply goes to
 * HttpClient and UserSessionStore, and the user name and a history entry are saved. The user is
 * then marked logged in, and only after that does the owner's callback get 1 with the token.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.net.HttpClient;
import com.ralsavel.sdk.net.JsonResponseCallback;
import com.ralsavel.sdk.util.FloatWindowManager;
import com.ralsavel.sdk.util.UserSessionStore;

final class SignInCallback extends JsonResponseCallback {

	private SignInProcess owner;

	SignInCallback(SignInProcess paramSignInProcess) {
		this.owner = paramSignInProcess;
	}

	@Override
	public final void onSuccess(String paramString) {
		String str = FloatWindowManager.parseToken(paramString);

		HttpClient.getInstance().setToken(str);
		UserSessionStore.getInstance().setToken(str);
		// Only the password length is kept, so "secret1" stores 7, and only when remembering is
		// enabled.
		if (UserSessionStore.getInstance().isRememberEnabled())
			UserSessionStore.getInstance().setPassWordLength2(getParam().get("password").toString().length());
		UserSessionStore.getInstance().setUserName(getParam().get("username").toString());
		UserBaseInfo localUserBaseInfo = new UserBaseInfo();
		localUserBaseInfo.setUserName(getParam().get("username").toString());
		localUserBaseInfo.setPassWordLength(new StringBuilder().append(getParam().get("password").toString().length()).toString());
		localUserBaseInfo.setToken(str);
		UserSessionStore.getInstance().addToHistory(localUserBaseInfo);
		UserSessionStore.getInstance().markLoggedIn();
		
		this.owner.callback.callback(1, str);
	}

	@Override
	public final void onFailure(int paramInt, Throwable paramThrowable) {
		// Code 1 is replaced by a fixed network-error text; other codes pass the throwable's
		// message.
		if (paramInt == 1) {
			this.owner.callback.callback(-1, "网络异常");
		} else
			this.owner.callback.callback(-1, paramThrowable.getMessage());
	}
}

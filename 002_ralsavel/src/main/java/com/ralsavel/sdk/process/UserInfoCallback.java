/*
 * Passes the user-info reply to the owner's callback: the raw body with 1 on success, or -1 with
 * the logged error message on failure.
 */
package com.ralsavel.sdk.process;

import android.util.Log;

import com.ralsavel.sdk.net.JsonResponseCallback;

final class UserInfoCallback extends JsonResponseCallback
{
	private UserInfoProcess owner;

	UserInfoCallback(UserInfoProcess paramUserInfoProcess)
	{
		this.owner = paramUserInfoProcess;
	}

	@Override
	public final void onSuccess(String paramString)
	{
		this.owner.callback.callback(1, paramString);
	}

	@Override
	public final void onFailure(int errorNo, Throwable errorMsg) {
		Log.e("error", errorMsg.getMessage());
		this.owner.callback.callback(-1, errorMsg.getMessage());
	}
}

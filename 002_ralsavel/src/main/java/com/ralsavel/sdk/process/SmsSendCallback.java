/*
 * Reports the SMS send outcome to the owner's callback. Success gives 1 with a fixed confirmation
 * text and ignores the body; failure logs the message and gives -1.
 */
package com.ralsavel.sdk.process;

import android.util.Log;

import com.ralsavel.sdk.net.JsonResponseCallback;

final class SmsSendCallback extends JsonResponseCallback
{
	private SmsSendProcess owner;

	SmsSendCallback(SmsSendProcess paramSmsSendProcess)
	{
		this.owner = paramSmsSendProcess;
	}

	@Override
	public final void onSuccess(String paramString)
	{
		this.owner.callback.callback(1,"验证码已发送");
	}

	@Override
	public final void onFailure(int errorNo, Throwable errorMsg) {
		Log.e("error", errorMsg.getMessage());
		this.owner.callback.callback(-1,errorMsg.getMessage());
	}
}

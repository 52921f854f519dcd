/*
 * Forwards the order request's outcome to the owner's callback. Success passes the raw response
 * body with 1, from which PayCallback parses the order id; failure passes -1 with the error
 * message.
 */
package com.ralsavel.sdk.process;

import android.util.Log;

import com.ralsavel.sdk.net.JsonResponseCallback;

final class PayOrderCallback
  extends JsonResponseCallback
{
  private PayOrderProcess owner;

  PayOrderCallback(PayOrderProcess paramPayOrderProcess)
  {
    this.owner = paramPayOrderProcess;
  }
  
  @Override
  public final void onFailure(int paramInt, Throwable paramThrowable)
  {
    this.owner.callback.callback(-1, paramThrowable.getMessage());
  }
  
  @Override
  public final void onSuccess(String paramString)
  {
    Log.i("SDK", paramString);
    this.owner.callback.callback(1, paramString);
  }
}

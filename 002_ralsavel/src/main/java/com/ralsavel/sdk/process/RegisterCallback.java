/*
 * Passes the registration reply to the owner's callback: the body with 1, or the error message
 * with -1. From createRegisterProcess, that callback is a SignInRetryCallback.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.net.JsonResponseCallback;

final class RegisterCallback
  extends JsonResponseCallback
{
  private RegisterProcess owner;

  RegisterCallback(RegisterProcess paramRegisterProcess)
  {
    this.owner = paramRegisterProcess;
  }
  
  @Override
  public final void onSuccess(String paramString)
  {
    this.owner.callback.callback(1, paramString);
  }
  
  @Override
  public final void onFailure(int paramInt, Throwable paramThrowable)
  {
    this.owner.callback.callback(-1, paramThrowable.getMessage());
  }
}

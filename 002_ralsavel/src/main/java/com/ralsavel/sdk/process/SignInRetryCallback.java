/*
 * Chains registration into sign-in. On code 1 it runs a SignInProcess on the current thread with
 * the stored credentials and the original callback, so that callback gets the sign-in result. Any
 * other code is forwarded as -1 with the message.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;

final class SignInRetryCallback
  implements LTCallback
{
  private final String username;
  private final String password;
  private final LTCallback callback;
  
  SignInRetryCallback(String paramString1, String paramString2, LTCallback paramLTCallback)
  {
    this.username = paramString1;
    this.password = paramString2;
    this.callback = paramLTCallback;
  }
  
  @Override
  public final void callback(int paramInt, String paramString)
  {
    if (paramInt == 1)
    {
      AsyncProcess localAsyncProcess = new SignInProcess(this.username, this.password, this.callback);
      localAsyncProcess.run();
    }
    else
    {
      this.callback.callback(-1, paramString);
    }
  }
}

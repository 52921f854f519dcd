/*
 * Sends username and password to /user/signin through postLogin rather than post. SignInCallback
 * stores the resulting session, reads both values back through getParam and answers the
 * package-visible callback.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class SignInProcess
  implements AsyncProcess
{
  private String username;
  private String password;
  LTCallback callback;
  
  protected SignInProcess(String paramString1, String paramString2, LTCallback paramLTCallback)
  {
    this.username = paramString1;
    this.password = paramString2;
    this.callback = paramLTCallback;
  }
  
  @Override
  public final void run()
  {
    Map localObject = new HashMap();
    ((Map)localObject).put("username", this.username);
    ((Map)localObject).put("password", this.password);
    HttpClient.getInstance().postLogin(HostConfig2.UCENETER_HOST, "/user/signin", (Map)localObject, new SignInCallback(this));
  }
}

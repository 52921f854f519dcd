/*
 * Sends a registration with an identifier, password and verification code to /user/create.
 * RegisterCallback reads the package-visible callback field for the reply.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class RegisterProcess
  implements AsyncProcess
{
  private String mobileOrEmail;
  private String password;
  private String code;
  LTCallback callback;
  
  protected RegisterProcess(String paramString1, String paramString2, String paramString3, LTCallback paramLTCallback)
  {
    this.mobileOrEmail = paramString1;
    this.password = paramString2;
    this.callback = paramLTCallback;
    this.code = paramString3;
  }
  
  @Override
  public final void run()
  {
    Map localObject = new HashMap();
    if ( this.mobileOrEmail.indexOf("@")==-1)
    {
      ((Map)localObject).put("mobile",  this.mobileOrEmail);
    } else {
      ((Map)localObject).put("email",  this.mobileOrEmail);
    }
    ((Map)localObject).put("password", this.password);
    ((Map)localObject).put("code", this.code);
    HttpClient.getInstance().post(HostConfig2.UCENETER_HOST, "/user/create", (Map)localObject, new RegisterCallback(this));
  }
}

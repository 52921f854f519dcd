/*
 * Requests a verification SMS by sending the mobile number as a GET parameter to /sms/send.
 * SmsSendCallback answers through the package-visible callback field.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class SmsSendProcess
  implements AsyncProcess
{
  LTCallback callback;
  private String mobile;
  public SmsSendProcess(String mobile, LTCallback callback){
    this.callback = callback;
    this.mobile = mobile;
  }
  
  @Override
  public final void run()
  {
    Object localObject = new HashMap();
    ((Map)localObject).put("mobile", this.mobile);
    HttpClient.getInstance().get(
    		HostConfig2.UCENETER_HOST,
					"/sms/send", (Map)localObject,
					new SmsSendCallback(this));
  }
}

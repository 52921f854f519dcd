/*
 * Posts an order's cpId, zone, role, amount, return URL and return data to /orders.
 * PayOrderCallback then passes the reply to the package-visible callback, which createPayProcess
 * fills with a PayCallback.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class PayOrderProcess
  implements AsyncProcess
{
  private String cpId;
  private String zoneName;
  private String roleName;
  /**
   * Already formatted text such as "12.50", sent unchanged.
   */
  private String amount;
  private String returnUrl;
  private String returnData;
  LTCallback callback;

  public PayOrderProcess(String cpId, String zoneName, String roleName, String amount, String returnUrl, String returnData, LTCallback callback)
  {
    this.cpId = cpId;
    this.zoneName = zoneName;
    this.roleName = roleName;
    this.amount = amount;
    this.returnUrl = returnUrl;
    this.returnData = returnData;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
	Map<String, String> localObject = new HashMap();
    ((Map)localObject).put("cpId", new StringBuilder().append(this.cpId).toString());
    ((Map)localObject).put("zoneName", this.zoneName);
    ((Map)localObject).put("roleName", this.roleName);
    ((Map)localObject).put("amount", this.amount);
    ((Map)localObject).put("returnUrl", this.returnUrl);
    ((Map)localObject).put("returnData", this.returnData);
    // This only dispatches the request; the outcome arrives later through PayOrderCallback, not as
    // a return value.
    HttpClient.getInstance().post(HostConfig2.UCENETER_HOST, "/orders", (Map)localObject, new PayOrderCallback(this));
  }
}

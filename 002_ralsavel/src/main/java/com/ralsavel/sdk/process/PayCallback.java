/*
 * Receives the order-creation result and starts the actual payment. On code 1 it extracts the
 * order id from the response and runs a PayProcess; otherwise it reports the failure through
 * onPayResult.
 */
package com.ralsavel.sdk.process;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.listener.LTPayResultCallback;
import com.ralsavel.sdk.util.FloatWindowManager;

final class PayCallback
  implements LTCallback
{
  private final LTPayResultCallback callback;
  private final Activity activity;
  private final String cpId;
  private final String zoneName;
  private final String roleName;
  private final double amount;
  private final String productName;
  
  PayCallback(LTPayResultCallback paramLTPayResultCallback, Activity paramActivity, String paramString1, String paramString2, String paramString3, double paramDouble, String paramString4)
  {
    this.callback = paramLTPayResultCallback;
    this.activity = paramActivity;
    this.cpId = paramString1;
    this.zoneName = paramString2;
    this.roleName = paramString3;
    this.amount = paramDouble;
    this.productName = paramString4;
  }
  
  @Override
  public final void callback(int paramInt, String paramString)
  {
    // Every outcome first signals code 0 with an empty message to the pay callback, before the
    // result is examined.
    this.callback.callback(0, "");
    System.out.println("olderId:" + paramString);
    if (paramInt == 1)
    {
      // The app user id joins the three fields with #, so cpId 7, zone s1 and role Ann give
      // "7#s1#Ann". The ware id is fixed at 1, and the order id travels as cpPrivateInfo.
      AsyncProcess localAsyncProcess = new PayProcess(this.activity, new StringBuilder(String.valueOf(this.cpId)).append("#").append(this.zoneName).append("#").append(this.roleName).toString(), 1, this.amount, this.productName, FloatWindowManager.parseOrderId(paramString), this.callback);
      localAsyncProcess.run();
    }
    else
    {
      this.callback.onPayResult(paramInt, "", paramString, "");
    }
  }
}

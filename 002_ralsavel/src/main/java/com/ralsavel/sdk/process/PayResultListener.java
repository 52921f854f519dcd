/*
 * Adapts the external payment result to LTPayResultCallback and adds the owner's cpPrivateInfo,
 * the order id set by PayCallback, as the fourth argument.
 */
package com.ralsavel.sdk.process;

import com.fentenix.interfaces.callback.IPayResultCallback;

final class PayResultListener
  implements IPayResultCallback
{
  private PayProcess owner;

  PayResultListener(PayProcess paramPayProcess)
  {
    this.owner = paramPayProcess;
  }
  
  public final void onPayResult(int paramInt, String paramString1, String paramString2)
  {
    this.owner.callback.onPayResult(paramInt, paramString1, paramString2, this.owner.cpPrivateInfo);
  }
}

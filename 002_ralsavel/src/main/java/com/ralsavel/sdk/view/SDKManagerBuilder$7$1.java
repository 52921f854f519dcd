package com.ralsavel.sdk.view;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;

class SDKManagerBuilder$7$1
  implements LTCallback
{
  private SDKManagerBuilder$7 outer;
  private final Activity activity;
  private final LTCallback callback;

  SDKManagerBuilder$7$1(SDKManagerBuilder$7 paramOuter, Activity paramActivity, LTCallback paramLTCallback)
  {
    this.outer = paramOuter; this.activity = paramActivity; this.callback = paramLTCallback;
  }

  @Override
public void callback(int paramInt, String paramString)
  {
    // Only a result of 1 posts message 0 with the activity. Any other result just hides the
    // loading view.
    if (paramInt == 1)
      this.outer.builder.handler.sendMessage(this.outer.builder.handler.obtainMessage(0, this.activity));
    else
      this.outer.builder.hideLoading();
    // The caller's callback always runs after the builder has reacted, whatever the result.
    this.callback.callback(paramInt, paramString);
  }
}

package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;

import com.ralsavel.sdk.listener.LTCallback;

class SDKManagerBuilder$6
  implements View.OnClickListener
{
  private SDKManagerBuilder builder;
  private final LTCallback callback;
  private final Activity activity;

  SDKManagerBuilder$6(SDKManagerBuilder builder, Activity paramActivity, LTCallback paramLTCallback)
  {
    this.builder = builder; this.activity = paramActivity; this.callback = paramLTCallback;
  }

  public void onClick(View paramView)
  {
    // Message code 2 goes to the builder's handler with the activity and callback bundled, so the
    // work runs wherever that handler's looper runs.
    this.builder.handler.sendMessage(this.builder.handler.obtainMessage(2, new SDKManagerBuilder$HandlerVO(this.builder,this.activity, this.callback)));
  }
}

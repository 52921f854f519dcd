package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;

import com.ralsavel.sdk.listener.LTCallback;

class SDKManagerBuilder$9
  implements View.OnClickListener
{
  private SDKManagerBuilder builder;
  private final LTCallback callback;
  private final Activity activity;

  SDKManagerBuilder$9(SDKManagerBuilder builder, Activity paramActivity, LTCallback paramLTCallback)
  {
    this.builder = builder; this.activity = paramActivity; this.callback = paramLTCallback;
  }

  public void onClick(View paramView)
  {
    // Same as the handler post in SDKManagerBuilder$6, but with message code 3.
    this.builder.handler.sendMessage(this.builder.handler.obtainMessage(3, new SDKManagerBuilder$HandlerVO(this.builder,this.activity, this.callback)));
  }
}

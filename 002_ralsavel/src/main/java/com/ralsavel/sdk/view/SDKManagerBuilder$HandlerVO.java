package com.ralsavel.sdk.view;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;

/**
 * Carries the activity and callback in a handler message. The builder argument is not stored.
 */
class SDKManagerBuilder$HandlerVO
{
  Activity activity;
  LTCallback callback;

public SDKManagerBuilder$HandlerVO(SDKManagerBuilder builder, Activity activity, LTCallback callback)
  {
    this.activity = activity; this.callback = callback;
  }
}

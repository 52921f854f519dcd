package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;

class SDKManagerBuilder$5
  implements View.OnClickListener
{
  private SDKManagerBuilder builder;
  private final Activity activity;

  SDKManagerBuilder$5(SDKManagerBuilder builder, Activity paramActivity)
  {
    this.builder = builder; this.activity = paramActivity;
  }

  public void onClick(View paramView)
  {
    // Opens the page by its path only, so the base address is whatever openWebView resolves it
    // against.
    this.builder.openWebView(this.activity, "/forget.html");
  }
}

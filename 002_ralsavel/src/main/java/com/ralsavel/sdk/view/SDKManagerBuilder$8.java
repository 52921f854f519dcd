package com.ralsavel.sdk.view;

import android.app.Activity;
import android.view.View;

class SDKManagerBuilder$8
  implements View.OnClickListener
{
  private final Activity activity;

  /**
   * The builder argument is ignored. The page opens through the manager returned by getManager().
   */
  SDKManagerBuilder$8(SDKManagerBuilder builder, Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void onClick(View paramView)
  {
    SDKManagerBuilder.getManager().openWebView(this.activity, "/terms.html");
  }
}

package com.ralsavel.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Empty dialog body, like PayWindowView: a context constructor and an empty onClick.
 */
@SuppressLint({"InlinedApi"})
public final class WebViewWindow extends Dialog
  implements View.OnClickListener
{
  public WebViewWindow(Context context)
  {
    super(context);
  }

  public void onClick(View v)
  {
  }

  interface CallBack
  {
    /**
     * Both methods are abstract, so any implementer must handle submit and cancel.
     */
    public abstract void onSubmit();

    public abstract void onCancel();
  }
}

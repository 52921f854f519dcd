package com.ralsavel.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

/**
 * Empty dialog body: it declares OnClickListener but shows no onClick.
 */
@SuppressLint({"InlinedApi"})
public final class WebViewWindow extends Dialog
  implements View.OnClickListener
{
  
}

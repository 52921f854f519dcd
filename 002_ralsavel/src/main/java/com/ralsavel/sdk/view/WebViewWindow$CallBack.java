package com.ralsavel.sdk.view;

interface WebViewWindow$CallBack
{
  /**
   * Both methods are abstract, so any implementer must handle submit and cancel.
   */
  public abstract void onSubmit();

  public abstract void onCancel();
}

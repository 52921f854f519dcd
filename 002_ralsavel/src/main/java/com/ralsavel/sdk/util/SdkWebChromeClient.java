/*
 * Overrides no callback, so every WebChromeClient event keeps the base class's default handling.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.webkit.WebChromeClient;

/** 
* WebChromeClient 的空实现，构造参数不被使用
*/  
public final class SdkWebChromeClient extends WebChromeClient {
  
  public SdkWebChromeClient(WebChromeClient wc, Activity activity) {
  }
  
}

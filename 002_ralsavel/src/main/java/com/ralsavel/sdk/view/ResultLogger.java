/*
 * Logs a URI and a result string under the SDK tag, then returns the string unchanged.
 */
package com.ralsavel.sdk.view;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.URI;

@SuppressLint("NewApi")
public class ResultLogger
{
  public String logUriResult(String paramString, URI paramURI)
  {
    Log.e("SDK", "uri:" + paramURI);
    Log.e("SDK", "result:" + paramString);
    return paramString;
  }
}

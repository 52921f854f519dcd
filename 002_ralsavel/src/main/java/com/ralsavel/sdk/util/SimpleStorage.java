/*
 * Reads and writes string values in the same private preference file that PreferenceStore uses;
 * each put commits at once, and a missing key reads back as an empty string.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** 
* android SharedPreferences 存储，方便开发
*/  
public final class SimpleStorage {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private String storeName = "LTBL_Game";
  private int mode = Activity.MODE_PRIVATE;
  
  public SimpleStorage(Context ctx) {
    prefs = ctx.getSharedPreferences(storeName, mode);
    editor = prefs.edit();
  }
  
  public final void putString(String key, String val) {
    editor.putString(key, val);
    editor.commit();
  }
  
  public final String getString(String key) {
    String result = "";
    if (prefs != null) {
      result = prefs.getString(key, "");
    }
    return result;
  }
  
}

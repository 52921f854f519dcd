/*
 * Wraps one private SharedPreferences file for reading and writing string, boolean and int values
 * by key. The constructor opens the file and keeps a single editor. Every put method commits at
 * once, so each write reaches disk before the call returns. Reads fall back to an empty string or
 * false when a key is missing.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** 
* 存储类， 用于跨Activity存储信息
*/  
public final class PreferenceStore {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  /**
   * Same file name as SimpleStorage, so both classes read and write the same keys.
   */
  private String storeName = "LTBL_Game";
  private int mode = Activity.MODE_PRIVATE;
  
  public PreferenceStore(Context ctx) {
    prefs = ctx.getSharedPreferences(storeName, mode);
    editor = prefs.edit();
  }
  
  public final void putString(String key, String val) {
    editor.putString(key, val);
    editor.commit();
  }
  
  public final void putBoolean(String key, boolean val) {
    editor.putBoolean(key, val);
    editor.commit();
  }
  
  public final void putInt(String key, int val) {
    editor.putInt(key, val);
    editor.commit();
  }
  
  public final String getString(String key) {
    String result = "";
    if (prefs != null) {
      result = prefs.getString(key, "");
    }
    return result;
  }
  
  public final boolean getBoolean(String key) {
    boolean result = false;
    if (prefs != null) {
      result = prefs.getBoolean(key, false);
    }
    return result;
  }
  
  // 读取时默认值为true，第二个参数不被使用
  public final boolean getBooleanDefaultTrue(String key, boolean defValue) {
    boolean result = false;
    if (prefs != null) {
      result = prefs.getBoolean(key, true);
    }
    return result;
  }
}

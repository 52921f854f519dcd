/*
 * Typed get and put helpers over the "LTBL_Game" preference file, which KeyValueStore shares. Each
 * instance opens the file once and keeps one editor, and every put commits synchronously.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences prefs;
	private String prefsName = "LTBL_Game";
	private int mode = Context.MODE_PRIVATE;
	private SharedPreferences.Editor editor;

	public PreferenceStore(Context context) {
		// An Activity is swapped for its Application before opening the file; other contexts are
		// used directly, and both resolve the same file by name.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			this.prefs = activity.getApplication().getSharedPreferences(this.prefsName, this.mode);
		} else {
			this.prefs = context.getSharedPreferences(this.prefsName, this.mode);
		}
		this.editor = this.prefs.edit();
	}

	public void putString(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
	}

	public void putBoolean(String key, boolean value) {
		this.editor.putBoolean(key, value);
		this.editor.commit();
	}

	public void putInt(String key, int value) {
		this.editor.putInt(key, value);
		this.editor.commit();
	}

	public String getString(String key) {
		if (this.prefs != null) {
			// Missing keys read as "", and getBoolean reads them as false.
			return this.prefs.getString(key, "");
		}
		return "";
	}

	public boolean getBoolean(String key) {
		if (this.prefs != null) {
			return this.prefs.getBoolean(key, false);
		}
		return false;
	}

	// 读取时默认值为true，第二个参数不被使用
	public boolean getBooleanDefaultTrue(String key, boolean defValue) {
		if (this.prefs != null) {
			// Unset keys read as true here; false comes back only when prefs is null.
			return this.prefs.getBoolean(key, true);
		}
		return false;
	}
}

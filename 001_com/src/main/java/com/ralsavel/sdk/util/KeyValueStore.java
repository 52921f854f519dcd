/*
 * Reads and writes strings in the "LTBL_Game" preference file, the same file PreferenceStore uses,
 * so values written by one are visible to the other.
 */
package com.ralsavel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStore {
	private SharedPreferences prefs;
	private String prefsName = "LTBL_Game";
	private int mode = Context.MODE_PRIVATE;
	/**
	 * One editor is made in the constructor and reused; each put commits synchronously.
	 */
	private SharedPreferences.Editor editor;

	public KeyValueStore(Context context) {
		this.prefs = context.getSharedPreferences(this.prefsName, this.mode);
		this.editor = this.prefs.edit();
	}

	public void putString(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
	}

	public String getString(String key) {
		if (this.prefs != null) {
			// Missing keys read as an empty string.
			return this.prefs.getString(key, "");
		}
		return "";
	}
}

/*
 * Wraps the app's default SharedPreferences in a lazily created singleton that offers boolean and
 * string reads and synchronous writes. setContext must be called before the first getInstance,
 * because that context builds the single instance.
 */
package com.ralsavel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GameConfig {
	private static GameConfig instance;
	private static SharedPreferences prefs;
	private static Context context;

	/**
	 * Assigns the shared static prefs, so any direct construction replaces the store that every
	 * instance reads.
	 */
	public GameConfig(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setContext(Context context) {
		GameConfig.context = context;
	}

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig(context);
		}
		return instance;
	}

	protected SharedPreferences getPrefs() {
		return prefs;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return getPrefs().getString(key, defaultValue);
	}

	/**
	 * commit writes synchronously and returns whether the change was stored.
	 */
	public boolean putBoolean(String key, boolean value) {
		return getPrefs().edit().putBoolean(key, value).commit();
	}

	public boolean putString(String key, String value) {
		return getPrefs().edit().putString(key, value).commit();
	}
}

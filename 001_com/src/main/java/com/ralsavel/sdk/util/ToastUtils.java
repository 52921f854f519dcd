/*
 * Shows short toasts through one shared Toast that is built on first use and then only has its
 * text replaced, so quick calls update the visible message instead of stacking. Empty or null text
 * is ignored.
 */
package com.ralsavel.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	public static Toast toast = null;
	public static Context context;

	public static void setContext(Context context) {
		ToastUtils.context = context;
	}

	private static Context getContext() {
		if (context == null) {
			throw new RuntimeException("context没有被初始化");
		}
		return context;
	}

	public static void showToast(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		// The first toast fixes its context; later calls reuse that toast whatever context they
		// pass.
		if (null == toast) {
			toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	public static void showToast(String s) {
		if (TextUtils.isEmpty(s))
			return;
		if (null == toast) {
			// Throws if setContext hasn't run and no toast exists yet.
			toast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	public static void show(Context context, String s) {
		showToast(context, s);
	}

	public static void show(String s) {
		showToast(s);
	}

	public static void showDefault(String s) {
		showToast(s);
	}

}

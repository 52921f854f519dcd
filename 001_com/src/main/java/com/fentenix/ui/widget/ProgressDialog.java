/*
 * Wraps an IPayLoadingDialog that is made non-cancelable and shown as soon as it is built, unless
 * the activity is already finishing; dismiss and isShowing forward to it.
 */
package com.fentenix.ui.widget;

import android.app.Activity;

/**
 * 加载滚动框
 */
public class ProgressDialog {

	private IPayLoadingDialog dialog = null;

	/**
	 * rid is a string resource id, read through getText.
	 */
	public ProgressDialog(Activity act, int rid) {
		dialog = new IPayLoadingDialog(act);
		dialog.setMessage(act.getText(rid));
		dialog.setCancelable(false);
		if (!act.isFinishing()) {
			dialog.show();
		}
	}

	public ProgressDialog(Activity act, String message) {
		dialog = new IPayLoadingDialog(act);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		if (!act.isFinishing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}
}

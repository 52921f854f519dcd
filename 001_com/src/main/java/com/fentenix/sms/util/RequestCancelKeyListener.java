/*
 * Key listener for the progress dialog that cancels the pending pay request through the
 * RequestManager when Back, Menu or Search is pressed.
 */
package com.fentenix.sms.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fentenix.sms.net.RequestManager;

class RequestCancelKeyListener
		implements DialogInterface.OnKeyListener {

	private final RequestManager requestManager;

	RequestCancelKeyListener(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			requestManager.cancelPay();
		}

		// Returns false even after cancelling, so the dialog still processes the key; Back can
		// therefore also close it.
		return false;
	}

}

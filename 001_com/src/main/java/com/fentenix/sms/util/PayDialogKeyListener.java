/*
 * Key listener for the pay dialog. Back closes the dialog and the progress view and cancels the
 * payment, while Menu and Search are consumed and do nothing.
 */
package com.fentenix.sms.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fentenix.sms.pay.PayStrategy;

class PayDialogKeyListener
		implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ( dialog != null ) {
				dialog.dismiss();
			}
			UI.closeProgressDialog();
			PayStrategy.getInstance().payCancel();
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		// Any other key returns false, so the dialog handles it in its normal way.
		return false;
	}
}

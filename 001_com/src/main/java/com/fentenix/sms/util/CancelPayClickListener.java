/*
 * Click handler that cancels the current payment through PayStrategy and then closes the shared UI
 * dialog.
 */
package com.fentenix.sms.util;

import android.view.View;

import com.fentenix.sms.pay.PayStrategy;

class CancelPayClickListener
		implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		PayStrategy.getInstance().payCancel();
		UI.dismissDialog(UI.dialog);
	}
}

/*
 * Payment-completion dialog that only wraps the base Dialog constructor; its click handler is
 * empty and its CallBack declares submit and cancel hooks.
 */
package com.ralsavel.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 支付完成弹框
 *
 */
@SuppressLint("InlinedApi")
public final class PayResultWindowView extends Dialog implements View.OnClickListener {

	interface CallBack {
		void onSubmit();
		void onCancel();
	}

	public PayResultWindowView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
	}

}

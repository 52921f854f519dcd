/*
 * Payment dialog that only wraps the base Dialog constructor with an empty click handler, plus a
 * submit and cancel CallBack and a Pay enum of two payment methods.
 */
package com.ralsavel.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 支付界面
 * 
 */
@SuppressLint({"InlinedApi", "DrawAllocation"})
public final class PayWindowView extends Dialog implements View.OnClickListener {

	// 提交,取消
	interface CallBack {
		void onSubmit();
		void onCancel();
	}

	// 支付宝,u付
	enum Pay {
		ALPAY,UNICONPAY
	}

	public PayWindowView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
	}

}

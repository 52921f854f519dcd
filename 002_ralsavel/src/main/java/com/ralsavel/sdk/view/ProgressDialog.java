/*
 * Loading dialog with no title, full-screen and transparent, that shows a fixed submitting message
 * and stays open on outside touches; getTv exposes the label so callers can change it.
 */
package com.ralsavel.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix_res.R;

public class ProgressDialog extends Dialog {

	private TextView tv;

	public ProgressDialog(Context context) {
		// The public constructor fixes the theme to this resource id; only the private constructor
		// takes a theme.
		super(context, 16973829);
	}

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		tv = (TextView) findViewById(R.id.tv);
		tv.setText("正在提交");

		findViewById(R.id.dialog_linearLayout);

		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		this.setCanceledOnTouchOutside(false);

	}

	/**
	 * Returns null until onCreate has run, which happens on first show or create.
	 */
	public TextView getTv() {
		return tv;
	}

}

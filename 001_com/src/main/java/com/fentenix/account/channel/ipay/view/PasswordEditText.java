package com.fentenix.account.channel.ipay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account screens' name for the pay screens' six-digit password box; one widget under two names.
 */
public class PasswordEditText extends com.fentenix.ui.widget.PasswordEditText {

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

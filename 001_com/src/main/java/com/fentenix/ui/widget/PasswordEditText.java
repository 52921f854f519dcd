package com.fentenix.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The 6-digit pay password box: digits only, masked, at most 6 characters. Its screens act once
 * length() reaches 6.
 */
public class PasswordEditText extends EditText {

	public static final int PASSWORD_LENGTH = 6;

	public PasswordEditText(Context context) {
		super(context);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// setSingleLine first: called after setInputType it would replace the password mask
		setSingleLine(true);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setGravity(Gravity.CENTER);
	}
}

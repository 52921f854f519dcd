package com.fentenix.utils;

import android.widget.EditText;

/**
 * The same grouping as CardNoTextWatcher, for the collect views' id and card fields.
 */
public class CardNumberFormatter extends CardNoTextWatcher {

	public CardNumberFormatter(EditText editText) {
		super(editText);
	}
}

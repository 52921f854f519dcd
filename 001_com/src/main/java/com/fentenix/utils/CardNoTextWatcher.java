package com.fentenix.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups a card number as it is typed: a space after every 4 digits ("6222 0212 3456 78").
 * It attaches itself to the field it is made for.
 */
public class CardNoTextWatcher implements TextWatcher {
	private EditText editText;
	private boolean formatting = false;

	public CardNoTextWatcher(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(this);
	}

	/**
	 * The digits of the field, without the grouping spaces.
	 */
	public static String getCardNumber(EditText editText) {
		return editText.getText().toString().replace(" ", "").trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		if (!grouped.toString().equals(s.toString())) {
			formatting = true;
			// A number field's key listener also filters the text and would drop the spaces.
			InputFilter[] filters = s.getFilters();
			s.setFilters(new InputFilter[0]);
			s.replace(0, s.length(), grouped);
			s.setFilters(filters);
			formatting = false;
			editText.setSelection(s.length());
		}
	}
}

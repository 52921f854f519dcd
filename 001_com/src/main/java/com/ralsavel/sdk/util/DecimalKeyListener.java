package com.ralsavel.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;

/**
 * Numeric key listener that allows at most one leading minus sign and one decimal point, depending
 * on the constructor flags.
 */
public class DecimalKeyListener extends NumberKeyListener {

	@Override
	protected char[] getAcceptedChars() {
		return acceptedChars;
	}

	public DecimalKeyListener() {
		this(false, false);
	}

	public DecimalKeyListener(boolean sign, boolean decimal) {
		mAllowSign = sign;
		mAllowDecimal = decimal;

		// Pick the preset character set matching the sign/decimal options
		acceptedChars = digitSets[(sign ? 1 : 0) | (decimal ? 2 : 0)];
	}

	/**
	 * Accepts exactly the characters of str; sign and decimal stay off, so only the superclass
	 * filter applies.
	 */
	public static DecimalKeyListener fromString(String str) {
		DecimalKeyListener l = new DecimalKeyListener();
		l.acceptedChars = new char[str.length()];
		str.getChars(0, str.length(), l.acceptedChars, 0);
		return l;
	}

	/**
	 * Asks for a plain text keyboard rather than a number keyboard.
	 */
	public int getInputType() {
		return android.text.InputType.TYPE_CLASS_TEXT;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);

		// If we have a character that is not allowed, this function returns
		// a String, and we should use that.
		if (mAllowSign || mAllowDecimal) {
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}

			int sign = -1;
			int decimal = -1;
			int dlen = dest.length();

			// Find out if the existing text already contains a sign or decimal
			// point.
			// We don't allow users to add those if they already exist,
			// even if they're trying to add
			// it in a different place.

			for (int i = 0; i < dstart; i++) {
				char c = dest.charAt(i);

				if (c == '-') {
					sign = i;
				} else if (c == '.') {
					decimal = i;
				}
			}

			for (int i = dend; i < dlen; i++) {
				char c = dest.charAt(i);

				if (c == '-') {
					// Any sign in the old string after the dest area
					// means that our text insertion is invalid.
					return "";
				} else if (c == '.') {
					decimal = i;
				}
			}

			// Okay, now go through the text we're inserting and see
			// whether we will accept it.

			SpannableStringBuilder stripped = null;

			// Walks backwards so that deleting a character from stripped does not shift the
			// indices still to be checked.
			for (int i = end - 1; i >= start; i--) {
				char c = source.charAt(i);
				boolean strip = false;

				if (c == '-') {
					// A '-' is kept only as the first inserted character at the very start of the
					// field.
					if (i != start || dstart != 0) {
						// Sign only allowed in first position.
						strip = true;
					} else if (sign >= 0) {
						// There was already a sign at the beginning of the
						// existing text.
						strip = true;
					} else {
						sign = i;
					}
				} else if (c == '.') {
					if (decimal >= 0) {
						// There was already a decimal point in the existing
						// text, or
						// we've already seen one in the inserted text.
						strip = true;
					} else {
						decimal = i;
					}
				}

				if (strip) {
					if (end == start + 1) {
						// We were only given one character to insert,
						// and we just deleted it.
						return "";
					}

					if (stripped == null) {
						stripped = new SpannableStringBuilder(source, start, end);
					}

					stripped.delete(i - start, i + 1 - start);
				}
			}

			// Null tells the framework to accept the source unchanged.
			if (stripped != null) {
				return stripped;
			} else if (out != null) {
				return out;
			} else {
				return null;
			}
		}

		return out;
	}

	private boolean mAllowSign;
	private boolean mAllowDecimal;

	private char[] acceptedChars;

	private static final char[][] digitSets =
	{
		// 0: nothing extra
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' },

				// 1: sign
				{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-' },

				// 2: decimal
				{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' },

				// 3: sign and decimal
				{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.' } };

	private static DigitsKeyListener[] keyListeners = new DigitsKeyListener[4];
}

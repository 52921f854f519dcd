package com.fentenix.ui.bank;

import android.content.Context;

import com.ralsavel.sdk.util.ResourceUtils;

/**
 * Icon of a bank by its name; banks without an own icon get the default one.
 */
public class BankIconUtils {

	public static int getBankIconId(Context context, String bankName) {
		return ResourceUtils.getDrawableId(context, "ipay_icon_bank_default");
	}
}

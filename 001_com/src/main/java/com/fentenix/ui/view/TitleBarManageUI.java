package com.fentenix.ui.view;

import android.content.Context;
import android.view.View;

import com.fentenix.ui.widget.TitleBarManage;

/**
 * The title bar manager under the name the account and amount screens use.
 */
public class TitleBarManageUI extends TitleBarManage {

	public TitleBarManageUI(Context context, View contentView) {
		super(context, contentView);
	}
}

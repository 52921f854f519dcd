/*
 * ArrayAdapter that shows each item as text in a row inflated from ipay_ui_text_item, keeping the
 * row's TextView in the view tag so recycled rows skip findViewById.
 */
package com.fentenix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

import java.util.List;

public class TextItemAdapter extends ArrayAdapter {
	private static final String tag = TextItemAdapter.class
			.getSimpleName();
	private Context context;
	/**
	 * Reassigned on every getView call, so it refers only to the row most recently bound.
	 */
	private TextView textView;

	public TextItemAdapter(Context context, List data) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout.
		super(context, 0, data);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertedView,
			ViewGroup parent) {
		if ( null == convertedView ) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater
					.from(context).inflate(
							ResourceUtils.getLayoutId(
									context,
									"ipay_ui_text_item"), parent,
							false);
			textView = (TextView) layout.findViewById(ResourceUtils
					.getId(context, "textView_item"));
			convertedView = layout;
			convertedView.setTag(textView);
		} else {
			textView = (TextView) convertedView.getTag();
		}
		// Every item must be a CharSequence such as String, or this cast throws.
		textView.setText((CharSequence) getItem(position));
		return convertedView;
	}
}

/*
 * Shows a read-only label and value pair inflated from a layout, taking the title from the
 * CardInfo's getValue and the value text from its getHint. Only the two-argument constructor
 * inflates the layout; the one-argument one leaves an empty LinearLayout.
 */
package com.fentenix.fastpay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.CardInfo;
import com.ralsavel.sdk.util.ResourceUtils;

public class ShowView extends LinearLayout {
	private static final String TAG = ShowView.class.getSimpleName();
	private TextView titleView;
	private TextView valueView;
	
	private Context context;
	public ShowView(Context context) {
		super(context);
		
	}

	public ShowView(Context context,final CardInfo entity) {
		super(context);
		this.context=context;
		

		// Fills the parent in both directions before inflating children into this view.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(ResourceUtils.getLayout(context,
				"ipay_oneclick_common_bank_info_show_layout") , this);
		
		titleView = (TextView) findViewById(ResourceUtils.getId(
				this.context, "tv_show_info_title"));
		titleView.setText(entity.getValue());
		
		valueView = (TextView)findViewById(ResourceUtils.getId(this.context, "tv_show_info_value"));
		valueView.setText(entity.getHint());
	}
	
}

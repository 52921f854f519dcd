/*
 * List adapter that shows each OpenInfo_Schema as a row with the user name, bind time and source
 * text, plus an unbind action. Row views are reused through a holder kept in the view tag, and the
 * unbind click calls back into AccountBindActivity.unBindingAccount with the row position.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.ralsavel.sdk.util.ResourceUtils;

import java.util.List;

public class AccountBindListAdapter
		extends BaseAdapter {
	LayoutInflater inflater = null;
	private Context context;
	/**
	 * Holds the list passed in, not a copy; the activity builds a new adapter each time it reloads
	 * the list.
	 */
	List accountList;

	public AccountBindListAdapter(Context context, List list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		accountList = list;
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values, and getView reads accountList directly
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position,
			View convertView, ViewGroup parent) {
		// 处理统一listview重用
		View view = convertView;
		// A new row inflates the item layout once and caches its four TextViews in a holder set as
		// the tag, so a recycled row only needs getTag.
		TextViewHolder viewHolder = null;
		if ( view == null ) {
			viewHolder = new TextViewHolder();
			view = inflater
					.inflate(
							ResourceUtils
									.getLayoutId(
											context,
											"ipay_ui_account_bind_item"),
							parent, false);
			viewHolder.firstText = (TextView) view
					.findViewById(ResourceUtils
							.getId(
									context,
									"tv_account_bind_username"));
			viewHolder.secondText = (TextView) view
					.findViewById(ResourceUtils
							.getId(
									context,
									"tv_account_bind_time"));

			viewHolder.thirdText = (TextView) view
					.findViewById(ResourceUtils
							.getId(
									context,
									"tv_account_bind_resource"));
			viewHolder.fourthText = (TextView) view
					.findViewById(ResourceUtils
							.getId(
									context,
									"tv_account_bind_operate"));
			view.setTag(viewHolder);
		} else {
			viewHolder = (TextViewHolder) view
					.getTag();
		}

		// Every entry must be an OpenInfo_Schema, or this cast throws.
		OpenInfo_Schema openInfo_Schema = (OpenInfo_Schema) accountList
				.get(position);

		viewHolder.firstText.setText(openInfo_Schema.LName);
		viewHolder.secondText
				.setText(openInfo_Schema.BTime);
		viewHolder.thirdText
				.setText(openInfo_Schema.AName);

		viewHolder.fourthText.setText("解绑");
		// A new listener is set on each bind, so a recycled row always unbinds the position it
		// shows now. The context must be an AccountBindActivity for the cast inside.
		viewHolder.fourthText
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(
							View v) {
						((AccountBindActivity) context)
								.unBindingAccount(position);
					}
				});

		return view;
	}

}

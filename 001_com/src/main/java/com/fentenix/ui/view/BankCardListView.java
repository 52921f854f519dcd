package com.fentenix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.bank.BankCardItem;
import com.fentenix.ui.bank.BankIconUtils;
import com.ralsavel.sdk.util.ResourceUtils;

import java.util.List;

/**
 * Builds the full-height list of bound cards. Tapping a card makes it the card of the fast pay type
 * (fastPayIndex, read by MiniPayHubActivity) and closes the bank-card screen.
 */
public class BankCardListView {

	private Context context;

	private List<BankCardItem> cards;

	public BankCardListView(Context context, List<BankCardItem> cards) {
		this.context = context;
		this.cards = cards;
	}

	public LinearLayout initLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < cards.size(); i++) {
			final int position = i;
			BankCardItem item = cards.get(i);
			View row = inflater.inflate(ResourceUtils.getLayoutId(context,
					"ipay_ui_bank_card_item"), layout, false);
			ImageView icon = (ImageView) row.findViewById(ResourceUtils.getId(
					context, "iv_bank_icon"));
			TextView name = (TextView) row.findViewById(ResourceUtils.getId(
					context, "tv_bank_name"));
			TextView num = (TextView) row.findViewById(ResourceUtils.getId(
					context, "tv_bank_num"));
			icon.setImageResource(BankIconUtils.getBankIconId(context,
					item.getBankName()));
			name.setText(item.getBankName() + " " + item.getCardType());
			num.setText("(" + item.getLastNo() + ")");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SDKMain.getInstance().getmCurrPayType().fastPayIndex = position;
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
			layout.addView(row);
		}
		return layout;
	}
}

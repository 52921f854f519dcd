/*
 * Builds and shows a single-button alert dialog from the layout named aipay_single_dialog, using
 * the same Builder pattern as CommonDialog but without neutral or negative buttons, text
 * conversion or single-choice lists. The Builder only stores settings. show() inflates the layout,
 * fills the title, an optional positive button, one body (message, else adapter, else custom view)
 * and an optional checkbox, then applies cancelable before showing.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class IPayAlertDialog extends Dialog {

	public IPayAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public IPayAlertDialog(Context context) {
		super(context, ResourceUtils.getStyleId(context, "ipay_dialog"));
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence checkMessageTips;
		private CharSequence positiveText;
		/**
		 * Stays true unless setCancelable(false) is called, so these dialogs are cancelable by
		 * default.
		 */
		private boolean cancelable = true;
		private DialogInterface.OnClickListener positiveListener;
		private ListAdapter adapter;
		private DialogInterface.OnClickListener adapterListener;
		private View contentView;
		private CheckedTextView checkBox;

		public Builder(Context context) {
			this.context = context;
		}

		public boolean getCheckStat() {
			// checkBox is assigned only when show() runs with non-empty tip text; otherwise it is
			// null and this throws NullPointerException.
			return checkBox.isChecked();
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			// Stored as given, so spans are kept; unlike CommonDialog, no character conversion is
			// applied.
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}

		public Builder setCheckMesssageTips(CharSequence messagetips) {
			this.checkMessageTips = messagetips;
			return this;
		}

		public Builder setCheckMesssageTips(int checkMessageTipsId) {
			this.checkMessageTips = context.getText(checkMessageTipsId);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(positiveText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter,
				DialogInterface.OnClickListener listener) {
			this.adapter = adapter;
			this.adapterListener = listener;
			return this;
		}

		public IPayAlertDialog show() {
			IPayAlertDialog alertDialog = buildDialog();
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			return alertDialog;
		}

		private IPayAlertDialog buildDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final IPayAlertDialog dialog = new IPayAlertDialog(context);
			View layout = inflater.inflate(
					ResourceUtils.getLayoutId(context, "aipay_single_dialog"), null);
			((TextView) layout.findViewById(ResourceUtils.getId(context, "tv_title"))).setText(title);
			// Without positive text the button is hidden; with it, a click only calls the listener
			// and leaves dismissing to that listener.
			if (positiveText != null) {
				Button positiveButton = (Button) layout.findViewById(ResourceUtils.getId(context, "b_positive_button"));
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (positiveListener != null) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							}
						});
			} else {
				layout.findViewById(ResourceUtils.getId(context, "b_positive_button")).setVisibility(View.GONE);
			}
			
			// Only one body is filled, in priority order: message, then adapter, then custom view.
			if (message != null) {
				TextView msgText = (TextView) layout.findViewById(ResourceUtils.getId(context, "tv_message"));
				msgText.setText(message);
				msgText.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else if (adapter != null) {
				layout.findViewById(ResourceUtils.getId(context, "ll_message")).setVisibility(View.GONE);
				ListView listView = (ListView) layout.findViewById(ResourceUtils.getId(context, "lv_list"));
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								// Passes the clicked position as the which argument, then always
								// dismisses the dialog.
								if (adapterListener != null) {
									adapterListener.onClick(dialog, position);
								}
								dialog.dismiss();
							}
						});
			} else if (contentView != null) {
				FrameLayout contentLayout = (FrameLayout) layout.findViewById(ResourceUtils.getId(context, "fl_content"));
				// Placeholder children are cleared so the custom view is the only content.
				contentLayout.removeAllViews();
				contentLayout.addView(contentView);
			}
			// The checkbox stays hidden unless tip text is set; its click listener flips the
			// checked state that getCheckStat() reads.
			if (!TextUtils.isEmpty(checkMessageTips)) {
				checkBox = (CheckedTextView) layout.findViewById(ResourceUtils.getId(context, "ctv_checkbox"));
				checkBox.setText(checkMessageTips);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkBox.toggle();
							}
						});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

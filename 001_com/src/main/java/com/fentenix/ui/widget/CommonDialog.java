/*
 * Builds and shows themed dialogs assembled from named layout resources, through a fluent Builder
 * that stores texts, listeners and content and creates views only in show() or showSingleDialog().
 * show() inflates the alert layout and shows or hides each of three buttons by whether its text
 * was set. It then fills the body from the message, else the adapter, else a custom view.
 * showSingleDialog() fills a single-choice list instead. The built buttons and checkbox stay in
 * Builder fields, so the background setters and getCheckStat() only act after a dialog has been
 * built; messages pass through ToDBC(), which folds full-width characters to their ASCII forms.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		// Looks up the dialog style by its resource name at runtime.
		super(context, ResourceUtils.getStyleId(context, "ipay_dialog"));	
	}

	public static class Builder {

		private CharSequence message;
		private CharSequence checkMessageTips;
		private CharSequence title;
		private CharSequence positiveText;
		private CharSequence neutralText;
		private CharSequence negativeText;
		private boolean cancelable = true;
		private boolean messageCenter = false;
		private Context context;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener neutralListener;
		private DialogInterface.OnClickListener negativeListener;
		private ListAdapter adapter;
		private DialogInterface.OnClickListener adapterListener;
		private View contentView;
		/**
		 * Assigned during each buildDialog(), so these refer to the most recently built dialog's
		 * views and are null before the first build.
		 */
		private CheckedTextView checkBox;
		private Button positiveButton, negativeButton, neutralButton;
		private View negativeSplitter, neutralSplitter;

		public Builder(Context context) {
			this.context = context;
			// The field starts as true, but this resets it to false, so dialogs stay
			// non-cancelable unless setCancelable(true) is called.
			setCancelable(false);
		}

		/**
		 * Read only by buildSingleDialog(), which throws if items was never set.
		 */
		private int checkedItem;
		private OnItemClickListener singleChoiceListener;
		private CharSequence[] items;

		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, OnItemClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.singleChoiceListener = listener;
			return this;
		}

		public boolean getCheckStat() {
			// checkBox is looked up on every buildDialog(), so this works once show() has run;
			// before that the field is null and this throws NullPointerException.
			return checkBox.isChecked();
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			// A null message throws here, while an empty one becomes "", which still counts as set
			// and so wins over any adapter or custom view.
			this.message = ToDBC(message.toString());
			return this;
		}

		public Builder setMessageCenter(boolean center) {
			this.messageCenter = center;
			return this;
		}

		public Builder setMessage(int messageId) {
			// Resolves the resource text, then converts it like the CharSequence overload;
			// toString() drops any styling spans.
			this.message = context.getText(messageId);
			this.message = ToDBC(message.toString());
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

		public Builder setNegativeButton(int negativeText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(negativeText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(int neutralText,
				DialogInterface.OnClickListener listener) {
			this.neutralText = context.getText(neutralText);
			this.neutralListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralText,
				DialogInterface.OnClickListener listener) {
			this.neutralText = neutralText;
			this.neutralListener = listener;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter,
				DialogInterface.OnClickListener listener) {
			this.adapter = adapter;
			this.adapterListener = listener;
			return this;
		}

		
		/**
		 * Has effect only after show() has built a dialog with a positive button, and only for a
		 * non-empty resource name, which is resolved to a drawable id.
		 */
		public void setPositiveButton_bg(Context context,String resName){
			if(positiveButton != null){
				if(!TextUtils.isEmpty(resName)){
					positiveButton.setBackgroundResource(ResourceUtils.getDrawableId(context,resName));
				}
			}
			
		}
		
		/**
		 * Same rules as setPositiveButton_bg, applied to the neutral button.
		 */
		public void setNeutralButton_bg(Context context,String resName){
			if(neutralButton != null){
				if(!TextUtils.isEmpty(resName)){
					neutralButton.setBackgroundResource(ResourceUtils.getDrawableId(context,resName));
				}
			}
			
		}
		
		/**
		 * Same rules as setPositiveButton_bg, applied to the negative button.
		 */
		public void setNegativeButton_bg(Context context,String resName){
			if(negativeButton != null){
				if(!TextUtils.isEmpty(resName)){
					negativeButton.setBackgroundResource(ResourceUtils.getDrawableId(context,resName));
				}
			}
			
		}
		
		
		
		public CommonDialog show() {
			CommonDialog alertDialog = buildDialog();
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			return alertDialog;
		}

		/**
		 * Uses only the title, items, checked index, listener and cancelable setting; buttons,
		 * message and checkbox settings are ignored by this path.
		 */
		public CommonDialog showSingleDialog() {
			CommonDialog alertDialog = buildSingleDialog();// 创建dialog
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			return alertDialog;
		}

		private CommonDialog buildDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonDialog dialog = new CommonDialog(context);
			View layout = inflater.inflate(
					ResourceUtils.getLayoutId(context,"ipay_layout_common_alert_dialog"), null);
			((TextView) layout.findViewById(
					ResourceUtils.getId(context,"tv_title"))).setText(title);
			if (positiveText != null) {
				positiveButton = (Button) layout
						.findViewById(ResourceUtils.getId(context,"b_positive_button"));
				positiveButton.setText(positiveText);
				// The click only forwards to the listener and does not dismiss the dialog; a null
				// listener leaves the button inert.
				positiveButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (positiveListener != null) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							}
						});
			} else {
				layout.findViewById(ResourceUtils.getId(context,
						"b_positive_button")).setVisibility(View.GONE);
			}
			if (negativeText != null) {
				negativeButton = (Button) layout
						.findViewById(ResourceUtils.getId(context,"b_negative_button"));
				negativeButton.setText(negativeText);
				negativeButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (negativeListener != null) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}

							}

						});
				// The splitter between the negative and neutral buttons is set to GONE in both
				// branches, as is the neutral/positive splitter below.
				negativeSplitter = layout
						.findViewById(ResourceUtils
								.getId(context,"btn_splitor_between_neg_and_neu"));
				negativeSplitter.setVisibility(View.GONE);
			} else {
				layout.findViewById(ResourceUtils.getId(context,
						"b_negative_button")).setVisibility(View.GONE);
				negativeSplitter = layout
						.findViewById(ResourceUtils
								.getId(context,"btn_splitor_between_neg_and_neu"));
				negativeSplitter.setVisibility(View.GONE);
			}
			if (neutralText != null) {
				neutralButton = (Button) layout
						.findViewById(ResourceUtils.getId(context,"b_neutral_button"));
				neutralButton.setText(neutralText);
				neutralButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (neutralListener != null) {
									neutralListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}

							}

						});
				neutralSplitter = layout.findViewById(ResourceUtils
						.getId(context,"btn_splitor_between_neu_and_pos"));
				neutralSplitter.setVisibility(View.GONE);
			} else {
				layout.findViewById(ResourceUtils.getId(context,
						"b_neutral_button")).setVisibility(View.GONE);
				neutralSplitter = layout.findViewById(ResourceUtils
						.getId(context,"btn_splitor_between_neu_and_pos"));
				neutralSplitter.setVisibility(View.GONE);
			}
			// Only one body is filled, in priority order: message, then adapter, then custom view;
			// when none is set, the layout's own defaults remain.
			if (message != null) {
				TextView msgText = (TextView) layout.findViewById(
						ResourceUtils.getId(context,"tv_message"));
				msgText.setText(message);
				if (messageCenter) {
					msgText.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				msgText.setMovementMethod(ScrollingMovementMethod
						.getInstance());

			} else if (adapter != null) {
				layout.findViewById(ResourceUtils.getId(context,"ll_message"))
						.setVisibility(View.GONE);
				ListView listView = (ListView) layout.findViewById(
						ResourceUtils.getId(context,"lv_list"));
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								// The clicked position is passed as the which argument, and the
								// dialog is always dismissed afterwards.
								if (adapterListener != null) {
									adapterListener.onClick(dialog, position);
								}
								dialog.dismiss();
							}
						});
			} else if (contentView != null) {
				
				FrameLayout contentLayout = (FrameLayout) layout
						.findViewById(ResourceUtils.getId(context,"fl_content"));
				// Placeholder children are removed first so the custom view is the only child.
				contentLayout.removeAllViews();
				contentLayout.addView(contentView);
			}
			
			// Looked up on every build so getCheckStat() can read it, but shown only when tip text
			// is set; the click listener flips its checked state.
			checkBox = (CheckedTextView)layout.findViewById(ResourceUtils.getId(context,"ctv_checkbox"));
			if (!TextUtils.isEmpty(checkMessageTips)){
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

		private CommonDialog buildSingleDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonDialog dialog = new CommonDialog(context);
			View layout = inflater.inflate(
					ResourceUtils.getLayoutId(context,"ipay_layout_common_single_dialog"), null);
			((TextView) layout.findViewById(
					ResourceUtils.getId(context,"tv_title"))).setText(title);
			// The title is already set, but a null items array stops the build with a
			// RuntimeException.
			if (items == null) {
				throw new RuntimeException("Entries should not be empty");
			}
			final ListView list = (ListView) layout.findViewById(
					ResourceUtils.getId(context,"list"));
			// Each row uses the single-dialog item layout, with its text placed in the checked_tv
			// view.
			ArrayAdapter<CharSequence> lAdapter = new ArrayAdapter<CharSequence>(
					context,
					ResourceUtils.getLayoutId(context,"ipay_layout_common_single_dialog_item"),
					ResourceUtils.getId(context,"checked_tv"), items);
			list.setAdapter(lAdapter);
			// Item clicks go straight to the caller's listener; nothing here dismisses the dialog.
			list.setOnItemClickListener(singleChoiceListener);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// The checked index both marks that row and scrolls it into view.
			list.setItemChecked(checkedItem, true);
			list.setSelection(checkedItem);
			dialog.setContentView(layout);
			return dialog;
		}
		
		
		
		
		
		
		/**
		 * 半角转全角
		 * 
		 * @param input
		 *            String.
		 * @return 全角字符串.
		 */
		public String ToSBC(String input) {
		    // Space 32 becomes 12288, and codes 33 to 126 are shifted up by 65248, so 'A' (65)
		    // becomes 65313; other characters are kept, and null or empty input returns "".
		    if(TextUtils.isEmpty(input)){
		        return "";
		    }
		    char c[] = input.toCharArray();
		    for (int i = 0; i < c.length; i++) {
		        if (c[i] == 32) {
		            c[i] = (char) 12288;
		            continue;
		        }
		        if (c[i]<127 && c[i]>32) {
		            c[i] = (char) (c[i] + 65248);
		        }
		            
		    }
		    return new String(c);
		}
		/**
		 * 全角转半角
		 * 
		 * @param input
		 *            String.
		 * @return 半角字符串
		 */
		public static String ToDBC(String input) {
		    // Reverses ToSBC: 12288 becomes a plain space, and codes 65281 to 65374 drop by 65248,
		    // so 65313 returns to 'A' (65); null or empty input returns "".
		    if(TextUtils.isEmpty(input)){
		        return "";
		    }
		    char c[] = input.toCharArray();
		    for (int i = 0; i < c.length; i++) {
		        if (c[i] == 12288) {
		            c[i] = (char) 32;
		            continue;
		        }

		        if (c[i] >65280&&c[i]<65375)
		           c[i] = (char) (c[i] - 65248);
		    }
		    return new String(c);
		}
	}

}

/*
 * Builds and shows a themed dialog from one inflated layout that holds a title, up to three
 * buttons, a body and an optional check item. A Builder collects the text, listeners, an adapter
 * or a custom view. Its show method then calls createDialog, applies the cancelable flag and
 * displays the result. Only the first of message, adapter or content view that is set fills the
 * body. getCheckStat reads the check item that createDialog makes, so it works only after show and
 * only when check tips were given.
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
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class ProtoalDialog extends Dialog {

    /**
     * theme is a style resource id passed straight to Dialog.
     */
    public ProtoalDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the style resource named ipay_dialog, looked up by name at run time.
     */
    public ProtoalDialog(Context context) {
        super(context, ResourceUtils.getStyle(context, "ipay_dialog"));
    }

    /**
     * Holds the settings until show is called. Every setter returns this for chaining, and the int
     * overloads resolve string resources through context at call time.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private CharSequence checkMessageTips;
        private View contentView;
        /**
         * Assigned only by createDialog when checkMessageTips is non-empty; before that it is
         * null.
         */
        private CheckedTextView checkBox;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        /**
         * Defaults to true; show passes it to Dialog.setCancelable.
         */
        private boolean cancelable = true;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }
        
        /**
         * Precondition: show has run with non-empty check tips. Otherwise checkBox is null and
         * this throws NullPointerException.
         */
        public boolean getCheckStat(){
        	return checkBox.isChecked();
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }
        
        public Builder setCheckMesssageTips(CharSequence message) {
            this.checkMessageTips = message;
            return this;
        }

        public Builder setCheckMesssageTips(int message) {
            this.checkMessageTips = context.getText(message);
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

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * The text is resolved at once. The listener may be null, in which case the button still
         * shows but clicks do nothing.
         */
        public Builder setPositiveButton(int postiveTitle, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(postiveTitle);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String postiveTitle, DialogInterface.OnClickListener listener) {
            this.positiveText = postiveTitle;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int postiveTitle, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(postiveTitle);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String postiveTitle, DialogInterface.OnClickListener listener) {
            this.negativeText = postiveTitle;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int postiveTitle, DialogInterface.OnClickListener listener) {
            this.neutralText = context.getText(postiveTitle);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(String postiveTitle, DialogInterface.OnClickListener listener) {
            this.neutralText = postiveTitle;
            this.neutralListener = listener;
            return this;
        }

        /**
         * A row click passes the row position as the which argument and then dismisses the dialog.
         */
        public Builder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and layout, so two calls show two dialogs. After that,
         * checkBox refers to the latest one.
         */
        public ProtoalDialog show() {
            ProtoalDialog dialog = createDialog();
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        private ProtoalDialog createDialog() {
            // The service name string equals Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            final ProtoalDialog dialog = new ProtoalDialog(context);
            // Inflated without a parent; setContentView at the end attaches it to the dialog.
            View layout = inflater.inflate(ResourceUtils.getLayout(context, "aipay_protocal_dialog"), null);
            ((TextView) layout.findViewById(ResourceUtils.getId(context, "tv_title"))).setText(title);

            // A button is shown only when its text was set, and is hidden with GONE otherwise. A
            // click reports the dialog and the matching BUTTON_ constant but does not dismiss, so
            // a listener that should close the dialog must dismiss it itself.
            if (positiveText != null) {
                Button btn = ((Button) layout.findViewById(ResourceUtils.getId(context, "b_positive_button")));

                btn.setText(positiveText);
                btn.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Text with a null listener gives a visible button that does nothing.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                layout.findViewById(ResourceUtils.getId(context, "b_positive_button")).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                Button btn = ((Button) layout.findViewById(ResourceUtils.getId(context, "b_negative_button")));

                btn.setText(negativeText);
                btn.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                layout.findViewById(ResourceUtils.getId(context, "b_negative_button")).setVisibility(View.GONE);
            }
            if (neutralText != null) {
                Button btn = ((Button) layout.findViewById(ResourceUtils.getId(context, "b_neutral_button")));

                btn.setText(neutralText);
                btn.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            } else {
                layout.findViewById(ResourceUtils.getId(context, "b_neutral_button")).setVisibility(View.GONE);
            }

            // A message takes priority over the adapter and content view. It scrolls inside its
            // own TextView through ScrollingMovementMethod.
            if (message != null) {
                TextView tv = ((TextView) layout.findViewById(ResourceUtils.getId(context, "tv_message")));

                tv.setText(message);
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (adapter != null) {
                // The message area is hidden only for the list case. In the content view case it
                // stays as the layout defines it.
                layout.findViewById(ResourceUtils.getId(context, "ll_message")).setVisibility(View.GONE);
                ListView lv = (ListView) layout.findViewById(ResourceUtils.getId(context, "lv_list"));
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(dialog, position);
                        }
                        // Unlike the buttons, a row click always dismisses the dialog, even when
                        // no listener is set.
                        dialog.dismiss();
                    }
                });
            } else if (contentView != null) {
                FrameLayout fl = (FrameLayout) layout.findViewById(ResourceUtils.getId(context, "fl_content"));
                // Clears whatever the layout put in fl_content so that only contentView shows.
                // contentView must not already have a parent, or addView throws
                // IllegalStateException.
                fl.removeAllViews();
                fl.addView(contentView);
            }

            // TextUtils.isEmpty treats null and zero-length tips alike; either one leaves the
            // check item hidden and checkBox null.
            if (!TextUtils.isEmpty(checkMessageTips)) {
                checkBox = (CheckedTextView) layout.findViewById(ResourceUtils.getId(context, "ctv_checkbox"));
                checkBox.setText(checkMessageTips);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new android.view.View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					// CheckedTextView does not toggle on its own when clicked, so this flips
    					// the state that getCheckStat later reads.
    					checkBox.toggle();
    				}
    			});
            }

            // The layout is attached only after every part is filled. The dialog is returned
            // unshown so that show can apply cancelable first.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}

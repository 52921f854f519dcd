/*
 * A non-cancelable progress dialog whose message is stored locally and drawn into a custom layout
 * only when show() runs.
 */
package com.fentenix.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class IPayLoadingDialog extends ProgressDialog{
    String message;

    public IPayLoadingDialog(Context context) {
        super(context);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg){
        message = msg;
    }
    
	public void setMessage(int resID) {
		message = (String) getContext().getString(resID);
	}
    @Override
    public void setMessage(CharSequence msg) {
    	// Overrides the base setter, so the text never reaches ProgressDialog; a null msg throws,
    	// and changes made after show() are not displayed.
    	message = msg.toString();
    }
    
    
    @Override
    public void dismiss() {
    	// Exceptions from the base dismiss() and show() are caught and printed, not rethrown.
    	try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    public void show() {
    	try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The content is replaced after showing, even if the base show() threw; an empty message
        // falls back to a fixed default text.
        setContentView(ResourceUtils.getLayoutId(getContext(),"ipay_loading_dialog"));
        ((TextView)(this.findViewById(ResourceUtils.getId(getContext(),"dialog_msg")))).setText(TextUtils.isEmpty(message)?"正在加载":message);
        ((TextView)(this.findViewById(ResourceUtils.getId(getContext(),"dialog_msg_title")))).setText("示例安全支付");
        
        
    }
}

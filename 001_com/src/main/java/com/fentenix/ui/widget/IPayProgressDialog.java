/*
 * Wraps an IPayLoadingDialog that each constructor creates and shows at once unless the activity
 * is finishing; dismiss() and isShowing() delegate to it.
 */
package com.fentenix.ui.widget;

import android.app.Activity;

public class IPayProgressDialog {
    private IPayLoadingDialog loadingDialog = null;

    public IPayProgressDialog(Activity activity, int resId) {
        loadingDialog = new IPayLoadingDialog(activity);
        // The CharSequence overload is used here, while the String constructor below uses the
        // String overload; both end up in the stored message.
        loadingDialog.setMessage(activity.getText(resId));
        loadingDialog.setCancelable(false);
        if(!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public IPayProgressDialog(Activity activity, String message) {
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message);
        if(!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismiss() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return loadingDialog != null ? loadingDialog.isShowing() : false;
    }
}

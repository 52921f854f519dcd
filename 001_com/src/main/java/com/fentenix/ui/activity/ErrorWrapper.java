/*
 * Shows server or network errors as a short centered toast, except code -101, which shows nothing.
 * init keeps one shared instance but replaces the static activity on every call, so it must be
 * called with the current activity before onWrapper.
 */
package com.fentenix.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;

public class ErrorWrapper {
    /**
     * 通用的错误码处理类，适合在没有错误码对应提示的情况下使用
     */
    private static BaseActivity activity;
    private static ErrorWrapper instance;

    public static synchronized ErrorWrapper init(BaseActivity activity) {
        if (instance == null) {
            instance = new ErrorWrapper();
        }
        ErrorWrapper.activity = activity;

        return instance;
    }

    private ErrorWrapper() {
    }

    public void onWrapper(int retCode, String errMsg) {
        try {
            switch (retCode) {
                case -101:
                    break;
                default:
                    showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String s) {
        if (TextUtils.isEmpty(s)) {
            // An empty message falls back to a default network-failure text, so the toast never
            // shows blank.
            s = "网络连接失败，请检查网络";
        }
        Toast toast = Toast.makeText(activity, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

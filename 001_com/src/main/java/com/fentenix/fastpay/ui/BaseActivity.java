/*
 * Base screen for the one-key pay flow: on creation it hides the title bar, fixes the orientation
 * from MemoryUtils, registers with the shared ActivityManager and reports an entry event. Back
 * presses, leaving the app and confirming the cancel dialog either report an exit event or close
 * every registered screen and signal cancel through PayFlow.callback. Launches are flagged so that
 * moving between screens is not counted as the user leaving, and helpers show or hide the soft
 * keyboard.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentenix.core.PayFlow;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.StatisticsReporter;
import com.fentenix.utils.MemoryUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected boolean backKeyEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content view is set, so it sits here, ahead of
        // the subclasses' setContentView calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int orientation = MemoryUtils.getOrientation(this);
        // Only the two landscape values are passed through; any other value, the portrait one
        // included, ends up as portrait.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registering here lets finishOneKeyPay close this screen together with the rest of the
        // flow.
        ActivityManager.getInstance().addActivity(this);

        // Each report in this class picks its code by the same three-way test:
        // InputBankCarNoActivity, InputBankCarMoreInfoActivity, or any other subclass.
        if (this instanceof InputBankCarNoActivity) {
            StatisticsReporter.report("010002", null);
        } else{
            if (this instanceof InputBankCarMoreInfoActivity) {
                StatisticsReporter.report("010102", null);
            } else {
                StatisticsReporter.report("010202", null);
            }
        }

    }

    /**
     * Finishes every activity registered through addActivity, not just this one.
     */
    public void finishOneKeyPay() {
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With backKeyEnabled set, back ends the whole flow: the onKeyBack hook runs, then all
            // screens finish, then the caller gets onCancel, and the event is consumed. Only
            // InputBankCarNoActivity reports on this path.
            if (backKeyEnabled){
                if (this instanceof InputBankCarNoActivity) {
                    StatisticsReporter.report("010000", null);
                }
                onKeyBack();
                finishOneKeyPay();
                PayFlow.callback.onCancel();
                return true;
            }
        }

        // Reached for every key other than back, and for back when backKeyEnabled is false, so
        // each such key press is reported before default handling.
        if (this instanceof InputBankCarNoActivity) {
            StatisticsReporter.report("010000", null);
        } else if (this instanceof InputBankCarMoreInfoActivity) {
            StatisticsReporter.report("010100", null);
        } else {
            StatisticsReporter.report("010200", null);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onKeyBack() {
    }

    public void onKeyBackSure() {
    }

    public void onKeyBackCancle() {
    }
    @Override
    protected void onUserLeaveHint() {
        if (this instanceof InputBankCarNoActivity) {
            StatisticsReporter.report("010001", null);
        } else if (this instanceof InputBankCarMoreInfoActivity) {
            StatisticsReporter.report("010101", null);
        } else {
            StatisticsReporter.report("010201", null);
        }
        super.onUserLeaveHint();
    }
    @Override
    public void startActivity(Intent intent) {
        // OR-ing in FLAG_ACTIVITY_NO_USER_ACTION keeps the caller's flags and stops Android from
        // calling onUserLeaveHint on this screen when it opens the next one, so the leave report
        // fires only when the user leaves the flow.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * flag chooses the code reported after confirming: 0 gives the dialog's own codes, and any
     * other value reuses the plain back-key codes. The negative button only dismisses.
     */
    public void showCancleDialog(final int flag) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("支付未完成，是否退出?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // All screens are asked to finish and onCancel is sent before the report runs.
                finishOneKeyPay();
                PayFlow.callback.onCancel();
                if (flag == 0) {
                    if (BaseActivity.this instanceof InputBankCarNoActivity) {
                        StatisticsReporter.report("010004", null);

                    } else {
                        if (BaseActivity.this instanceof InputBankCarMoreInfoActivity) {
                            StatisticsReporter.report("010104", null);

                        } else {
                            StatisticsReporter.report("010203", null);
                        }

                    }
                } else {
                    if (BaseActivity.this instanceof InputBankCarNoActivity) {
                        StatisticsReporter.report("010000", null);
                    } else if (BaseActivity.this instanceof InputBankCarMoreInfoActivity) {
                        StatisticsReporter.report("010100", null);
                    } else {
                        StatisticsReporter.report("010200", null);
                    }
                }
            }
        });
        builder.show();
    }

    public void showSoftKeyBoard(final EditText editText) {

        // Only in portrait is the keyboard opened explicitly; other orientations just take focus.
        if (MemoryUtils.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            Timer timer = new Timer();
            // showSoftInput runs on the Timer's background thread, 200 ms after focus is
            // requested.
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }

            }, 200);
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    public void closedSoftKeyBoard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}

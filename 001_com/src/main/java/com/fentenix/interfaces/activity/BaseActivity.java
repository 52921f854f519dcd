/*
 * Base activity that sets screen orientation, registers each new screen with ActivityManager, and
 * offers shared helpers for the keyboard, toasts and a loading dialog. Registration happens in
 * onCreate only when MemoryUtils reports no memory problem. finishFullPyaHub later finishes every
 * registered screen and clears the account, view and cashier caches.
 */
package com.fentenix.interfaces.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi") public class BaseActivity extends Activity {
	private static final String className = BaseActivity.class
	        .getName();
	PreferencesHelper preferencesHelper;
	IPayLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this stays at the start
		// of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕横竖屏
		int deviceOrientation = MemoryUtils.getScreenOrientation(this);
		// Any value other than 0 or 6 falls back to portrait.
		if (deviceOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (deviceOrientation == 6) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 内存异常时不再初始化
		boolean msgCode = MemoryUtils.isMemoryAbnormal(this);
		// When memory is abnormal the screen is not registered, so finishAllActivity and
		// finishToPayHub will not close it, and preferencesHelper stays null.
		if (msgCode) {
			Logger.warn("", className + "=======内存异常==========");
		} else {
			preferencesHelper = new PreferencesHelper(this);
			ActivityManager.getInstance().addActivity(this);
			if (ActivityManager.listActivity != null) {
				ActivityManager.listActivity.add(this);
			}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void finishFullPyaHub() {
		StatisticsReporter.clear();
		// Screens are finished before the caches are cleared; finish() does not remove them from
		// the manager's list.
		ActivityManager.getInstance().finishAllActivity();
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
	}

	public void showSoftKeyBoard(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The keyboard is requested 200 ms after the focus request, on the Timer's thread; each
		// call creates a new Timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
				        .getContext().getSystemService(
				                Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}

		}, 200);
	}

	public void closedSoftKeyBoard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open, but one shown by
			// showSoftKeyBoard with flag 0 is hidden.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
			        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showToastAtCenter(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
		        Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public void showPrograssBar(Activity activity, String title, String message) {
		Logger.debug("", "---this is show prograss---");
		// Each call replaces loadingDialog, so prograssBarDismiss reaches only the dialog from the
		// latest call; title is not displayed.
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void prograssBarDismiss() {
		Logger.debug("", "---this is dismiss prograss---");
		// Does nothing when there is no dialog or it is already hidden; the field is cleared only
		// after a dismiss.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}

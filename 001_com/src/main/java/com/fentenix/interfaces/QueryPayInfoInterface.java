package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.QueryPayResultCallback;

/**
 * Queries the result of a placed order (QueryPayResultAsyncTask).
 */
public interface QueryPayInfoInterface {

	void onQueryPayResult(Activity activity, boolean isCharge, PayInfoBean payInfo,
			QueryPayResultCallback callback);
}

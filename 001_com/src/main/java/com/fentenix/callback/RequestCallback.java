package com.fentenix.callback;

import org.json.JSONObject;

public interface RequestCallback {

	public void onPreExecute();
	/**
	 * Method name is spelled "Exeute"; implementors must match it exactly.
	 */
	public void onPostExeute(JSONObject response);
	public void onError(JSONObject error);
	public void dismissPD();
}

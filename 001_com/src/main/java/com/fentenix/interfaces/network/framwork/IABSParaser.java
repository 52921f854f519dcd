package com.fentenix.interfaces.network.framwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "data" field of a reply into the reply JSON.
 */
public interface IABSParaser {
	JSONObject paraser(String data) throws JSONException;
}

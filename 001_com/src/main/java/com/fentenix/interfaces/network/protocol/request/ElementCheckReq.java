/*
 * Sends a page id and a list of element name and value pairs in Body, skipping any element whose
 * Name or Value is empty.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementCheckReq extends Request {
	String pageId;
	Element_Schema[] elements = null;

	public ElementCheckReq(String pageId, Element_Schema[] elements) {
		this.pageId = pageId;
		this.elements = elements;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("PageID", pageId);
			JSONArray itemListJsons = new JSONArray();
			// With a null or empty array, ElementList is omitted. Otherwise it is added even if
			// every element was skipped: two elements with empty Values give an empty ElementList.
			if (null != elements && elements.length != 0) {

				for (Element_Schema element : elements) {
					if (!TextUtils.isEmpty(element.Name) && !TextUtils.isEmpty(element.Value)) {
						
						itemListJsons.put(element.writeTo(new JSONObject()));
					}
				}
				body.put("ElementList", itemListJsons);
			}
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}

package com.fentenix.protocol.request;

import android.text.TextUtils;

import com.fentenix.protocol.element.Element;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits one page: Body {PageID, ElementList[{Name, Value}]}.
 */
public class PageRequest extends BaseRequest {
	private String pageId;
	private Element[] elements;

	public PageRequest(String pageId, Element[] elements) {
		super(CMD_PAGE);
		this.pageId = pageId;
		this.elements = elements;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == super.buildBody(parent)) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("PageID", pageId);
			JSONArray list = new JSONArray();
			if (null != elements) {
				for (Element element : elements) {
					if (!TextUtils.isEmpty(element.name) && !TextUtils.isEmpty(element.value)) {
						list.put(element.writeTo(new JSONObject()));
					}
				}
			}
			body.put("ElementList", list);
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}
}

package com.fentenix.protocol.response;

import com.fentenix.protocol.JsonModel;
import com.fentenix.protocol.element.Element;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page from the gateway: its id, the elements to show (ElementList) and the names of the
 * fields to ask for (ElementNameList). Passed between the screens as an Intent extra.
 */
public class PageResponse extends PageIdResponse {
	public Element[] elements;
	public ArrayList<String> elementNames;

	@Override
	protected void readFrom(JSONObject json) throws JSONException {
		super.readFrom(json);
		JSONObject body = json.optJSONObject("Body");
		if (body == null)
			return;
		if (body.has("ElementList"))
			elements = (Element[]) JsonModel.parseArray(Element.class, "ElementList", body);
		if (body.has("ElementNameList")) {
			JSONArray array = body.getJSONArray("ElementNameList");
			elementNames = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				elementNames.add(array.get(i).toString());
			}
		}
	}

	public Element[] getElements() {
		return elements;
	}

	public ArrayList<String> getElementNames() {
		return elementNames;
	}
}

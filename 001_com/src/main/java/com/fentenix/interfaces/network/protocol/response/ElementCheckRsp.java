/*
 * Reads a page identifier, an array of Element_Schema and a list of element names from the JSON
 * Body of a reply. Each key is optional and read only when present. getParamList returns the
 * ElementList array.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementCheckRsp extends Response implements Serializable, Cloneable {
	public Element_Schema[] ElementList = null;
	public String PageID;
	public ArrayList ElementNameList = null;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		try {
			JSONObject body = json.getJSONObject("Body");
			if (body == null)
				return;
			if(body.has("PageID"))
				PageID = body.getString("PageID");
			if (body.has("ElementList"))
				ElementList = (Element_Schema[]) ABSIO.decodeSchemaArray(
						Element_Schema.class, "ElementList", body);
			// Each entry of ElementNameList is stored as its toString() value, in the same order
			// as the JSON array, so numbers or nested objects become strings.
			if(body.has("ElementNameList")){
				JSONArray json_array = body.getJSONArray("ElementNameList");
				ElementNameList = new ArrayList();
				for(int i=0;i<json_array.length();i++){
					ElementNameList.add(json_array.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public ArrayList getElementNameList(){
		return ElementNameList;
	}

	public Element_Schema[] getParamList() {
		return ElementList;
	}

}

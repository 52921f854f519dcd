package com.fentenix.stats.info;

import android.util.Log;

import com.fentenix.common.AppInfo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件实体对象
 * 
 *
 */
public class EventEntry {
	public String category = "";
	public String eventId = "";  //事件id
	public String extraInfo = "";
	public Map eventData = null;
	private String groupId = "";
	
	/**
	 * A null eventId becomes an empty string, but groupId and eventData are kept as passed,
	 * including null.
	 */
	public EventEntry(String eventId, String groupId, Map eventData){
		if (eventId != null) {
            this.eventId = eventId;
        } else {
            this.eventId = "";
        }
		
		this.eventData = eventData;
		this.groupId = groupId;
	}
	
	public String toJson(){
		JSONObject j = new JSONObject();
        try {
        	j.put("sessionId", AppInfo.getSessionId());
            
            j.put("eventId", this.eventId);
            j.put("groupID", this.groupId);
            // occurTime is taken when toJson runs, not when the entry was built.
            j.put("occurTime", System.currentTimeMillis());
            if (this.eventData != null) {
            	JSONObject eventDataJson = new JSONObject();
            	Iterator iterator = this.eventData.entrySet().iterator();
            	while( iterator.hasNext()){
            		// Keys are cast to String, so a map with non-String keys throws
            		// ClassCastException here.
            		Map.Entry entry = (Map.Entry)iterator.next();
            		eventDataJson.put((String)entry.getKey(), entry.getValue());
            	}
            	
            	j.put("eventData",  eventDataJson);
            }
        }
        catch (JSONException e) {
            Log.e("EventEntry", "to jason fail why?", e);
            return null;
        }
		
		// The trailing newline separates records when entries are concatenated.
		return j.toString()+"\n";
	}
}

package com.fentenix.stats.info;

import android.util.Log;

import com.fentenix.common.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统错误事件实体
 * 
 *
 */
public class ExceptionInfo {
	
	private String summary="";//错误描述
	/**
	 * exTime and detail have no default, so null passed in is written as is.
	 */
	private String exTime;//错误发生的时间
	private String detail;//错误详情
	
	/**
	 * 构造
	 * @param summary
	 * @param exTime
	 * @param detail
	 */
	public ExceptionInfo(String summary,String exTime,String detail){
		this.summary = summary;
		this.exTime = exTime;
		this.detail = detail;
	}
	
	/**
	 * 将错误写成json格式字符串
	 * @return
	 */
	public String toJson(){
		try {
			JSONObject j = new JSONObject();
			j.put("sessionId", AppInfo.getSessionId());
			j.put("summary", summary);
			j.put("exTime", exTime);
			j.put("detail", detail);
			
			//事件之间间隔一个换行
			return j.toString()+"\n";
		} catch (JSONException e) {
			Log.e("ExceptionInfo", "to jason fail why?", e);
			// Returns null, so callers appending the result must check for it.
			return null;
		}
	}
}

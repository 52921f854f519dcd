package com.fentenix.statistics;

import com.fentenix.common.AppInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * 统计上传的内容来源: 事件日志文件, 以及报文头、应用信息、用户信息
 */
public class Statistics {

	/** 上传报文的一部分 */
	public interface JsonSource {
		JSONObject toJson();
	}

	private static final JsonSource EMPTY = new JsonSource() {
		@Override
		public JSONObject toJson() {
			return new JSONObject();
		}
	};

	/** "header" */
	public static JsonSource eventListener = EMPTY;
	/** "AppInfo" */
	public static JsonSource reportListener = EMPTY;
	/** "UserInfo" */
	public static JsonSource configListener = EMPTY;

	/** 待上传的事件 (每行一个JSON); 上传成功后删去已发送的行 */
	public static File getLogFile() {
		File dir = AppInfo.getFilesDir();
		return dir == null ? null : new File(dir, "iapp_event_upload.txt");
	}

	/** 新记录的事件先写在这里, 上传前并入 getLogFile() */
	public static File getPendingFile() {
		File dir = AppInfo.getFilesDir();
		return dir == null ? null : new File(dir, "iapp_event.txt");
	}
}

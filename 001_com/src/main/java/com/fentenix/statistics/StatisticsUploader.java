/*
 * Runs on its own thread to build one JSON payload and POST it gzipped. The payload holds header,
 * device, app and user info, plus either the next batch of installed apps or up to 200 lines each
 * from the event log and the crash file. The result goes to an optional Handler as a Message whose
 * what is 1026 or 1027 and whose bundle names the kind of data sent. Each instance works out
 * whether sending works directly or through the default proxy, and then keeps using that route.
 */
package com.fentenix.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentenix.stats.info.DeviceInfo;
import com.fentenix.stats.info.InstalledAppCollector;
import com.fentenix.net.HttpSender;
import com.fentenix.net.ProxyAddress;
import com.fentenix.net.SendMode;
import com.fentenix.util.IoUtils;
import com.fentenix.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUploader implements Runnable {
	/**
	 * Taken from a system property if set, or else from a fixed default.
	 */
	public static String baseUrl = System.getProperty("fentenix.stats.host", "http://data.example:8083/");
	private Handler handler = null;
	private Thread uploadThread;
	private SendMode sendMode = SendMode.NeverTry;
	protected String url;
	protected String backupUrl;

	public StatisticsUploader(final String baseurl, final Handler handler) {
		this.url = baseurl;
		this.handler = handler;
	}

	public static void upload(final String baseurl, final Handler handler) {
		final StatisticsUploader uploader = new StatisticsUploader(baseurl,
				handler);
		uploader.start();
	}

	public void start() {
		// The thread is created once, and the isAlive check stops start from being called on it
		// while it runs.
		if (uploadThread == null) {
			uploadThread = new Thread(this, "acme.statistics.Upload");
		}

		if (!uploadThread.isAlive()) {
			uploadThread.start();
		}
	}

	// Reads at most 200 lines, each one a JSON object
	private static JSONArray readEventLines(BufferedReader reader)
			throws IOException, JSONException {
		int i = 0;
		String line = null;
		JSONArray root = new JSONArray();
		// A blank line is skipped but still uses up its index, so put pads that slot with null.
		// Example: lines "{a}", "", "{b}" give [{a}, null, {b}]. A malformed line throws
		// JSONException and ends the whole upload. The result is never null.
		for (; i < 200; i++) {
			if ((line = reader.readLine()) == null)
				break;
			if (line.length() > 0) {
				JSONObject each = new JSONObject(line);
				root.put(i, each);
			}
		}
		return root;
	}

	public void run() {
		final File eventLog = Statistics.getLogFile();
		final CrashHandler crashHandler = CrashHandler.getInstance();
		final File crashLog = crashHandler.getOrCreateCrashFile();
		final InstalledAppCollector appCollector = InstalledAppCollector
				.getInstance();
		// 无上传内容
		if (((eventLog == null || !eventLog.exists() || eventLog.length() == 0) && (crashLog == null
				|| !crashLog.exists() || crashLog.length() == 0))
				&& 0 == appCollector.getBatchCount()) {
			// Having nothing to send is reported with the same code as a successful upload.
			this.notifyResult(1026, "event_data");
			Log.e("TraceSender", "Needn't upload statistics log~~~~");
			return;
		}
		String what = "event_data";
		try {
			final JSONObject rootObject = new JSONObject();
			rootObject.put("header", Statistics.eventListener.toJson());
			rootObject.put("DeviceInfo", DeviceInfo.getInstance().toJson());
			rootObject.put("AppInfo", Statistics.reportListener.toJson());
			rootObject.put("UserInfo", Statistics.configListener.toJson());
			JSONArray arr;
			// 发送APP列表信息
			if ((arr = appCollector.nextBatch()) != null) {
				rootObject.put("softlist", arr);
				what = "soft_list_data";
			} else {
				if (eventLog != null && eventLog.exists()
						&& eventLog.length() != 0) {
					BufferedReader reader = new BufferedReader(new FileReader(
							eventLog));
					if ((arr = readEventLines(reader)) != null
							&& arr.length() > 0) {
						rootObject.put("EventArray", arr);
					}
					IoUtils.closeQuietly(reader);
				}
				if (crashLog != null && crashLog.exists()
						&& crashLog.length() != 0) {
					BufferedReader reader = new BufferedReader(new FileReader(
							crashLog));
					if ((arr = readEventLines(reader)) != null
							&& arr.length() > 0) {
						rootObject.put("ExCeptionArray", arr);
					}
					IoUtils.closeQuietly(reader);
					// When both logs are present, the result is labelled as exception data.
					what = "exception_data";
				}
			}
			boolean result = false;
			if (result = this.send(rootObject.toString().getBytes())) {
				this.notifyResult(1026, what);
			} else {
				this.notifyResult(1027, what);
				Log.e("TraceSender",
						"END acme statistics Upload FAILED!");
			}
		} catch (IOException e) {
			this.notifyResult(1027, what);
			Log.e("TraceSender",
					"END acme statistics Upload FAILED!", e);
		} catch (JSONException e) {
			this.notifyResult(1027, what);
			Log.e("TraceSender",
					"END acme statistics Upload FAILED!", e);
		} catch (Exception e) {
			this.notifyResult(1027, what);
			Log.e("TraceSender", "END Exception ERROR!", e);
		}
	}

	protected void notifyResult(int code, final String key) {
		final Message msg = new Message();
		msg.what = code;
		final Bundle bundle = new Bundle();
		bundle.putString("what_data_success", key);
		msg.setData(bundle);
		if (handler != null) {
			// Drops any pending message with the same code, so only the newest result of that kind
			// is queued. With no handler, nothing is sent.
			if (handler.hasMessages(code)) {
				handler.removeMessages(code);
			}
			handler.sendMessage(msg);
		}
	}

	protected boolean send(byte[] data) {
		boolean result = false;
		try {
			// The backup URL is tried only after the primary fails and only if it is set. Any
			// exception counts as failure.
			if (!(result = sendTo(getUrl(), null, "POST",
					data))) {
				if (getBackupUrl() != null) {
					result = sendTo(getBackupUrl(), null,
							"POST", data);
				}
			}
		} catch (Exception e) {
			Log.e("TraceSender",
					"Trace Send Failed", e);
		}
		return result;
	}

	private boolean sendTo(String httpurl, String targetHost, String method,
			byte[] data) {
		boolean result = false;
		if (httpurl == null || httpurl.length() <= 0) {
			result = false;
		} else {
			// The mode is shared by the primary and backup sends, so the route learned on one is
			// used for the other.
			switch (this.sendMode) {
			// First direct, then through the proxy if one is available. Whichever succeeds fixes
			// the mode for later calls. If both fail, the mode stays NeverTry and the next call
			// tries both again.
			case NeverTry:
				result = HttpSender.isSuccessCode(HttpSender.sendRequest(
						httpurl, method, data, true, null,
						60000,
						60000, null));
				if (result) {
					this.sendMode = SendMode.Direct;
				} else {
					if (NetworkUtils.isProxyAvailable()) {
						result = HttpSender.isSuccessCode(HttpSender
								.sendRequest(
										httpurl,
										method,
										data,
										true,
										ProxyAddress.defaultProxy,
										60000,
										60000,
										null));
						if (result) {
							this.sendMode = SendMode.ViaProxy;
						}
					}
				}
				break;
			// Once the mode is Direct or ViaProxy, only that route is tried and a failure is not
			// retried the other way.
			case Direct:
				result = HttpSender.isSuccessCode(HttpSender.sendRequest(
						httpurl, method, data, true, null,
						60000,
						60000, null));
				break;
			case ViaProxy:
				result = HttpSender
						.isSuccessCode(HttpSender.sendRequest(
								httpurl,
								method,
								data,
								true,
								ProxyAddress.defaultProxy,
								60000,
								60000, null));
				break;
			default:
				break;
			}
		}
		return result;
	}

	public String getUrl() {
		return this.url;
	}

	public String getBackupUrl() {
		return this.backupUrl;
	}

}

/*
 * Produces a terminal id for the device and keeps it stable when the underlying identifiers later
 * change. getTerminalId builds the current id from the IMEI (or the CPU serial), the Android ID
 * and the MAC, then compares it with a JSON record named .terminal. That record lives in a
 * .fentenix folder on external storage when mounted, or in app-private files otherwise. A missing
 * record is written and the current id returned; a record that differs in any field wins over the
 * current values; an unparseable record is deleted. The static hasReportedChange flag is shared by
 * all calls in the process.
 */
package com.fentenix.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息辅助工具类
 * 
 */
public class DeviceInfo {
	private static final String tag = DeviceInfo.class.getSimpleName();
	/**
	 * Process-wide flag; once the first detected change sets it, later changes skip the old/new
	 * map block until the process restarts.
	 */
	private static boolean hasReportedChange = false;

	/**
	 * 构建手机终端标识 construct terminal id
	 * 
	 * @return
	 */
	private static String buildTerminalId(Context context) {
		// The device id is read twice. getDeviceId2 returns "" instead of null, so in practice the
		// test checks that both reads agree, and any disagreement switches to the CPU serial.
		String imei = MemoryUtils.getDeviceId2(context);
		String imei2 = MemoryUtils.getDeviceId2(context);
		String result = "";

		// 两次读取的IMEI一致时使用IMEI
		if ((imei != null && imei.equals(imei2)) || (imei == null && imei2 == null)) {
			// Parts are joined without separators, e.g. "" + "abc" + "02:00:00:00:00:00" gives
			// "abc02:00:00:00:00:00" before encoding.
			result = imei + MemoryUtils.getAndroidId(context) + MemoryUtils.getMacAddress(context);

		} else {
			// 否则使用cpuserial作为terminalid
			result = MemoryUtils.getCpuSerial() + MemoryUtils.getAndroidId(context)
					+ MemoryUtils.getMacAddress(context);
		}
		return TextCodec.encode(result, "UTF-8");
	}

	/**
	 * 获取手机终端标识
	 * 
	 * @return
	 */
	public static String getTerminalId() {
		Context context = AppContextProvider.getInstance().getContext();
		
		String macAddress = MemoryUtils.getMacAddress(context);
		String androidid = MemoryUtils.getAndroidId(context);
		String imei = MemoryUtils.getDeviceId2(context);
		String curTerminlid = buildTerminalId(context);
		
		Logger.info(tag, "cur terminal info mac:" + macAddress + "," + "androidid:" + androidid + "," + "imei:" + imei + "," + "terminlid:" + curTerminlid);
		String terminalId = "";
		
		String str = "";
		// The storage choice made here is reused for the write and for the delete below, so all
		// three touch the same location.
		boolean isExternal = MemoryUtils.isExternalStorageMounted();
		if (isExternal) {
			str = readExternalCacheFile(".terminal");
		} else {
			str = readInternalCacheFile(context, ".terminal");
		}
		Logger.info(tag, "cache terminal file:" + str);
		// Both readers return null when the file is absent or unreadable, which counts as empty
		// here.
		if (TextUtils.isEmpty(str)) { // 文件不存在或文件内容为空，需要把当前的terminal信息写到缓存文件中
			JSONObject object = new JSONObject();
			try {
				object.put("mac", macAddress);
				object.put("androidid", androidid);
				object.put("imei", imei);
				object.put("terminlid", curTerminlid);
				if (isExternal) {
					writeExternalCacheFile(object.toString(), ".terminal");
				} else {
					writeInternalCacheFile(object.toString(), context, ".terminal");
				}
				terminalId = curTerminlid;
				Logger.info(tag, "return terminal info1:" + terminalId);
				return terminalId;
			} catch (JSONException e) {
				// If building the JSON fails, control falls through to parsing the empty string,
				// which throws and ends in the delete branch, returning the current id.
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject jobj = new JSONObject(str);
			String cachemac = jobj.getString("mac");
			String cacheandroidid = jobj.getString("androidid");
			String cacheimei = jobj.getString("imei");
			String cachetemrinalid = jobj.getString("terminlid");
			// All four cached fields must equal the current values; getString throws JSONException
			// for any missing key, which is handled like a corrupt record.
			if (cachemac.equals(macAddress) && cacheandroidid.equals(androidid) && cacheimei.equals(imei) && cachetemrinalid.equals(curTerminlid)) { // 没有变化
				terminalId = curTerminlid;
			} else { // 设备信息发生了变化
				// The cached id is returned instead of the newly built one, so the id callers see
				// does not change when an identifier does.
				terminalId = cachetemrinalid;
				// 只处理一次变化
				if (!hasReportedChange) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("mac", macAddress);
					hashMap.put("androidid", androidid);
					hashMap.put("imei", imei);
					hashMap.put("terminlid", curTerminlid);
					hashMap.put("old_mac", cachemac);
					hashMap.put("old_androidid", cacheandroidid);
					hashMap.put("old_imei", cacheimei);
					hashMap.put("old_terminlid", cachetemrinalid);
					hasReportedChange = true;
				}
				Logger.info(tag, "return terminal info2:" + terminalId);
				return terminalId;
			}
		} catch (JSONException e) {
			// A corrupt record is removed, so the next call finds it empty, writes fresh values
			// and returns the current id.
			if (isExternal) {
				deleteExternalCacheFile(".terminal");
			} else {
				deleteInternalDir(context, ".terminal");
			}
			e.printStackTrace();
		}
		
		terminalId = curTerminlid;
		Logger.info(tag, "return terminal info3:" + terminalId);
		return terminalId;
	}

	/**
	 * 删除外部路径文件
	 * 
	 * @param fileName
	 */
	private static void deleteExternalCacheFile(String fileName) {
		// Path is <external storage>/.fentenix/<fileName>, the same one used by the write and read
		// methods. Errors are only logged.
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdcardFile = Environment.getExternalStorageDirectory();
				// dir for SDcard program files
				File file = new File(sdcardFile.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
				// if file exists
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			Logger.info(tag, e.getLocalizedMessage());
		}
	}

	/**
	 * 删除内部路径文件
	 * 
	 * @param context
	 * @param fileName
	 */
	private static void deleteInternalDir(Context context, String fileName) {
		try {
			context.deleteFile(fileName);
		} catch (Exception e) {
			Logger.info(tag, e.getLocalizedMessage());
		}
	}

	/**
	 * 将文件写在sd卡上
	 * 
	 * @param content
	 * @param fileName
	 */
	private static void writeExternalCacheFile(String content, String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardFile = Environment.getExternalStorageDirectory();
				// dir for SDcard program files
				File dir = new File(sdcardFile.getAbsolutePath() + File.separator + ".fentenix");
				File file = new File(sdcardFile.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
				// mkdir creates only the .fentenix level under the storage root. The file is then
				// overwritten in full with the content encoded in the platform default charset.
				if (!dir.exists()) {// if dir not exist
					dir.mkdir();
					file.createNewFile();
				} else { // if file not exists
					if (!file.exists()) {
						file.createNewFile();
					}
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(content.getBytes());
				fos.close();
			} catch (Exception e) {
				Logger.info(tag, e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 将文件存储到内部存储空间
	 * 
	 * @param content
	 * @param context
	 * @param fileName
	 */
	private static void writeInternalCacheFile(String content, Context context, String fileName) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			Logger.info(tag, e.getLocalizedMessage());
		}
	}

	/**
	 * 读取内部存储空间缓存的文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static String readInternalCacheFile(Context context, String fileName) {
		String str = "";
		try {
			FileInputStream fis = context.openFileInput(fileName);
			if (fis == null) {
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// available() sizes the buffer, with 1024 used when it reports zero; the loop reads to
			// the end of the stream regardless of that size.
			byte[] bytes = new byte[fis.available() == 0 ? 1024 : fis.available()];
			int length = -1;
			while ((length = fis.read(bytes)) != -1) {
				baos.write(bytes, 0, length);
			}
			baos.close();
			fis.close();
			str = baos.toString();
			return str;
		} catch (Exception e) {
			Logger.info(tag, e.getLocalizedMessage());
		}
		// Any exception, including a missing file, is logged and gives null rather than the empty
		// string.
		return null;
	}

	/**
	 * 读取外部存储空间缓存的文件
	 * 
	 * @param fileName
	 * @return
	 */
	private static String readExternalCacheFile(String fileName) {
		String str = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardFile = Environment.getExternalStorageDirectory();
				// dir for SDcard program files
				File file = new File(sdcardFile.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
				// A missing file or unmounted storage gives null. Non-blank lines are joined with
				// no separator, which keeps single-line JSON intact.
				if (!file.exists()) {
					return null;
				}
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader bis = new BufferedReader(isr);
				String data = "";
				while ((data = bis.readLine()) != null) {
					if (data.trim().length() > 0) {
						str += data;
					}
				}
				fis.close();
				return str;
			} catch (Exception e) {
				Logger.info(tag, e.getLocalizedMessage());
			}
		}
		return null;
	}
}

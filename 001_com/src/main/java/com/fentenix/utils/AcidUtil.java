/*
 * Resolves the acid string for the running app. A file named acid in the app's private files
 * directory takes precedence; otherwise the channel id is read from the installed APK through
 * ChannelReader. "999" is returned when AppContextProvider has no context or the APK yields an
 * empty value.
 */
package com.fentenix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.channel.ChannelReader;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class AcidUtil {
	private static final String tag = AcidUtil.class.getSimpleName();

	/**
	 * 获得acid，默认为999；存在acid文件时从文件中读取，否则从apk中读取
	 * 
	 * @return
	 */
	public static String getAcid() {

		Context context = AppContextProvider.getInstance().getContext();
		if (context == null) {
			return "999";
		}
		// The file check comes first, and when the file exists its content is returned as read,
		// even if empty, without the "999" fallback.
		if (hasAcidFile(context)) {

			return readAcidFile(context);
		} else {

			return readAcidFromApk(context);
		}

	}

	/**
	 * 读取apk中的acid
	 */
	private static String readAcidFromApk(Context context) {
		String result = "";
		PackageManager manager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (Exception e1) {
			return result;
		}
		if (!TextUtils.isEmpty(packageName)) {
			try {
				File source = null;
				// The path is this package's installed APK file, which ChannelReader reads for the
				// channel id; any failure is logged and leaves result empty.
				Logger.debug(tag, "sourceDir: " + info.applicationInfo.sourceDir);
				source = new File(info.applicationInfo.sourceDir);
				result = ChannelReader.readChannelId(source);
			} catch (Exception e) {
				Logger.error(tag, e.toString());
			}
		}
		Logger.error(tag, "读取apk中的acid：" + result);

		if (TextUtils.isEmpty(result)) {
			result = "999";
		}

		return result;
	}

	/**
	 * 判断文件是否存在
	 */
	private static boolean hasAcidFile(Context context) {
		String[] fileNames = context.fileList();
		for (String name : fileNames) {
			if (name.equals("acid")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取文本中的acid
	 */
	private static String readAcidFile(Context context) {
		String result = "";
		try {
			FileInputStream fin = context.openFileInput("acid");
			// The whole file is taken as available() bytes in a single read and decoded as UTF-8;
			// any exception leaves an empty string.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug(tag, "读取文件中的acid：" + result);
		return result;
	}
}

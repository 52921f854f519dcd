/*
 * Serializes objects into app-private files and reads them back, keeping a separate copy per user
 * by adding the stored user's mobile number to each file name. setContext must run before the
 * first save or load, or getContext throws. put and get are plain aliases for saveObject and
 * loadObject. Failures are only logged, so a failed save does nothing and a failed load returns
 * null.
 */
package com.ralsavel.sdk.util;

import android.content.Context;
import android.util.Log;

import com.ralsavel.sdk.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtils {
	private static Context appContext;

	public static void setContext(Context context) {
		appContext = context;
	}

	private static Context getContext() {
		if (appContext == null) {
			throw new RuntimeException("context没有被初始化");
		}
		return appContext;
	}

	/**
	 * 将对象序列化缓存到应用内部存储，文件名附加当前用户手机号
	 */
	public static void saveObject(String name, Object object) {
		if (object == null) {
			return;
		}
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// The suffix comes from UserInfoManager, so a save and a later load only meet while the
		// same mobile is stored; a null mobile appends the text null under Java string
		// concatenation.
		name += userInfo.mobile;

		ObjectOutputStream objectOutputStream = null;
		FileOutputStream fileOutputStream = null;
		File file = new File(name);
		try {
			if (file.exists()) {
				file.delete();
			}
			// MODE_PRIVATE replaces any earlier content of the same file.
			fileOutputStream = getContext().openFileOutput(name, Context.MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();
		} catch (Exception e) {
			Log.w(name, e.toString());
		}
	}

	/**
	 * 读取缓存的对象
	 */
	public static Object loadObject(String name) {
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		name += userInfo.mobile;
		
		Object object = null;
		ObjectInputStream objectInputStream = null;
		InputStream fileInputStream = null;
		try {
			fileInputStream = getContext().openFileInput(name);
			objectInputStream = new ObjectInputStream(fileInputStream);
			object = objectInputStream.readObject();
			objectInputStream.close();
			fileInputStream.close();
		} catch (Exception e) {
			Log.w(name, e.toString());
		}
		// Null when the file is missing, the stored class can't be read back, or any other
		// exception occurred.
		return object;
	}

	public static void put(String name, Object object) {
		saveObject(name, object);
	}

	public static Object get(String name) {
		return loadObject(name);
	}
}

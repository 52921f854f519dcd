package com.fentenix.util;

import android.content.Context;
import android.os.Environment;

import com.fentenix.AppContextProvider;

import java.io.File;

public class StorageUtils {

	/** SDK文件目录: 应用的外部存储目录 (无应用Context时为 sdcard/.fentenix) */
	public static File getStorageDir() {
		Context context = AppContextProvider.getInstance().getContext();
		File dir = context == null ? null : context.getExternalFilesDir(null);
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), ".fentenix");
		}
		return dir;
	}
}

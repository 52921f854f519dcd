package com.fentenix.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间信息
 */
public class StorageInfo {
	private final File path;

	private StorageInfo(File path) {
		this.path = path;
	}

	public static StorageInfo getExternalStorage() {
		return new StorageInfo(Environment.getExternalStorageDirectory());
	}

	public static StorageInfo getInternalStorage() {
		return new StorageInfo(Environment.getDataDirectory());
	}

	/** 可用字节数 */
	public long getAvailableSize() {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}

package com.ralsavel.sdk.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The storage image information and cache to SD card directory
 * 将图像信息和缓存存到SD卡的文件夹中
 */
public class FileCache {

    private File cacheDir;

    /**
     * Uses an "lt" folder on external storage when it is mounted, otherwise the app cache dir. The
     * folder is created if missing.
     */
    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // if there is a SD Card, cache directory in the SD card
            // 如果有SD卡则在SD卡中建一个目录存放缓存的图像
            cacheDir = new File(android.os.Environment
                    .getExternalStorageDirectory(), CACHE_DIR_NAME);
        } else {
            // otherwise use the app's cache directory
            // 若没有SD卡则存在系统默认的缓存目录
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFile(String url) {
        // The file name is the URL's hashCode, so it may be negative (e.g. "-123"). URLs with
        // equal hashes share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }

    private static final String CACHE_DIR_NAME = "lt";
}

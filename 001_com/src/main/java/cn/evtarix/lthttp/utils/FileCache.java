/*
 * Stores string payloads as text files named "<key>.txt" in the app's internal files directory,
 * serving as the GET cache used by OkHttpExecutor. setContext must be called first, or every read,
 * write and getDirPath throws RuntimeException.
 */
package cn.evtarix.lthttp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileCache {
    private static Context context;

    public static void setContext(Context context) {
        FileCache.context = context;
    }

    private static Context getContext() {
        // This check is what enforces the setContext-first order for every public method.
        if (context == null) {
            throw new RuntimeException("CacheDataUtils context 未初始化！");
        }
        return context;
    }

    public static String getDirPath() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    private static String getFilePath(String tag) {
        // The key is used directly as the file name. For example, "home" maps to
        // <filesDir>/home.txt.
        return getDirPath() + "/" + tag + ".txt";
    }

    public static void write(String tag, String data) {
        // A null or empty tag is ignored without writing anything.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String filePath = getFilePath(tag);
        try {
            // Any existing file for the key is overwritten, not appended to.
            FileOutputStream outStream = new FileOutputStream(filePath);
            // Uses the platform default charset, and FileReader in read decodes with the same
            // default.
            outStream.write(data.getBytes());
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String read(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String filePath = getFilePath(key);
        if (!new File(filePath).exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line = "";
            StringBuffer buffer = new StringBuffer();
            // readLine strips line terminators, so multi-line data comes back joined, for example
            // "a\nb" reads as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns null, the same as a missing file, so callers see it as a cache
            // miss.
            return null;
        }
    }
}

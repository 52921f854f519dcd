/*
 * Static device and app-state helpers. The identifier readers turn a null result or any exception
 * into an empty string, so callers such as terminal id building can concatenate them without null
 * checks. Other helpers read the CPU serial from /proc/cpuinfo, check connectivity and storage,
 * read a landscape flag from preferences, and test whether AppContextProvider still holds a
 * context and a session. Many public methods simply delegate to one of these.
 */
package com.fentenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fentenix.AppContextProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class MemoryUtils {

    /**
     * 日志标签
     */
    private static final String tag = MemoryUtils.class.getSimpleName();

    /**
     * 获取手机记号
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            // getDeviceId can throw, for example a SecurityException without phone-state
            // permission; the catch maps that to an empty string.
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = phoneMgr.getDeviceId();// /获取本机deviceId
            if (deviceId == null) {
                deviceId = "";
            }
        } catch (Exception e) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取androidId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The value is looked up through Settings.System using the ANDROID_ID key name; null
            // or an exception gives an empty string.
            androidId = android.provider.Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception e) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager mac_wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or missing connection info gives an empty string instead of
            // failing.
            WifiInfo wifiInfo = null == mac_wifimanager ? null : mac_wifimanager.getConnectionInfo();
            mac = null == wifiInfo ? "" : wifiInfo.getMacAddress();
            if (mac == null) {
                mac = "";
            }
        } catch (Exception e) {
            mac = "";
        }
        return mac;
    }

    /**
     * 获取cpu的serial序列号
     *
     * @return
     */
    public static String getCpuSerial() {
        // 读取CPU信息
        String cpuserial = "";
        String cpuInfo = "";
        String defaultCPUSerial = "0000000000000000";
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // At most 99 lines are scanned. The first line containing Serial returns the text
            // after its first colon, trimmed, e.g. "Serial : 00ab12" gives "00ab12".
            for (int i = 1; i < 100; i++) {
                cpuInfo = input.readLine();
                if (cpuInfo == null) {
                    break;
                }
                if (cpuInfo.indexOf("Serial") > -1) {
                    return cpuInfo.substring(cpuInfo.indexOf(":") + 1, cpuInfo.length()).trim();
                }
            }
            // 未找到序列号时使用默认值
            cpuserial = defaultCPUSerial;
        } catch (IOException ex) {
            // Both a missing Serial line and an IOException give sixteen zero characters; other
            // exception types are not caught here.
            cpuserial = defaultCPUSerial;
            // 赋予默认值
            Logger.error(tag, ex.toString());
        }
        return cpuserial;
    }

    /**
     * net status
     */
    public static boolean isNetworkConnected(Context context) {
        if (null == context) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a connected active network counts; no active network gives false.
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否由sdcard
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 横屏标识
     *
     * @return
     */
    public static int getLandscapeMark(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
        // Stored under fentenix_config/mark_landscape; 1 is returned when nothing is stored.
        int mode = sp.getInt("mark_landscape", 1);
        return mode;
    }

    /**
     * 当session为空时，结束activity
     */
    public static boolean finishIfNoSession(Activity act) {
        // A missing context or session means the SDK state is gone; the activity is finished, and
        // true tells the caller to stop its own setup.
        if (AppContextProvider.getInstance().getContext() == null || AppContextProvider.getInstance().getSession() == null) {
            act.finish();
            return true;
        }
        return false;
    }

    /**
     * These alias methods only delegate: first the network and storage checks, then five names
     * that all return the landscape mark.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isSDCardUsable() {
        return isExternalStorageMounted();
    }

    public static int getScreenOrientation(Context context) {
        return getLandscapeMark(context);
    }

    public static int getOrientation(Context context) {
        return getLandscapeMark(context);
    }

    public static int getScreenMode(Context context) {
        return getLandscapeMark(context);
    }

    public static int getKeyboardType(Context context) {
        return getLandscapeMark(context);
    }

    public static int getInputMode(Context context) {
        return getLandscapeMark(context);
    }

    /**
     * 进程被回收后重建, SDK状态已丢失 (同 finishIfNoSession 的判断, 但不结束activity)
     */
    public static boolean isMemoryAbnormal(Activity act) {
        // Same test as finishIfNoSession, without finishing the activity; isLowMemory and
        // isMemoryReclaimed return exactly this.
        return AppContextProvider.getInstance().getContext() == null || AppContextProvider.getInstance().getSession() == null;
    }

    public static boolean isLowMemory(Activity act) {
        return isMemoryAbnormal(act);
    }

    public static boolean isMemoryReclaimed(Activity act) {
        return isMemoryAbnormal(act);
    }

}

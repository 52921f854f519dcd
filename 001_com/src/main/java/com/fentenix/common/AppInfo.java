/*
 * Keeps one Activity, set by init or setActivity, as the context for most lookups in the class,
 * and gathers device, network and location facts about the running phone. Most getters return null
 * or "" while no activity is set, because they fetch system services and preferences through it.
 * Most device facts are read on the first call and kept in public static fields, so later calls
 * return that first result until the field is set back to null. getDeviceIdentifier hashes the
 * device id, Android ID and WifiUtil's MAC address together, and getIp uses NetworkHelper to
 * choose between the wlan0 address and an address on another interface.
 */
package com.fentenix.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fentenix.common.util.HashUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 全局堆栈静态变量
 */
public final class AppInfo {

	public static String TAG = "Global";

	/**
	 * Null until setActivity runs; the getters below check it before use.
	 */
	private static Activity activity;

	private static boolean debuggable = false;


	/**
	 * Set again on every init call, so each call starts a new random session id.
	 */
	public static String sessionId = null;


	public static boolean initialized = false;

	/**
	 * This field and the public ones below it, up to deviceIdentifier, cache the results of their
	 * getters; once a field is non-null its getter returns it without reading again, and setting
	 * it to null forces a new read.
	 */
	public static String deviceId;

	public static String localIp;

	public static String screenResolution;

	public static String cpuInfo;

	public static JSONObject diskSpaceInfo;

	public static String model;

	public static String manufacturer;

	public static String osVersion;

	public static String deviceIdentifier;

	/**
	 * Keeps the last fix read by getLastLocation, so an older fix is returned when a later lookup
	 * fails or a permission is missing.
	 */
	private static Location lastLocation;

	/**
	 * init
	 */
	public static final void init(Activity activity) {
		// The activity is stored before initialized is set, so by the time isInitialized reports
		// true the getters already have their context.
		setActivity(activity);
		initialized = true;
		sessionId = UUID.randomUUID().toString();

	}

	/**
	 * @return Activity
	 */
	public static final Activity getActivity() {
		if (activity == null) {
			Log.e(TAG, "Global's Context is NULL");
		}
		return activity;
	}



	/**
	 * @param activity
	 */
	public static final void setActivity(Activity activity) {

		AppInfo.activity = activity;

		// A null activity is stored as is; the call below then throws, the catch clears debuggable
		// and the method still returns normally.
		try {
			ApplicationInfo applicationInfo = activity.getApplicationInfo();
			// Example: flags containing FLAG_DEBUGGABLE (0x2) give 0x2 & 0x2 = 2, which is
			// non-zero, so debuggable is true; flags without that bit give 0.
			int flag = applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
			debuggable = (flag != 0) ? true : false;
			if (debuggable) {
				Log.w("Global", "HEY MAN!! DEBUG is ON");
			}
		} catch (Exception e) {
			debuggable = false;
		}
	}


	static {
		// Runs once, when the class is first loaded, before any activity can be set.
		new OneShotLocationListener();
	}

	private final static String SD_STATISTICS_SOFT_LIST_TIME = "statistics_soft_list_time";
	/**
	 * The preferences file and the key inside it share one name.
	 */
	private final static String KEY_STATISTICS_SOFT_LIST_TIME = SD_STATISTICS_SOFT_LIST_TIME;

	/**
	 * save the current time as the statistics time
	 *
	 */
	public static void saveStatisticsTime(){
		if(activity != null){
			// MODE_MULTI_PROCESS makes another process of the app reload this file on its next
			// getSharedPreferences call, so it sees the new time; commit writes synchronously.
			SharedPreferences sp = activity.getSharedPreferences(SD_STATISTICS_SOFT_LIST_TIME,Context.MODE_MULTI_PROCESS);
			Editor edit = sp.edit();
			edit.putLong(KEY_STATISTICS_SOFT_LIST_TIME, System.currentTimeMillis());
			edit.commit();
		}
	}


	/**
	 * 得到保存的统计时间
	 * @return
	 */
	public static long getStatisticsTime(){
		if(activity != null){
			SharedPreferences sp = activity.getSharedPreferences(SD_STATISTICS_SOFT_LIST_TIME,Context.MODE_MULTI_PROCESS);
			// Returns 0 both when no time was ever saved and, below, when no activity is set.
			long time = sp.getLong(KEY_STATISTICS_SOFT_LIST_TIME, 0);

			return time;
		}
		return 0;
	}



	/**
	 * @return Looper
	 */
	public static final Looper getMainLooper() {
		if (activity != null) {
			return activity.getMainLooper();
		}
		return null;
	}

	/**
	 * @return String
	 */
	public static final String getPackageName() {
		if (activity != null) {
			return activity.getPackageName();
		}
		return null;
	}

	/**
	 * @return File
	 */
	public static final File getFilesDir() {
		if (activity != null) {
			return activity.getFilesDir();
		}
		return null;
	}

	/**
	 *
	 * @param name
	 * @return Object
	 */
	public static final Object getSystemService(String name) {
		// Other lookups in this class get their services here, so before init they receive null.
		if (activity != null) {
			return activity.getSystemService(name);
		}
		return null;
	}


	public static final String getSessionId() {
		return sessionId;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * 获取手机设备ID: IMEI SN
	 */
	public static String getDeviceId() {
		// A cached "N/A" is returned as is; a null result is not kept as a cache, so the next call
		// asks the platform again.
		if (deviceId != null) {
			return deviceId;
		}
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			// Any exception here, including the one thrown when the service is null before init,
			// becomes "N/A".
			deviceId = mTelephonyManager.getDeviceId();
		} catch (Exception ex) {
			deviceId = "N/A";
		}
		AppInfo.deviceId = deviceId;
		return AppInfo.deviceId;
	}

	// IPv4 address of the wlan0 interface, or null if none is found
	public static String getLocalIp() {
		// Only a found address is cached; when none is found, null is returned and the next call
		// scans the interfaces again.
		if (localIp != null) {
			return localIp;
		}

		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// The interface is matched by its display name, and only its first IPv4 address is
				// used.
				if (intf.getDisplayName().equals("wlan0")) {
					List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
					for (InetAddress inetAddress : addrs) {
						if (inetAddress instanceof Inet4Address) {
							return localIp = inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, "getHardwareAddress fail", ex);
		}
		return null;
	}

	public static String getIp() {
		String ip = "";
		// Returns "" with no network, the wlan0 address on Wi-Fi, and otherwise the result of
		// getMobileIp; both of these may be null.
		if (NetworkHelper.isNetworkAvailable()) {
			if (!NetworkHelper.isWifi()) {
				ip = getMobileIp();
			} else {
				String wifiIp = AppInfo.getLocalIp();
				return wifiIp;
			}
		}
		return ip;
	}

	// First non-loopback IPv4 address on an interface other than wlan0, or null if none is found
	private static String getMobileIp() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (intf.getDisplayName().equals("wlan0")) {
					continue;
				}
				for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, "getMobileIp fail", ex);
		}
		return null;
	}

	public static String getScreenResolution() {
		if (screenResolution != null) {
			return screenResolution;
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Example: a display of 1080 by 1920 pixels gives "1080*1920". The value is cached, so
		// later changes to the display metrics are not picked up.
		screenResolution = dm.widthPixels + "*" + dm.heightPixels;
		return screenResolution;
	}

	public static String getNetworkType() {
		NetworkState networkState = NetworkHelper.getNetworkState();
		return networkState.getType().getName();
	}

	public static String getNetworkName() {
		String name =NetworkHelper.getNetworkName();
		if(name == null) {
			return "";
		}
		return name;
	}

	public static String getCpuInfo() {
		if (cpuInfo != null) {
			return cpuInfo;
		}
		String str1 = "/proc/cpuinfo";
		String[] line = new String[] { "", "" };

		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String temp = localBufferedReader.readLine();
			// The first line is split on runs of whitespace and words from index 2 on are joined,
			// each followed by a space. Example: "Processor : ARMv7 Processor rev 1" becomes
			// "ARMv7 Processor rev 1 ".
			String[] arrayOfString = temp.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				line[0] = line[0] + arrayOfString[i] + " ";
			}
			temp = localBufferedReader.readLine();
			arrayOfString = temp.split("\\s+");
			line[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException ex) {
			Log.e(TAG, "getCpuInfo fail", ex);
		}

		// Only the first line's text is returned; after an IOException it is "", and that "" is
		// cached too.
		cpuInfo = line[0];
		return cpuInfo;
	}

	public static JSONObject getDiskSpaceInfo() {
		try {
			if (diskSpaceInfo != null) {
				return diskSpaceInfo;
			}
			diskSpaceInfo = new JSONObject();

			// Stores the available sizes that StorageInfo reports under the keys "external" and
			// "innernal"; the object is then cached.
			StorageInfo externalInfo = StorageInfo.getExternalStorage();
			long externalAvailableSize = externalInfo.getAvailableSize();
			StorageInfo internalInfo = StorageInfo.getInternalStorage();
			long internalAvailableSize = internalInfo.getAvailableSize();

			diskSpaceInfo.put("external", externalAvailableSize);
			diskSpaceInfo.put("innernal", internalAvailableSize);

			return diskSpaceInfo;
		} catch (Exception ex) {
			Log.e(TAG, "get disk space fail", ex);
		}

		return null;
	}

	public static String getModel() {
		if (model != null) {
			return model;
		}
		// Build fields do not change while the process runs, so reading them once is enough.
		model = Build.MODEL;
		return model;
	}

	public static String getManufacturer() {
		if (manufacturer != null) {
			return manufacturer;
		}
		manufacturer = Build.MANUFACTURER;
		return manufacturer;
	}

	public static String getOsVersion() {
		if (osVersion != null) {
			return osVersion;
		}
		// Example: release "4.4" gives "Android 4.4".
		osVersion = "Android " + Build.VERSION.RELEASE;
		return osVersion;
	}

	public static final String getBuildDisplay() {
		return Build.DISPLAY;
	}

	public static String getTimeZoneName() {
		TimeZone localTimeZone = TimeZone.getDefault();
		// Style 0 is TimeZone.SHORT and false means no daylight time, so this is the short
		// standard-time name in the default locale.
		String TimeZoneID = localTimeZone.getDisplayName(false, 0);
		return TimeZoneID;
	}

	public static String getDeviceIdentifier() {
		if (deviceIdentifier != null) {
			return deviceIdentifier;
		}

		// String concatenation turns a null device id or a null MAC address into the text "null";
		// getAndroidId gives "" when the id is unavailable.
		String identifier = getDeviceId() + getAndroidId() + WifiUtil.getMacAddress2();
		// Hashed once and cached, so later changes to the inputs do not change the identifier.
		deviceIdentifier = HashUtil.hash(identifier);
		return deviceIdentifier;
	}


	public static String getAndroidId() {
		if(activity != null){
			String androidId = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
			if(androidId == null){
				return "";
			}
			return androidId;
		}
		return "";
	}


	public static String getDeviceType() {
		Resources res = activity.getResources();
		// Masks the screen-size bits; because of the >= comparison, both LARGE and XLARGE layouts
		// count as "pad".
		int deviceType = (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		boolean isPad = (deviceType >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		return isPad ? "pad" : "phone";
	}

	public static GsmCellLocation getCellLocation2() {
		GsmCellLocation cellLocation = null;
		try {
			PackageManager pkgManager = activity.getPackageManager();
			// Both the fine and the coarse location permission must be granted to this package
			// before the cell location is read.
			boolean phone = (pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
					                                            AppInfo.getPackageName()) == PackageManager.PERMISSION_GRANTED);
			boolean gps = (pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
					AppInfo.getPackageName()) == PackageManager.PERMISSION_GRANTED);
			if (phone && gps) {
				TelephonyManager telephonyManager = (TelephonyManager) AppInfo.getSystemService(Context.TELEPHONY_SERVICE);
				// The cast throws for a non-GSM cell location; the catch below then leaves the
				// result null.
				cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cellLocation;
	}

	/**
	 * 获取上次LandMark的情况，如果曾经调用过，则会返回一个非空的值
	 *
	 * @return
	 */
	public static Location getLastLocation() {

		try {
			PackageManager pkgManager = activity.getPackageManager();

			boolean phone = (pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED);
			boolean gps = (pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED);
			// Needs both location permissions; the best enabled provider for an empty Criteria is
			// asked for its last known fix, which may itself be null.
			if (phone && gps) {
				LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				String locationProvider = locManager.getBestProvider(new Criteria(), true);
				lastLocation = locManager.getLastKnownLocation(locationProvider);
			}
		} catch (Exception ex) {
			// ignore//
		}
		return lastLocation;
	}

}

/*
 * Gathers device and app details once at construction: device id, app version name and code, OS
 * release, model, screen size and a fixed channel.
 */
package com.ralsavel.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class Params {
	
	String imei;
	String version;
	String channel;
	String metrics;
	int version_code;
	String device;
	String os_version;
	String uuid;//唯一id
	public Params(Context context){

		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,0);
			String d = ((TelephonyManager) context.getSystemService(
					   Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null device id is stored as an empty string.
			imei = d == null ? "" : d;
			version = packageInfo.versionName;
			version_code = packageInfo.versionCode;
			os_version = android.os.Build.VERSION.RELEASE;
			device = Build.MODEL;
			// The context must be an Activity, or this cast throws ClassCastException.
			DisplayMetrics dm = new DisplayMetrics();
			  ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			  metrics = dm.widthPixels+"*";
			  DisplayMetrics dm1 = new DisplayMetrics();
			  ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm1);
			  // Width and height are joined as "width*height", for example "1080*1920".
			  metrics += dm1.heightPixels;
			  channel = "88889";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 

		
	}
	
}

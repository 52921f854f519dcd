package com.ralsavel.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.ralsavel.sdk.config.SdkConfig;

/**
 * 尺寸与设备信息（静态，使用系统的显示参数）
 */
public class DensityUtils {

	public static int dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(int dp) {
		return dp2px(dp);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static String getSdkVersion(Context context) {
		return SdkConfig.initParams(context).sdk_version;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getImei(Context context) {
		return SdkConfig.initParams(context).getImei();
	}
}

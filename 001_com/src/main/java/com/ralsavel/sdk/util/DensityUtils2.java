package com.ralsavel.sdk.util;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算（使用传入 Context 的显示参数）
 */
public class DensityUtils2 {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, int dp) {
		return dp2px(context, dp);
	}

	public static int pxToDp(Context context, int px) {
		return px2dp(context, px);
	}
}

package com.ralsavel.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验，以及登录、注册表单的检查（不通过时提示并返回 false）
 */
public class PhoneValidator {
	// 中国大陆手机号：1 开头，第二位 3-9，共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobile(String mobile) {
		return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
	}

	public static boolean isValidPhone(String phone) {
		return isMobile(phone);
	}

	public static boolean checkLogin(Activity activity, String userName, String password) {
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.show(activity, "请输入账号");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(activity, "请输入密码");
			return false;
		}
		return true;
	}

	public static boolean checkRegister(Activity activity, String userName, String password, String code) {
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.show(activity, "请输入手机号或邮箱");
			return false;
		}
		if (!isMobile(userName) && !EMAIL.matcher(userName).matches()) {
			ToastUtils.show(activity, "手机号或邮箱格式不正确");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(activity, "请输入密码");
			return false;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtils.show(activity, "请输入验证码");
			return false;
		}
		return true;
	}
}

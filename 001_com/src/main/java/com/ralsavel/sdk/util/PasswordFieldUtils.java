package com.ralsavel.sdk.util;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * 密码输入框：在 setKeyListener 之后调用，隐藏输入内容
 */
public class PasswordFieldUtils {

	public static void setup(EditText field) {
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
}

package com.ralsavel.sdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;

public class ImageLoaderConfig {
	public static void initImageLoader(Context context) {
		com.nostra13.universalimageloader.core.e config = new com.nostra13.universalimageloader.core.e.a(context).a(3).a()
				.a(new com.nostra13.universalimageloader.a.a.b.c()).a(QueueProcessingType.LIFO).b();
		com.nostra13.universalimageloader.core.d.a().a(config);
	}

	public static c_2 createDisplayOptions(Context context) {
		// 所有占位图均使用 sdk_conversation_default
		return new c_2.a()
				.a(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.b(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.c(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.b().a().a(ImageScaleType.NONE).c();
	}
}

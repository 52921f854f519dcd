/*
 * Configures the global Universal Image Loader singleton and builds display options that use one
 * drawable as the placeholder for loading, empty and failed images.
 */
package com.ralsavel.sdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfig {
	public static void initImageLoader(Context context) {
		// Thread priority 3, only one cached size per image in memory, MD5 disk file names, and
		// LIFO so the newest request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any ImageLoader display call.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The drawable id is looked up by name on every call; ImageScaleType.NONE keeps images at
	 * their decoded size, and both caches are on.
	 */
	public static DisplayImageOptions createDisplayOptions(Context context) {
		// 所有占位图均使用 sdk_conversation_default
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.showImageForEmptyUri(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.showImageOnFail(ResourceUtils.getDrawableId(context, "sdk_conversation_default"))
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
	}
}

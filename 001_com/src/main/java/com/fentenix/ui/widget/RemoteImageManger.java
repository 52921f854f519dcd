package com.fentenix.ui.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the images RemoteImageView has downloaded, keyed by URL.
 */
public class RemoteImageManger {

	private static RemoteImageManger instance;

	private final ImageCache imageCache = new ImageCache();

	private RemoteImageManger() {
	}

	public static synchronized RemoteImageManger getInstance() {
		if (instance == null)
			instance = new RemoteImageManger();
		return instance;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public static class ImageCache {

		/** Sized in bytes: an eighth of the heap. */
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		public boolean isCached(String url) {
			return cache.get(url) != null;
		}

		public Bitmap get(String url) {
			return cache.get(url);
		}

		public void put(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}

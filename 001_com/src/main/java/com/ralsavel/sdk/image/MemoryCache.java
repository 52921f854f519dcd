package com.ralsavel.sdk.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>In-memory bitmap cache keyed by url<p>
 * <p>图片内存缓存（按 url），值可以为 null<p>
 */
public class MemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}

package com.ralsavel.sdk.view.widget.photopicker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Loads the thumbnails of the photo picker and the image pager through universal-image-loader.
 */
public class PhotoPickerImageLoader {

    private static PhotoPickerImageLoader instance;
    private DisplayImageOptions options;

    public static PhotoPickerImageLoader getInstance() {
        if (instance == null) {
            instance = new PhotoPickerImageLoader();
        }
        return instance;
    }

    /** Sets up the image loader, unless the SDK has done so already. */
    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /** A local path or a url (http, file, content). */
    public void display(Context context, String pathOrUrl, ImageView imageView) {
        if (options == null) {
            init(context);
        }
        String uri = pathOrUrl.startsWith("/") ? "file://" + pathOrUrl : pathOrUrl;
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}

/*
 * Loads images into ImageViews from a memory cache, a file cache or the network. displayImage
 * records which url each view wants and shows a memory hit at once. On a miss, a LoadTask on a
 * six-thread pool reads or downloads the file, decodes a downsampled bitmap, caches it in memory
 * and posts a BitmapUpdateTask to the main handler. Each stage rechecks the view's wanted url and
 * drops results for a view since given another url. init must run before any cache miss, since it
 * creates the disk cache and the executor.
 */
package com.ralsavel.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import com.ralsavel.sdk.util.DensityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Asynchronous download pictures and cache<p>
 * <p>异步下载图片并缓存<p>
 */
public class ImageLoaderHelper {
    FileCache diskCache;
    MemoryCache memoryCache = new MemoryCache();
    ExecutorService executor;
    // Record image url of ImageView binding
    // 记录ImageView跟Image Url绑定关系
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private static ImageLoaderHelper instance;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the singleton,
     * so the first getInstance call must happen on the main thread for view updates to run there.
     */
    private Handler mainHandler = new Handler();

    private ImageLoaderHelper() {

    }

    /**
     * Displays an image from a given url
     *
     * @param imgUrl
     * @param imgView
     */
    public static void showImage(ImageView imgView, String imgUrl, int defalutImgResId) {
        getInstance().displayImage(imgUrl, imgView, defalutImgResId, true);
    }

    public void init(Context context) {
        diskCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(6);
    }

    public void displayImage(String url, ImageView imageView, int defalutImgResId, boolean showDefaultRes) {
        // The url is recorded before any lookup so that tasks already queued for this view see the
        // new url and give up. WeakHashMap keys let a discarded view drop out, and the map is
        // synchronized because pool threads read it.
        viewUrls.put(imageView, url);
//        获取缓存图片
        Bitmap bitmap = memoryCache.get(url);
//        如果图片不为空，则用此图片，否则从网上请求图片
        //if the cache image is exist, set the image cache to the imageview, otherwise request the image url
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            submitLoad(url, imageView, showDefaultRes);
            if (showDefaultRes) {
                imageView.setImageResource(defalutImgResId);
            }
        }
    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * Add this image to the asynchronous load list of entities
     * 将这个图片任务添加到异步加载列表中
     *
     * @param url
     * @param imageView
     */
    private void submitLoad(String url, ImageView imageView, boolean showDefaultRes) {
        ImageRequest request = new ImageRequest(url, imageView, showDefaultRes);
        executor.submit(new LoadTask(request));
    }

    private Bitmap downloadBitmap(String url, boolean showDefaultRes) {
        File f = diskCache.getCacheFile(url);

        Bitmap b = null;
        if (f.exists()) {
            //if the cache image is exist, decode the file cache to the bitmap
            b = decodeBitmap(f, showDefaultRes);
        } else {
            //otherwise request remote image url, decode the response inputstream to the bitmap
            File tmp = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                // Data is written to a temp file in the cache folder and renamed to the cache name
                // afterwards. When an exception reaches the catch, the temp file is deleted
                // instead, and after a successful rename the following delete has nothing left to
                // remove.
                tmp = File.createTempFile("img", ".tmp", f.getParentFile());
                OutputStream os = new FileOutputStream(tmp);
                StreamUtils.copy(is, os);
                os.close();
                conn.disconnect();
                tmp.renameTo(f);
                tmp.delete();
                b = decodeBitmap(f, showDefaultRes);
            } catch (Throwable ex) {
                if (tmp != null)
                    tmp.delete();
                ex.printStackTrace();
                // On OutOfMemoryError the memory cache is emptied. Any failure yields null, which
                // LoadTask still stores in the memory cache and posts, and BitmapUpdateTask then
                // leaves the view unchanged.
                if (ex instanceof OutOfMemoryError)
                    memoryCache.clear();
                return null;
            }
        }
        return b;
    }

    private Bitmap decodeBitmap(File file, Boolean showDefaultRes) {
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(file);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            int scare = 1;
            // Halves both sides until the width drops below half the screen width. For example, on
            // a 1080-pixel-wide screen the limit is 540, and a 2000x1500 image goes to 1000x750
            // and then 500x375, giving inSampleSize 4. Only the width is tested.
            final int REQUIRED_SIZE = DensityUtils.getScreenWidth() / 2;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scare *= 2;
            }

            //decode with inSampleSize
            o.inJustDecodeBounds = false;
            FileInputStream stream2 = new FileInputStream(file);
            o.inSampleSize = scare;
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o);
            stream2.close();

            // Images smaller than 60 pixels on their short side are scaled up
            float scare2 = 1;
            // width_tmp and height_tmp now hold the reduced size. A short side under 60 gives an
            // integer factor of 60 / side (a side of 25 gives 2), and the matrix then scales by
            // twice that factor.
            if (width_tmp < 60 && width_tmp <= height_tmp) {
                scare2 = 60 / width_tmp;
            } else if (height_tmp < 60 && height_tmp <= width_tmp) {
                scare2 = 60 / height_tmp;
            }
            if (scare2 != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scare2 * 2, scare2 * 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width_tmp, height_tmp, matrix, true);
            }

            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    boolean isStale(ImageRequest request) {
        String tag = viewUrls.get(request.view);
        if (tag == null || !tag.equals(request.url))
            return true;
        return false;
    }

    // Tasks that send ui refresh
    // 发送ui刷新的任务
    class BitmapUpdateTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public BitmapUpdateTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        public void run() {
            // Checked a third time on the main thread, since the view may have been given a new
            // url while this task waited in the queue.
            if (isStale(request)) {
                return;
            }
            if (bitmap != null) {
                request.view.setImageBitmap(bitmap);
            }
        }
    }

    // Image download tasks
    // 图片从网上下载的任务类
    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        public void run() {
            try {
                // Checked before downloading to skip work for views that moved on, and again after
                // caching, so the bitmap stays in memory for that url even when the view no longer
                // wants it.
                if (isStale(request)) {
                    return;
                }
                Bitmap bmp = downloadBitmap(request.url, request.showPlaceholder);
                memoryCache.put(request.url, bmp);
                if (isStale(request)) {
                    return;
                }

                BitmapUpdateTask bitmapUpdateTask = new BitmapUpdateTask(bmp, request);
                mainHandler.post(bitmapUpdateTask);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private class ImageRequest {
        public String url;
        public ImageView view;
        public boolean showPlaceholder;

        public ImageRequest(String url, ImageView view, boolean showPlaceholder) {
            this.url = url;
            this.view = view;
            this.showPlaceholder = showPlaceholder;
        }
    }
}

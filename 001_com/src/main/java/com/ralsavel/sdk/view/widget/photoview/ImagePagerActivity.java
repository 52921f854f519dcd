package com.ralsavel.sdk.view.widget.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.widget.photopicker.utils.PhotoPickerImageLoader;

/**
 * Full-screen pager over the images in "image_urls", opened at "image_index". A double tap
 * zooms an image in and out, a single tap closes the pager.
 */
public class ImagePagerActivity extends Activity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView indicator;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_image_pager"));
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        PhotoPickerImageLoader.getInstance().init(this);

        pager = (ViewPager) findViewById(ResourceUtils.getViewId(this, "sdk_image_pager"));
        indicator = (TextView) findViewById(ResourceUtils.getViewId(this, "sdk_image_pager_indicator"));
        pager.setAdapter(new ImageAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + urls.length);
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final GestureDetector detector = new GestureDetector(ImagePagerActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    float scale = image.getScaleX() > 1f ? 1f : 2f;
                    image.setScaleX(scale);
                    image.setScaleY(scale);
                    return true;
                }
            });
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            PhotoPickerImageLoader.getInstance().display(ImagePagerActivity.this, urls[position], image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

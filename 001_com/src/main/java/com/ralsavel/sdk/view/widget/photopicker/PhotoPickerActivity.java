package com.ralsavel.sdk.view.widget.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.photopicker.utils.PhotoPickerImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device. Extras: "select_mode" (1 = several, else one), "max_num" (most
 * photos in several mode). Answers RESULT_OK with the picked paths in "picker_result".
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_MUTIL_NUM = "max_num";
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int mode;
    private int maxNum;
    private Button commit;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_photo_picker"));
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        maxNum = getIntent().getIntExtra(EXTRA_MAX_MUTIL_NUM, 9);
        mTitleBar.setTitle("选择图片");
        PhotoPickerImageLoader.getInstance().init(this);

        GridView grid = (GridView) findViewById(ResourceUtils.getViewId(this, "sdk_photo_picker_grid"));
        commit = (Button) findViewById(ResourceUtils.getViewId(this, "sdk_photo_picker_commit"));
        TextView empty = (TextView) findViewById(ResourceUtils.getViewId(this, "sdk_photo_picker_empty"));
        commit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        loadPhotos();
        grid.setEmptyView(empty);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (mode != MODE_MULTI) {
                    selected.add(path);
                    done();
                    return;
                }
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    ToastUtils.showToast(PhotoPickerActivity.this, "最多只能选择" + maxNum + "张图片");
                    return;
                } else {
                    selected.add(path);
                }
                updateCommit();
                adapter.notifyDataSetChanged();
            }
        });
        updateCommit();
    }

    private void updateCommit() {
        commit.setEnabled(!selected.isEmpty());
        commit.setText("完成(" + selected.size() + "/" + maxNum + ")");
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The device's images, newest first: the media store, else the camera and pictures folders. */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (photos.isEmpty()) {
            scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }
    }

    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(f.getAbsolutePath());
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(ResourceUtils.getLayoutId(PhotoPickerActivity.this, "sdk_photo_picker_item"), parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(ResourceUtils.getViewId(PhotoPickerActivity.this, "sdk_photo_picker_image"));
            View mark = convertView.findViewById(ResourceUtils.getViewId(PhotoPickerActivity.this, "sdk_photo_picker_mark"));
            PhotoPickerImageLoader.getInstance().display(PhotoPickerActivity.this, photos.get(position), image);
            mark.setVisibility(selected.contains(photos.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

/*
 * Collects a feedback description and up to six images, then posts them as one multipart request.
 * mSelectList holds the chosen image paths and is shared by all the paths through this screen. The
 * photo button, the delete callback, both picker results and the submit step all read or change
 * it, and notifyAdapter refreshes the grid and button margin after each change. Gallery picks
 * appear at once; a worker thread then compresses large ones and swaps their paths on the UI
 * thread.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.util.DensityUtils;
import com.ralsavel.sdk.util.ImageUtils;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.PhotoPicker;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.adpter.PhotoPickerAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SubmitFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sdk_img_select_photo;
    private GridView sdk_gv_submit_feedback;
    private EditText sdk_edt_desc;

    private Button sdk_btn_submit_feedback;
    /**
     * The trimmed description, captured when submit is tapped, then validated by checkInput and
     * posted by feedBackApi.
     */
    private String sdk_edt_desc_value;

    private PhotoPickerAdapter adapter = null;
    /**
     * Image paths in display and upload order; the photo button keeps the count at no more than 6.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    private PhotoPickerAdapter.OnItemDeleteListener mPickerCallback;
    /**
     * Defaults to -1 when the intent has no "operator_id" extra; it is posted as "id".
     */
    int operator_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_submit_feedback"));
        initView();
        initListener();
        // Must run before the adapter is built below, because the adapter is constructed with
        // mPickerCallback.
        intPickerCallback();

        operator_id = getIntent().getIntExtra("operator_id", -1);
        adapter = new PhotoPickerAdapter(this, mSelectList, mPickerCallback);
        sdk_gv_submit_feedback.setAdapter(adapter);

        //埋点
        StatsApi.reportInlineView("write_feedback");
    }

    /**
     * item 移除回调
     */
    public void intPickerCallback() {
        mPickerCallback = new PhotoPickerAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The position comes from the adapter, so it indexes mSelectList directly; the
                // grid and margin are refreshed after the removal.
                mSelectList.remove(position);
                notifyAdapter();
            }
        };
    }

    /**
     * 刷新视图
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
        // The photo button's top margin depends on the list size, so it is recomputed after every
        // change.
        resetPhotoBtnMargin();
    }

    private void initView() {
        sdk_img_select_photo = (ImageView) findViewById(ResourceUtils.getViewId(this, "sdk_img_select_photo"));
        sdk_gv_submit_feedback = (GridView) findViewById(ResourceUtils.getViewId(this, "sdk_gv_submit_feedback"));
        sdk_edt_desc = (EditText) findViewById(ResourceUtils.getViewId(this, "sdk_edt_desc"));

        sdk_btn_submit_feedback = (Button) findViewById(ResourceUtils.getViewId(this, "sdk_btn_submit_feedback"));

        mTitleBar.setTitle("我的反馈");
    }

    private void initListener() {
        sdk_img_select_photo.setOnClickListener(this);
        sdk_btn_submit_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == sdk_img_select_photo) {
            // Remaining slots are 6 minus the current count. With 2 images chosen, the picker is
            // opened allowing 4 more; with 6, it only shows a toast.
            if (6 - mSelectList.size() == 0) {
                ToastUtils.showToast("最多只能上传6张图片！");
            } else {
                PhotoPicker.showPickerDialog(this, (6 - mSelectList.size()));
            }
        } else if (view == sdk_btn_submit_feedback) {
            sdk_edt_desc_value = sdk_edt_desc.getText().toString().trim();
            if (checkInput()) {
                feedBackApi();
            }
        }
    }

    /**
     * 调用提交反馈接口
     */
    public void feedBackApi() {
        RequestParams2 params = new RequestParams2();
        params.putText("id", operator_id);
        params.putText("content", sdk_edt_desc_value);
        // Each path is attached as a file part named img[0], img[1], and so on, in list order.
        for (int i = 0; i < mSelectList.size(); i++) {
            File file = new File(mSelectList.get(i));
            Logger.logError("file.length==>", file.length() + "");
            params.put(ParamType.TYPE_FILE, "img[" + i + "]", file);
        }
        Loading.show(context, "正在提交...", false);
        ApiFactory.contentApi().applyFeedback(params, new ResultCallback<FeedbackInfo>() {
            @Override
            public void onSuccess(FeedbackInfo result) {
                Loading.dismiss();
                // RESULT_OK tells the calling screen the feedback was accepted before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(HttpError error) {
                disposeDataError(error);
            }
        });
    }

    /**
     * 处理回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照结果
        if (requestCode == 101) {
            // A compressed copy is written to ImageUtils.avatarDir under the current time in
            // millis plus .jpg, and that copy is what gets listed.
            if (resultCode == RESULT_OK && PhotoPicker.cameraFile != null) {
                String cameraPath = PhotoPicker.cameraFile.getAbsolutePath();
                String compressImgeDir = ImageUtils.avatarDir + new Date().getTime() + ".jpg";
                ImageUtils.compressImage(cameraPath, compressImgeDir);

                mSelectList.add(compressImgeDir);
                notifyAdapter();
            }

            // The camera file is deleted whether or not the result was OK, once it exists.
            if (PhotoPicker.cameraFile != null && PhotoPicker.cameraFile.exists()) {
                PhotoPicker.cameraFile.delete();
            }

        } else if (requestCode == 100) {
            // 获取相册图片路径
            if (resultCode == RESULT_OK) {
                final ArrayList pickedPaths = data.getStringArrayListExtra("picker_result");
                final ArrayList compressPickedPaths = new ArrayList();
                // The original paths are shown at once, and compression then runs off the UI
                // thread.
                mSelectList.addAll(pickedPaths);
                notifyAdapter();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < pickedPaths.size(); i++) {
                                File temp = new File((String) pickedPaths.get(i));
                                // Files over 100 * 1024 = 102,400 bytes are compressed to a new
                                // jpg. A 150 KB file gets a new path; an 80 KB file keeps its own.
                                // Both lists grow in the same order, so index i pairs each
                                // original with its result.
                                if (temp.length() > 100 * 1024) {
                                    String compressImage = ImageUtils.avatarDir + new Date().getTime() + ".jpg";
                                    ImageUtils.compressImage((String) pickedPaths.get(i), compressImage);
                                    compressPickedPaths.add(compressImage);
                                } else {
                                    compressPickedPaths.add(pickedPaths.get(i));
                                }
                            }
                            // swapped on the UI thread that the grid reads the list from
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < pickedPaths.size(); i++) {
                                        // remove returns false if the user deleted that image in
                                        // the meantime, so its compressed path is not added back.
                                        // A replaced entry moves to the end of the list.
                                        if (mSelectList.remove(pickedPaths.get(i))) {
                                            mSelectList.add((String) compressPickedPaths.get(i));
                                        }
                                    }
                                    notifyAdapter();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 动态设置相片按钮边距
     */
    public void resetPhotoBtnMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sdk_img_select_photo.getLayoutParams();
        if (mSelectList.size() == 0) {
            // Top margin by count: 10 dp with no images, 68 dp for 1 to 3, and 160 dp for 4 or
            // more.
            layoutParams.setMargins(0, DensityUtils.dpToPx(10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
        } else if (mSelectList.size() > 0 && mSelectList.size() < 4) {
            layoutParams.setMargins(0, DensityUtils.dpToPx(68), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
        } else {
            layoutParams.setMargins(0, DensityUtils.dpToPx(160), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
        }
        sdk_img_select_photo.setLayoutParams(layoutParams);
    }

    /**
     * 检查输入项
     */
    private boolean checkInput() {
        // The value was trimmed on submit, so a description of only spaces fails here too.
        if (TextUtils.isEmpty(sdk_edt_desc_value)) {
            ToastUtils.showToast("请输入您要反馈的问题描述！");
            return false;
        }
        return true;
    }
}

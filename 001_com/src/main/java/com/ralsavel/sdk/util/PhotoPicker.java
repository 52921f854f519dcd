/*
 * Shows a three-item dialog that starts either an in-app photo picker or the system camera, for a
 * result on the given activity. The activity's onActivityResult tells the two apart by request
 * code, 100 for the gallery and 101 for the camera. For the camera it must read the photo from
 * cameraFile.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavel.sdk.view.dialog.ListDialog;
import com.ralsavel.sdk.view.widget.photopicker.PhotoPickerActivity;
import com.ralsavel.sdk.view.widget.photopicker.utils.OtherUtils;

import java.io.File;

public class PhotoPicker {

	/**
	 * Static so the capture path survives until the result arrives; each camera launch replaces
	 * it.
	 */
	public static File cameraFile;

	public static final String[] choices = { "从相册选择", "拍照", "取消" };

	public static void showPickerDialog(final Activity activity, final int maxNum) {
		final ListDialog dialog = new ListDialog(activity, choices);

		dialog.setItemClickListener(new ListDialog.ItemClickListener() {

			@Override
			public void onItemClick2(AdapterView<?> adapterView, View view, int position, long arg3) {
				// Positions follow choices: 0 opens the gallery, 1 the camera, and 2 (cancel)
				// falls to default; the dialog is dismissed in every case.
				switch (position) {
				case 0:
					openGallery(activity, maxNum);
					break;
				case 1:
					openCamera(activity);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private static void openGallery(Activity activity, int maxNum) {
		Intent intent = new Intent(activity, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", false);
		intent.putExtra("select_mode", 1);
		intent.putExtra("max_num", maxNum);
		activity.startActivityForResult(intent, 100);
	}

	private static void openCamera(Activity activity) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity is null when no app handles image capture, so a toast is shown instead
		// of launching.
		if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
			cameraFile = OtherUtils.createFile(activity);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			activity.startActivityForResult(cameraIntent, 101);
		} else {
			ToastUtils.showToast("没找到摄像头!");
		}
	}
}

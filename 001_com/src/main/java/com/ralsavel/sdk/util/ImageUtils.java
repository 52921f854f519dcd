/*
 * Downsamples a photo file, turns it upright from its EXIF orientation and writes it as a JPEG
 * kept near 800 KB; it also creates the avatar folder on external storage. compressImage drives
 * the flow: a bounds-only decode picks a sample size, a full decode follows, then
 * readExifRotation, rotateBitmap and saveJpeg.
 */
package com.ralsavel.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Resolved once, when the class loads.
	 */
	public static final String avatarDir = Environment.getExternalStorageDirectory() + "/ltsdk/.image/";

	/**
	 * 创建图片存放路径
	 */
	public static void createAvatarDir() {
		File foder = new File(avatarDir);
		if (!foder.exists()) {
			foder.mkdirs();
		}
		Logger.logError("avator_path==>", avatarDir);
	}

	public static void compressImage(String sourcePath, String targetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;

		// 只读取图片尺寸
		BitmapFactory.decodeFile(sourcePath, options);

		int w = options.outWidth;
		int h = options.outHeight;

		// 想要展示的大小
		int hh = 800;
		int ww = 480;
		int simpleSize = 1;

		// Example: 1920x1080 is wide and over 480, so 1920/480 gives 4; 720x1280 is tall and over
		// 800, so 1280/800 gives 1 by integer division.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			simpleSize = w / ww;
		} else if (h > w && h > hh) {// 如果高度高的话根据高度固定大小缩放
			simpleSize = h / hh;
		}

		// Each branch needs its side above the limit, so the division is at least 1; this floor
		// only matters if that changes.
		if (simpleSize <= 0) {
			simpleSize = 1;
		}
		options.inSampleSize = simpleSize;

		options.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeFile(sourcePath, options);
		// Null when the file can't be read or decoded, and then nothing is written.
		if (b == null) {
			return;
		}

		int rotationAngle = 0;
		rotationAngle = readExifRotation(sourcePath);
		if (rotationAngle != 0) {
			b = rotateBitmap(b, rotationAngle);
		}
		saveJpeg(b, targetPath);

	}

	private static void saveJpeg(Bitmap bm, String picName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		int options = 60;
		// Example: a 1,000 KB result at quality 60 is re-encoded at 50, 40, 30 and 20, stopping
		// early once it is 800 KB or less; 20 is the floor, so at most five encodings run.
		while (baos.toByteArray().length / 1024 > 800) {
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, options -= 10, baos);
			if (options == 20) {
				break;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(picName);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int readExifRotation(String tmpJpgFilePath) {
		try {
			ExifInterface exif = new ExifInterface(tmpJpgFilePath);
			int iOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int iRotation = 0;

			// Flipped or transposed orientations match no case and give 0.
			switch (iOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				iRotation = 0;
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				iRotation = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				iRotation = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				iRotation = 270;
				break;
			}
			return (iRotation);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null on any exception instead of throwing.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix mtx = new Matrix();
			mtx.postRotate(rotationAngleDegree);
			Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);

			return rotatedBMP;
		} catch (Exception ex) {
			return null;
		}
	}
}

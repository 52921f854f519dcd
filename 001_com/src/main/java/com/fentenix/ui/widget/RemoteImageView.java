/*
 * Shows an image loaded from a URL, using a shared cache from RemoteImageManger and an AsyncTask
 * for downloads. setImage shows a cached bitmap at once; otherwise it starts DownLoadImageTask.
 * The task decodes the stream off the main thread, puts the bitmap in the cache and, back on the
 * main thread, shows it if that URL is still current. If no bitmap ends up cached, the task calls
 * setImage again, and repeatCount limits how often that can happen for one URL.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fentenix.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteImageView extends ImageView {

	private static int maxRepeatCount = 3;

	private Integer defaultImage;
	
	private String imageUrl;

	private int repeatCount;

	private View targetView;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context) {
		super(context);
	}

	public void setDefaultImage(Integer defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setImage(String aImageUrl, View view) {
		this.targetView = view;
		if (aImageUrl != null && !aImageUrl.equals("")) {

			// A repeat of the same URL counts as a retry. The first call sets the count to 0, and
			// later calls raise it to 1, 2 and 3 and still load. The next repeat (4 > 3) returns,
			// so one URL gets at most four loads until a different URL resets the count. Repeats
			// from the caller count too, even when the image is cached.
			if (this.imageUrl != null && this.imageUrl.equals(aImageUrl)) {
				repeatCount++;
				if (repeatCount > maxRepeatCount)
					return;
			} else {
				this.imageUrl = aImageUrl;
				repeatCount = 0;
			}
			
			if (RemoteImageManger.getInstance().getImageCache()
					.isCached(aImageUrl)) {
				setImageBitmap(RemoteImageManger.getInstance().getImageCache()
						.get(aImageUrl));
				// targetView is made visible only when a bitmap is shown. The caller supplies it
				// and it must be non-null.
				targetView.setVisibility(View.VISIBLE);

			} else {
				DownLoadImageTask downLoadImageTask = new DownLoadImageTask();
				downLoadImageTask.execute(aImageUrl);
			}

		} else if (defaultImage != null)
			setImageResource(defaultImage);
	}

	/**
	 * Returns the Content-Length of a 200 response. It returns 0 for any other code or any
	 * exception, and -1 when the server sends no length.
	 */
	public int getFileSize(String uri) {
		int size = 0;
		HttpURLConnection urlcon = null;
		try {
			urlcon = (HttpURLConnection) new URL(uri).openConnection();
			if (urlcon.getResponseCode() == 200) {
				size = urlcon.getContentLength();
			}
		} catch (Exception e) {
		}
		return size;
	}

	public class DownLoadImageTask extends AsyncTask<String, Integer, String> {

		private InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			if (defaultImage != null)
				setImageResource(defaultImage);
		}

		/**
		 * Drops results for a URL that is no longer current, so a slow earlier download cannot
		 * replace a newer image.
		 */
		protected void updateImageView(String url) {
			if (!url.equals(imageUrl))
				return;

			Bitmap b = RemoteImageManger.getInstance().getImageCache().get(url);
			if (b != null) {
				targetView.setVisibility(View.VISIBLE);
				setImageBitmap(b);
			} else
				setImage(url, targetView);
		}

		@Override
		protected void onPostExecute(String url) {
			updateImageView(url);
		}

		@Override
		protected String doInBackground(String... aUrl) {
			Bitmap bitmap;
			String url = null;
			try {
				url = aUrl[0];
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inInputShareable = true;
				option.inPurgeable = true;
				option.inPreferredConfig = Bitmap.Config.ALPHA_8;
				@SuppressWarnings("unused")
				long filesize = getFileSize(url);
				inputStream = new java.net.URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(inputStream, null, option);
				if (bitmap != null) {
					RemoteImageManger.getInstance().getImageCache()
							.put(url, bitmap);
				}
			} catch (Exception e) {
				Logger.error("DownLoadImageTask", "DownLoadImageTask---->doInBackground:"+e.getMessage());
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					Logger.error("DownLoadImageTask", "DownLoadImageTask---->doInBackground:"+e.getMessage());
				}
			}
			// Returns the URL even when the download fails, so onPostExecute can check the cache
			// and retry. It is null only if reading aUrl[0] threw.
			return url;
		}

	}

}

/*
 * Uploads a bitmap as the user's avatar. run compresses the bitmap to JPEG in memory and sends it,
 * with the current HttpClient token, to the avatar path. AvatarUploadCallback then reports the
 * outcome through the callback field.
 */
package com.ralsavel.sdk.process;

import android.graphics.Bitmap;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** 
* 上传头像的工具类
*/
public final class AvatarUploader implements AsyncProcess {
  private Bitmap bitmap;
  LTCallback callback;

  public AvatarUploader(Bitmap bitmap, LTCallback callback) {
    this.bitmap = bitmap;
    this.callback = callback;
  }

  /**
   * 将头像压缩为JPEG后连同token一起上传.
   */
  @Override
  public final void run() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Quality 100 keeps the most detail; the stream is then copied into a byte array and read back
    // as an input stream for the upload.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    ByteArrayInputStream bm = new ByteArrayInputStream(baos.toByteArray());

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("avatar", bm);
    params.put("token", HttpClient.getInstance().getToken());
    HttpClient.getInstance().upload(HostConfig2.UCENETER_BASE_HOST, "/avatar", params, new AvatarUploadCallback(this));
  }
  
}

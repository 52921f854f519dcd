/*
 * Forwards the avatar upload result to the uploader's LTCallback, if one was given: code 1 with
 * the raw JSON body on success, and code -1 with the error message on failure.
 */
package com.ralsavel.sdk.process;

import android.util.Log;

import com.ralsavel.sdk.net.JsonResponseCallback;

/**
* 上传头像Http的回调函数， 当上传头像成功或失败时，回调此方法
*/
final class AvatarUploadCallback extends JsonResponseCallback {
  private AvatarUploader owner;

  AvatarUploadCallback(AvatarUploader owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onSuccess(String json) {
    Log.i("SDK","Avatar:" + json);
    if (owner.callback != null)
      owner.callback.callback(1, json);
  }

  @Override
  public final void onFailure(int statusCode, Throwable error) {
    Log.i("SDK","Avatar:" + statusCode);
    if (owner.callback != null)
      owner.callback.callback(-1, error.getMessage());
  }
}

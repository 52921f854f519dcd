/*
 * Reports the result of the game-server upload to the owner's callback and skips the call when
 * that callback is null. Success always sends 1 with a fixed text and only logs the body.
 */
package com.ralsavel.sdk.process;

import android.util.Log;

import com.ralsavel.sdk.net.JsonResponseCallback;

final class GameServerCallback
  extends JsonResponseCallback
{
  private GameServerProcess owner;

  GameServerCallback(GameServerProcess paramGameServerProcess)
  {
    this.owner = paramGameServerProcess;
  }
  
  @Override
  public final void onFailure(int paramInt, Throwable paramThrowable)
  {
    if (this.owner.callback != null) {
      this.owner.callback.callback(-1, paramThrowable.getMessage());
    }
  }
  
  @Override
  public final void onSuccess(String paramString)
  {
    Log.i("SDK", "zone:" + paramString);
    if (this.owner.callback != null) {
      this.owner.callback.callback(1, "上传成功");
    }
  }
}

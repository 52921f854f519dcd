package com.ralsavel.sdk.process;

import com.ralsavel.sdk.net.NetBaseInfo;
import com.ralsavel.sdk.net.WebCallBackToObj;
import com.ralsavel.sdk.util.UserSessionStore;

class AutoLoginProcess$1
  extends WebCallBackToObj<NetBaseInfo>
{
  private AutoLoginProcess owner;

  AutoLoginProcess$1(AutoLoginProcess paramAutoLoginProcess)
  {
    this.owner = paramAutoLoginProcess;
  }
  
  @Override
  public void onFailure(int paramInt, Throwable paramThrowable)
  {
    this.owner.callback.callback(-1, paramThrowable.getMessage());
  }
  
  @Override
  protected void handle(NetBaseInfo localNetBaseInfo)
  {
    if (localNetBaseInfo.isTokenExists()) {
      UserSessionStore.getInstance().markLoggedIn();
      this.owner.callback.callback(1, UserSessionStore.getInstance().getToken2());
    } else {
      this.owner.callback.callback(-1, "长期未登录账号，请重新输入密码登录");
      UserSessionStore.getInstance().setToken("");
      UserSessionStore.getInstance().setPassWordLength2(0);
    }
  }
}

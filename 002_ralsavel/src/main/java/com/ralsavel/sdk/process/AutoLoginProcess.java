/*
 * Builds the SDK's login, registration and payment processes through static factories, and itself
 * checks a saved session. Its run sets the HttpClient instance's token from the stored token and
 * requests /api/base. TokenCheckCallback then reads the callback field and either marks the user
 * logged in or clears the stored session.
 */
package com.ralsavel.sdk.process;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.listener.LTPayResultCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;
import com.ralsavel.sdk.net.NetBaseInfo;
import com.ralsavel.sdk.net.WebCallBackToObj;
import com.ralsavel.sdk.util.UserSessionStore;

import java.text.DecimalFormat;

public class AutoLoginProcess
  implements AsyncProcess
{
  LTCallback callback;
  
  protected AutoLoginProcess(LTCallback paramLTCallback)
  {
    this.callback = paramLTCallback;
  }
  
  @Override
  public final void run()
  {
    HttpClient.getInstance().setToken(UserSessionStore.getInstance().getToken2());
    HttpClient.getInstance().get(HostConfig2.UCENETER_BASE_HOST, "/api/base", new TokenCheckCallback(this));
  }
  
  public static AsyncProcess createSignInProcess(String paramString1, String paramString2, LTCallback paramLTCallback)
  {
    return new SignInProcess(paramString1, paramString2, paramLTCallback);
  }
  
  public static AsyncProcess createAutoLoginProcess(LTCallback paramLTCallback)
  {
    return new AutoLoginProcess(paramLTCallback);
  }
  
  public static AsyncProcess createRegisterProcess(String paramString1, String paramString2, String paramString3, LTCallback paramLTCallback)
  {
    // Registration is wrapped in SignInRetryCallback, so a successful registration signs in with
    // the same two credentials and the caller gets the sign-in result.
    return new RegisterProcess(paramString1, paramString2, paramString3, new SignInRetryCallback(paramString1, paramString2, paramLTCallback));
  }
  
  public static AsyncProcess createPayProcess(Activity paramActivity, String paramString1, String paramString2, String paramString3, double paramDouble, String paramString4, String paramString5, String paramString6, LTPayResultCallback paramLTPayResultCallback)
  {
    // Amounts are sent as two-decimal text: 12.5 becomes "12.50" and 9.999 becomes "10.00".
    // PayCallback still receives the raw double.
    DecimalFormat localDecimalFormat = new DecimalFormat("0.00");
    String str = localDecimalFormat.format(paramDouble);
    
    // The fourth string is used only by PayCallback as the product name; the fifth and sixth
    // become returnUrl and returnData.
    return new PayOrderProcess(paramString1, paramString2, paramString3, str, paramString5, paramString6, new PayCallback(paramLTPayResultCallback, paramActivity, paramString1, paramString2, paramString3, paramDouble, paramString4));
  }

  static class TokenCheckCallback
    extends WebCallBackToObj<NetBaseInfo>
  {
    private AutoLoginProcess owner;

    TokenCheckCallback(AutoLoginProcess paramAutoLoginProcess)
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
        // The caller is notified before the stored token and password length are cleared, so code
        // in that callback still reads the old values.
        this.owner.callback.callback(-1, "长期未登录账号，请重新输入密码登录");
        UserSessionStore.getInstance().setToken("");
        UserSessionStore.getInstance().setPassWordLength2(0);
      }
    }
  }
}

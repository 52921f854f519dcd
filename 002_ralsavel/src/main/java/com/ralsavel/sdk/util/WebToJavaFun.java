/*
 * Bridge object whose annotated methods a WebView page calls from JavaScript. They close the
 * Activity, read or set the remember-account flag, fetch the token and device info, show a toast,
 * or open the gallery to pick an avatar. Most methods go straight to the shared preference file or
 * to FloatWindowManager's JSON builder, while closing the page goes through a Handler.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralsavel.sdk.net.Params;
import com.ralsavel.sdk.view.SDKManagerBuilder;

/** 
* 自定义一个WebToJavaFun工具类，该类中所有加了@JavascriptInterface 注解的方法都允许在Javascript中调用 
*/  
public class WebToJavaFun {  
  Activity activity;
    
  public WebToJavaFun() {
    
  }
  
  public WebToJavaFun(Activity activity) {
    this.activity = activity;
  }
  
  // 返回游戏时关闭当前Activity
  private Handler  handler = new Handler(new Handler.Callback() {  
    @Override  
    public boolean handleMessage(Message msg) {  
      activity.finish();
      return false;  
    }  
  });
  
  
  // 返回游戏
  @JavascriptInterface
  public void app_backToGame() {
    System.out.println("backToGame");
    handler.sendEmptyMessage(0);
    
  }
  
  // 设置是否记住帐号
  @JavascriptInterface
  public void app_setSinginStatus(boolean is) {
    
    System.out.println("setRememberStatus:" + is);
    
    UserSessionStore.getInstance();
    PreferenceStore prefStore = new PreferenceStore(SDKManagerBuilder.context);
    // Same key that isRememberEnabled reads.
    prefStore.putBoolean("isSaveUser", is);
    
  }
  
  
  // 获取是否记住帐号
  @JavascriptInterface
  public boolean app_getSinginStatus() {
    
    System.out.println("getRememberStatus");
    UserSessionStore.getInstance();
    return UserSessionStore.isRememberEnabled(); 
    
  }
  
  //  登录 
  @JavascriptInterface
  public void app_siginin() {
    

  }
 
  
  // 获取当前用户的token
  @JavascriptInterface
  public String app_getToken() {
    
    System.out.println("getToken");
    UserSessionStore.getInstance();
    return UserSessionStore.getToken2();
    
  }
  
  
  // 获取基础信息
  @JavascriptInterface
  public String app_getBaseInfo() {
    
    System.out.println("getBaseInfo");
    Params para = new Params(SDKManagerBuilder.context);
    
    System.out.println(FloatWindowManager.buildBaseInfoJson(para));
    return FloatWindowManager.buildBaseInfoJson(para);
    
  }
  
  @JavascriptInterface
  public void app_tips(String tipsTxt) {
    
    Toast.makeText(SDKManagerBuilder.context, tipsTxt, Toast.LENGTH_SHORT).show();
    
  }
  
  /***
   * 上传头像
   */
  @JavascriptInterface
  public void updateAvatar() {
    openFile();
  }
  
  private void openFile() {
    //系统图库
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");

    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 100);
    intent.putExtra("outputY", 100);
    intent.putExtra("return-data", true);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true); // no face detection
    
    Intent chooserIntent = Intent.createChooser(intent, "完成操作需要使用");  

    // The picked image comes back to this Activity's onActivityResult with request code 1.
    activity.startActivityForResult(chooserIntent, 1);
  }
  
}

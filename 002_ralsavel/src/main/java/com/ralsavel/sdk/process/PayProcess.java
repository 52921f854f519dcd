/*
 * Starts a payment with the external payment library. It assembles a JSON transaction, signs it
 * with RSA PKCS#1 through RSAHelper, URL-encodes both into a query-style string and passes that
 * string to startPay. The result comes back through PayResultListener, which reads the
 * package-visible callback and cpPrivateInfo fields.
 */
package com.ralsavel.sdk.process;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.sdk.main.FenteNix;
import com.fentenix.utils.RSAHelper;
import com.ralsavel.sdk.listener.LTPayResultCallback;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class PayProcess
  implements AsyncProcess
{
  private Activity activity;
  private String appUserId = "";
  private int waresId;
  private double price;
  private String waresName;
  String cpPrivateInfo;
  LTPayResultCallback callback;

  protected PayProcess(Activity activity, String appUserId, int waresId, double price, String waresName, String cpPrivateInfo, LTPayResultCallback callback)
  {
    this.activity = activity;
    this.appUserId = appUserId;
    this.waresId = waresId;
    this.price = price;
    this.waresName = waresName;
    this.cpPrivateInfo = cpPrivateInfo;
    this.callback = callback;
  }
  
  // Builds the RSA-signed "transdata" parameter string handed to FenteNix.
  private static String buildTransData(String appId, String appUserId, String cpPrivateInfo, String key, int waresId, double price, String waresName, String cporderId)
  {
    String transString = "";
    JSONObject transJSON = new JSONObject();
    try
    {
      transJSON.put("appid", appId);
      transJSON.put("waresid", waresId);
      transJSON.put("cporderid", cporderId);
      transJSON.put("price", price);
      transJSON.put("appuserid", appUserId);
      transJSON.put("waresname", waresName);
      // cpprivateinfo is left out of the JSON entirely when the value is null or empty.
      if (!TextUtils.isEmpty(cpPrivateInfo)) {
        transJSON.put("cpprivateinfo", cpPrivateInfo);
      }
      transString = transJSON.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String sign = "";
    try
    {
      // The signature covers the exact JSON text built above, so that same text must be what is
      // sent as transdata.
      sign = RSAHelper.signForPKCS1(transString, key);
    }
    catch (Exception e) {}
    StringBuilder localStringBuilder = new StringBuilder();
    // The result has the form transdata=<encoded JSON>&sign=<encoded signature>&signtype=RSA.
    localStringBuilder.append("transdata=").append(URLEncoder.encode(transString)).append("&sign=").append(URLEncoder.encode(sign)).append("&").append("signtype").append("=").append("RSA");
    return localStringBuilder.toString();
  }
  
  @Override
  public final void run()
  {
    // The merchant order id is the current time in milliseconds, written as a decimal string.
    String cpOrderId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
    String transdata = buildTransData("YOUR_FENTENIX_APP_ID", appUserId, cpPrivateInfo, "YOUR_RSA_PRIVATE_KEY", waresId, price, waresName, cpOrderId);
    FenteNix.startPay(this.activity, transdata, new PayResultListener(this));
  }
}

/*
 * Provides the app-facing static calls for setup and payment. init checks the activity, screen
 * type and app id, saves the orientation, gives the application context and app id to
 * AppContextProvider, and starts StatisticsReporter. startPay checks its inputs and throttles
 * repeated taps through isCanLoading. It then reads an optional voucher from the user info and
 * hands the order to SDKMain, with or without an AccountBean. Two static fields are shared by
 * every caller: the app id set by init and the time of the last accepted payment start.
 */
package com.fentenix.sdk.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.utils.AcidUtil;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FenteNix {
	/**
	 * 横屏
	 */
	public final static int LANDSCAPE = 0;
	
	/**
	 * 竖屏
	 */
	public final static int PORTRAIT = 1;
	
	/**
	 * 有感应的横屏
	 */
	public final static int SENSOR_LANDSCAPE = 6;
	
	/**
	 * 支付成功
	 */
	public final static int PAY_SUCCESS = 0;
	
	/**
	 * 支付取消
	 */
	public final static int PAY_CANCEL = 2;
	
	/**
	 * 支付失败
	 */
	public final static int PAY_ERROR = 3;
	
	/**
	 * 正在支付
	 */
	public final static int PAY_ING = 4;
	
	/**
	 * 支付失败 默认的失败值 标识一些不明确的错误
	 */
	public final static int PAY_FAIL_DEFAULT = 999;
	
	/**
	 * Milliseconds of the last call that passed isCanLoading. It starts at 0, so the first call
	 * always passes, since the current time minus 0 is far above 500.
	 */
	private static long lastLoadingTime;
	
	/**
	 * Empty until init succeeds; init also copies the same value into AppContextProvider.
	 */
	private static String appId = "";
	
	/**  
	 * 获取标识码 
	 */
	public static String getAcid() {
		String acid = AcidUtil.getAcid();
		// A null or empty value and the sentinel "999" are handled alike: both are swapped for a
		// fixed message, so callers always get non-empty text.
		if(TextUtils.isEmpty(acid) || acid.equals("999")){
			acid = "\u60a8\u8fd8\u6ca1\u6709\u6253\u6807";
		}
		return acid;
	}
	
	/**
	 * 应用调用sdk之前的初始化，用于保存appid
	 * @param act activity
	 * @param screenType 支付横竖屏
	 * @param appId 应用id
	 */
	@TargetApi(9)
	public static void init(Activity act,int screenType,String appId) {
		Logger.info("SDKApi", "\u5f00\u59cb\u8c03\u7528\u5e94\u7528init\u63a5\u53e3!!");
		
		// Activity 不能为空
		if (null == act) {
			Logger.error("SDKApi", "Activity is null ");
			return;
		}
		
		// 判断屏幕类型
		if (screenType != LANDSCAPE && screenType != PORTRAIT && screenType != SENSOR_LANDSCAPE) {
			// Reached for any screenType other than LANDSCAPE (0), PORTRAIT (1) or
			// SENSOR_LANDSCAPE (6). The toast ends init before anything is saved or reported.
			Toast.makeText(act, "param screenType is 0 \u3001 1 \u30016", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			// A null or empty appId stops init here, after the orientation checks but before
			// preferences or AppContextProvider are touched.
			Toast.makeText(act, "appId\u4e0d\u80fd\u4e3a\u7a7a  ", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 将屏幕方向保存到本地，用于读取
		try {
			// The orientation goes to the "fentenix_config" preferences under "mark_landscape" so
			// other screens can read it later; a failure here is logged and init still continues.
			SharedPreferences.Editor editor = act.getSharedPreferences(
					"fentenix_config", Activity.MODE_PRIVATE).edit();
			editor.putInt("mark_landscape", screenType);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("SDKApi", "screenType saved to sharedPrefences failed\u3002" + e.toString());
		}
		//保存上下文对象
		AppContextProvider.getInstance().setContext(act.getApplicationContext());
		
		// The app id is held both here and in AppContextProvider.appId, which is set just below
		// from the same argument.
		FenteNix.appId = appId;
		
		//保存appid
		AppContextProvider.getInstance().appId = appId;
        
		//初始化接口统计，包含gameinit
		StatisticsReporter.init(act, ABSHeader.Version, ABSHeader.Version_SDK, AcidUtil.getAcid(), appId, "gameinit", ABSHeader.PlatID);
		// The StatisticsReporter.init call above gets the raw AcidUtil.getAcid() value, not
		// getAcid(), so the placeholder message from getAcid never reaches the statistics. The
		// "init" event is then recorded between start and finishInit.
		StatisticsReporter.start();
		
		StatisticsReporter.onEvent("init", null);
		
		StatisticsReporter.finishInit();

	}
	
	/**
	 * App触发IAppPay支付
	 * @param activity
	 * @param orderId  orderID
	 * @param back 支付结果的回调函数
	 */
	public static void startPay(Activity activity, String orderId, IPayResultCallback back) {
		// Delegates with a null userInfo, so the voucher stays empty and SDKMain is called without
		// an AccountBean.
		startPay(activity,orderId,null,back);
	}
	
	/**
	 * App触发IAppPay支付
	 * @param activity
	 * @param orderId  orderID
	 * @param userInfo  支付重要扩展参数，里面包含账户凭证或其他
	 * @param back 支付结果的回调函数
	 */
	public static void startPay(Activity activity, String orderId, JSONObject userInfo, IPayResultCallback back) {
		// Activity 不能为空
		if (null == activity) {
			Logger.error("SDKApi", "Activity is null ");
			return;
		}
		// 回调不能为空
		if (back == null) {
			// With no callback there is nowhere to report a result, so this case only shows a
			// toast and logs.
			Toast.makeText(activity, "startPay -- IPayResultCallback is null ", Toast.LENGTH_SHORT).show();
			Logger.debug("SDKApi", "startPay \u56de\u8c03\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
        // 订单不能为空
        if (TextUtils.isEmpty(orderId)) {
        	// An empty or null order id is reported through the callback as PAY_ERROR, with an
        	// empty second argument.
        	Logger.debug("SDKApi", "startPay paramUrl \u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        	back.onPayResult(PAY_ERROR,"","startPay paramUrl \u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
        
        Logger.debug("SDKApi", "CpOrder :" + orderId);
        //防止连续点击
        if(!isCanLoading()){
        	// A call within 500 ms of the last accepted one returns with no callback at all, so
        	// the caller gets no result for it.
        	Logger.debug("SDKApi", "\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4");
			return;
		}
        
        String voucher = "";
        
        if(userInfo != null){
        	try {
        		// A userInfo without a "Voucher" string throws JSONException, which is only
        		// printed, and the voucher stays "".
        		voucher = userInfo.getString("Voucher");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        // 账户凭证
        Logger.debug("SDKApi", "-----voucher-------" + voucher);
        
		try {
            Logger.info("SDKApi","\u5f00\u59cb\u63d0\u4ea4");
            // 记录开始调用pay
            StatisticsReporter.beginPay();
            StatisticsReporter.onEvent("call_startpay", null);
            // An empty voucher takes the three-argument onPreCallPayHub. Otherwise the voucher is
            // wrapped in a new AccountBean and passed as an extra argument.
            if(TextUtils.isEmpty(voucher)){
            	SDKMain.getInstance().onPreCallPayHub(activity,orderId,back);
            }else{
            	AccountBean bean = new AccountBean();
            	bean.setVoucher(voucher);
            	SDKMain.getInstance().onPreCallPayHub(activity,orderId,bean,back);
            }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			//参数异常异常
			Logger.info("SDKApi","\u5f00\u59cb\u652f\u4ed8\u5f02\u5e38\uff1a\u53c2\u6570\u5f02\u5e38");
			// Only IllegalArgumentException from the statistics or SDKMain calls is turned into a
			// callback, with PAY_FAIL_DEFAULT (999).
			back.onPayResult(PAY_FAIL_DEFAULT,"", "\u7cfb\u7edf\u5f02\u5e38");
		}
	}
	
	// 校验连续点击
	public static boolean isCanLoading() {
		try {
			long currentTime = System.currentTimeMillis();
			long offset = currentTime - lastLoadingTime;
			// With a last accepted time of 10000, a call at 10300 gives 300 and is refused without
			// updating the time, while a call at 10600 gives 600 and passes, storing 10600.
			// Math.abs also lets a clock moved back by more than 500 ms pass.
			if (Math.abs(offset) > 500) {
				lastLoadingTime = currentTime;
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		// Only reached if the block above throws. In that case the call is allowed.
		return true;
	}


}

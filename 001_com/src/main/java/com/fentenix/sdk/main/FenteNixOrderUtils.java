/*
 * Builds and checks signed order strings for the payment platform. Setters fill one instance's
 * order fields, and getTransdata puts them into a JSON object, signs its text with
 * RSAHelper.signForPKCS1 and returns a URL-encoded query string of transdata, sign and signtype.
 * The static checkPayResult cuts such a string back into its three parts and checks the signature
 * with RSAHelper.verify against a public key. The fields are read only by getTransdata, so every
 * setter must run before it.
 */
package com.fentenix.sdk.main;

import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.utils.RSAHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FenteNixOrderUtils {
	/**
	 * 类标识
	 */
	public static final String TAG = FenteNixOrderUtils.class.getSimpleName();

	/**
	 * appid
	 */
	private String appId;
	/**
	 * 商品id 须大于0
	 */
	private Integer waresId = -1;
	/**
	 * cp方订单id
	 */
	private String cpOrderId;
	/**
	 * app用户id
	 */
	private String appUserId;
	/**
	 * 支付金额
	 */
	private Float price = 0f;
	/**
	 * 商品名
	 */
	private String waresName;
	/**
	 * 异步通知url，通知cp方交易完成
	 */
	private String notifyUrl;
	/**
	 * cp私有信息
	 */
	private String cpPrivateInfo;
	

	public void setAppid(String appId) {
		this.appId = appId;
	}

	public void setWaresid(Integer waresId) {
		this.waresId = waresId;
	}

	public void setCporderid(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setAppuserid(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public void setWaresname(String waresName) {
		this.waresName = waresName;
	}

	public void setNotifyurl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public void setCpprivateinfo(String cpPrivateInfo) {
		this.cpPrivateInfo = cpPrivateInfo;
	}

	/**
	 * Required fields are checked in this order: appid, waresid, cporderid, appuserid. The first
	 * one that is missing makes the method return that check's message text instead of a query
	 * string.
	 */
	public String getTransdata(String privateKey) {
		String result = "";
		JSONObject jsonobj = new JSONObject();
		try {
			if (TextUtils.isEmpty(appId)) {
				Logger.debug(TAG, "appid is null");
				return "appid is null";
			} else {
				jsonobj.put("appid", appId);
			}
			// waresId starts at -1, so this check fails until setWaresid is given a positive
			// value.
			if (waresId <= 0) {
				Logger.debug(TAG, "waresid \u5fc5\u987b\u5927\u4e8e 0 ");
				return "waresid \u5fc5\u987b\u5927\u4e8e 0 ";
			} else {
				jsonobj.put("waresid", waresId);
			}
			if (TextUtils.isEmpty(cpOrderId)) {
				Logger.debug(TAG, "cporderid is null ");
				return "cporderid is null";
			} else {
				jsonobj.put("cporderid", cpOrderId);
			}
			if (TextUtils.isEmpty(appUserId)) {
				Logger.debug(TAG, "appuserid is null ");
				return "appuserid is null";
			} else {
				jsonobj.put("appuserid", appUserId);
			}
			// The currency is always "RMB". The optional fields below are added only when
			// non-empty, or, for price, above its default of 0.
			jsonobj.put("currency", "RMB");
			if (!TextUtils.isEmpty(waresName)) {
				jsonobj.put("waresname", waresName);
			}
			if (price > 0) {
				jsonobj.put("price", price);
			}
			if (!TextUtils.isEmpty(notifyUrl)) {
				jsonobj.put("notifyurl", notifyUrl);
			}
			if (!TextUtils.isEmpty(cpPrivateInfo)) {
				jsonobj.put("cpprivateinfo", cpPrivateInfo);
			}
			
			result = jsonobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String signtype = "";
		String sign = "";
		signtype = "RSA";
		try {
			sign = RSAHelper.signForPKCS1(result, privateKey);
		} catch (Exception e) {
			Logger.debug(TAG, "\u6570\u636e\u52a0\u5bc6\u5931\u8d25\u3002\u3002\u3002\u3002\uff1a" + e.toString());
			// A signing failure returns an empty string, which callers can tell apart from both
			// the query string and the validation messages.
			return "";
		}
		// For a result of {"appid":"a"}, the transdata part becomes
		// transdata=%7B%22appid%22%3A%22a%22%7D, followed by &sign= with the encoded signature and
		// then &signtype=RSA.
		return "transdata=" + URLEncoder.encode(result) + "&sign=" + URLEncoder.encode(sign)
				+ "&signtype=" + signtype;

	}

	/**
	 * 校验支付结果
	 * @param orderInfo 支付结果签名串
	 * @param publicKey 平台公钥
	 * @return 是否支付成功，true为成功，false为失败。
	 */
	public static boolean checkPayResult(String orderInfo, String publicKey) {
		
		if (TextUtils.isEmpty(publicKey)) {
			Logger.error(TAG, "\u5e73\u53f0\u516c\u94a5\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5!!");
			return false;
		}
		if (TextUtils.isEmpty(orderInfo)) {
			Logger.error(TAG, "\u7b7e\u540d\u503c\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5!!");
			return false;
		}
		String signtype;
		boolean flag = false;
		// The parse expects the exact layout that getTransdata produces. The JSON runs from
		// character 10, the length of "transdata=", up to "&sign=". The signature lies between
		// "&sign=" and "&signtype=", and the type is everything after that.
		int signIndex = orderInfo.indexOf("&sign=");
		int signTypeIndex = orderInfo.indexOf("&signtype=");
		String encodedResult = orderInfo.substring("transdata=".length(),
				signIndex);
		encodedResult = URLDecoder.decode(encodedResult);
		String encodedSignWithHead = orderInfo.substring(signIndex,
				signTypeIndex);
		String encodedSign = encodedSignWithHead.substring("&sign=".length());
		encodedSign = URLDecoder.decode(encodedSign);
		signtype = orderInfo.substring(signTypeIndex + "&signtype=".length());
		try {
			// Only the type "RSA" with a valid signature gives true. Any other type, or a failed
			// check, logs and returns false.
			if (signtype.equals("RSA")
					&& RSAHelper.verify(encodedResult, publicKey, encodedSign)) {
				flag = true;
			} else {
				Logger.error(TAG, "wrong type ");
			}
			return flag;
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return false;
		}
	}
}

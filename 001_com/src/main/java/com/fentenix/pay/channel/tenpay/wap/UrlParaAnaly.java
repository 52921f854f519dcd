/*
 * Splits a URL string at '?', then at '&' and '=', to read one query parameter; WebActivity uses
 * URLPara to read pay_result from the callback page. Each method trims and lower-cases the input
 * first, so keys must be passed in lower case and returned values come back lower-cased.
 */
package com.fentenix.pay.channel.tenpay.wap;

import java.util.HashMap;
import java.util.Map;

public class UrlParaAnaly {

	/**
	 * 取出URL中?之前的页面地址。
	 * 
	 * @param strURL
	 * @return 页面地址，没有参数时为null
	 */
	public static String UrlPage(String strURL) {
		String strPage = null;
		String[] arrSplit = null;

		strURL = strURL.trim().toLowerCase();

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 0) {
			if (arrSplit.length > 1) {
				if (arrSplit[0] != null) {
					strPage = arrSplit[0];
				}
			}
		}
		return strPage;
	}

	/**
	 * 取出URL中?之后的参数部分。
	 * 
	 * @param strURL
	 * @return null if no found
	 */
	private static String queryString(String strURL) {
		String strAllParam = null;
		String[] arrSplit = null;

		strURL = strURL.trim().toLowerCase();

		arrSplit = strURL.split("[?]");
		// Needs at least one character beyond the '?' split to return anything; a URL with no '?'
		// returns null, and so does one whose only '?' is at the very end.
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}

	/**
	 * 分析出URL中的ARG参数后面的值。
	 * 
	 * @param strURL
	 * @param key
	 * @return null if no found
	 */
	public static String URLPara(String strURL, String key) {
		String strPara = null;
		String[] arrSplit = null;

		Map<String, String> m = new HashMap<String, String>();

		strURL = queryString(strURL);
		if (strURL == null)
			return strPara;

		arrSplit = strURL.split("[&]");
		for (String s : arrSplit) {

			String[] arrSplitEqual = null;
			// For "pay_result=0&flag" the map gets pay_result to "0" and flag to ""; for "a=b=c"
			// only "b" is kept, and a repeated key keeps its last value.
			arrSplitEqual = s.split("[=]");
			if (arrSplitEqual.length > 1) {
				m.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else if (arrSplitEqual[0] != "") {
				m.put(arrSplitEqual[0], "");
			}
		}
		// A null key returns null even when parameters were found.
		if (key != null) {
			return m.get(key);
		}
		return strPara;
	}
}

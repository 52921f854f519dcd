package com.fentenix.interfaces.callback;

/**
 * The game's pay result: code 0 paid (signValue = AppRespSign), 2 cancelled, other codes failed.
 */
public interface IPayResultCallback {

	void onPayResult(int resultCode, String signValue, String resultInfo);
}

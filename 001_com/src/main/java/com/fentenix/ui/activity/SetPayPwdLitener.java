/*
 * Handles the reply to the set-password request sent from AccountSmallAmountPasswordActivity. Each
 * reply first closes the activity's loading dialog. A decoded reply with RetCode 0 updates the
 * cached account, the cashier's fee and pay-type data and the open schema when present, then
 * toasts and finishes. Any other reply shows the activity's result dialog with the server message
 * or a no-network string. Errors go to ErrorWrapper.
 */
package com.fentenix.ui.activity;

import android.text.TextUtils;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码返回
 */
class SetPayPwdLitener implements RequestCallback {
	final AccountSmallAmountPasswordActivity activity;

	SetPayPwdLitener(AccountSmallAmountPasswordActivity a) {
		activity = a ;
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onPostExeute(JSONObject response) {
		activity.dismissLoading();
		SetAccountInfoResp newResp = (SetAccountInfoResp)SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, response);
		// A null decode counts as failure and takes the else branch.
		if( newResp != null && newResp.getmHeader().RetCode == 0){
			if(newResp.userInfo != null){
				AccountCacheHelper.getInstance().addOrUpdateAccount(activity, newResp.userInfo);
			}
			if(newResp.order!=null){
				Cashier.instance().notifyFeeInfo(newResp.order);
				Cashier.instance().notifyPayTypeInfo(newResp.order);
			}		
			if(newResp.Open != null)
				SDKMain.getInstance().updateOpenSchema(newResp.Open);
			activity.showToastAtCenter("保存成功");
			 activity.finish();
		}else{
			// -1 marks an undecodable reply, whose message falls back to the
			// ipay_network_unconnent string resource.
			int retCode = newResp != null ? newResp.getmHeader().RetCode:-1;
			String msg = (newResp == null || TextUtils.isEmpty(newResp.getmHeader().ErrMsg) ? ResourceUtils.getString(activity, "ipay_network_unconnent"):newResp.getmHeader().ErrMsg);
			
			Logger.error(activity.logTag, msg);
			
			// User info is cached even on failure when the server sends it.
			if (newResp != null && newResp.userInfo != null) {
				AccountCacheHelper.getInstance().addOrUpdateAccount(activity, newResp.userInfo);
			}
			if(retCode == activity.RetCode_352) {
				activity.showResultDialog("提示", msg, retCode);
			}else if(retCode == activity.RetCode_351){
				activity.showResultDialog("提示", msg,retCode);
			}else{
				activity.showResultDialog("提示", msg, retCode);
			}
		}
		
	}

	@Override
	public void onError(JSONObject obj) {
		activity.dismissLoading();
		int retCode = -1;
		String ErrMsg = "";
		// If ErrMsg is missing, the exception skips reading RetCode, leaving it at -1.
		try {
			ErrMsg = obj.getString("ErrMsg");
			retCode = obj.getInt("RetCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ErrMsg = TextUtils.isEmpty(ErrMsg)?ResourceUtils.getString(activity, "ipay_network_unconnent"):ErrMsg;
		
		 ErrorWrapper.init(activity).onWrapper(retCode, ErrMsg);
		
	}

	@Override
	public void dismissPD() {
		activity.dismissLoading();
	}
}

/*
 * Places an order: it builds an OrderReq from an OrderBean, sends it through HttpReqTask, and
 * turns either the success or the error JSON into an OrderMsgResponse passed to the caller's
 * Callback. Both paths decode the JSON as an OrderRsp and copy the order id, child pay channel,
 * pay parameters, view schema, header return code and message, plus the bean's pay info. When the
 * JSON does not decode, the callback still gets a response with RetCode 1001 and a localized
 * failure message, so it receives a result for each reply that reaches either handler.
 */
package com.fentenix.interfaces;

import android.content.Context;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.OrderReq;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.OrderRsp;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class OnOrder {
	private final static String TAG = OnOrder.class.getSimpleName();
	
	public void onOrder(final Context context,final OrderBean orderBean, final AbstractAsyncTask.Callback callback){
		// A null bean or callback fails fast with IllegalArgumentException, so the null checks on
		// callback below never skip the call.
		if(orderBean == null){
			throw new IllegalArgumentException("order params is invalid");
		}
		if(callback == null){
			throw new IllegalArgumentException("order callback is invalid");
		}
		OrderReq req = new OrderReq(orderBean.getPayChannel().PayType, orderBean.getPayInfo(), orderBean.getFeeID(), orderBean.getFinalPayPrice(), orderBean.getIgnoreLast(), orderBean.getPayPwd(), orderBean.getTransID());
		// The bind flag is sent only for pay type 6 and only when getPayByBind is not -1;
		// otherwise it is left unset.
		if(orderBean.getPayChannel().PayType == 6
				&& orderBean.getPayByBind() != -1 ){
			req.setPayByFlag(orderBean.getPayByBind());
		}
		Logger.info(TAG, "---onOrder---"+req.toString());
		HttpReqTask.getInstance().order(req, new RequestCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExeute(JSONObject ret) {
				OrderRsp rsp = (OrderRsp) Response.decodeJson(OrderRsp.class, ret);
				if (rsp != null) {
					OrderMsgResponse obj = new OrderMsgResponse();
					if (rsp.getOrderInfo() != null) {
						obj.OrderID = rsp.getOrderInfo().OrderID;
						obj.PayChannel_child = rsp.getOrderInfo().payChannel;
						obj.PayParam = rsp.getOrderInfo().PayParam;
					}
					if (rsp.getView() != null) {
						obj.view_Schema = rsp.getView();
					}
					// getmHeader is read without a null check, so a decoded response must carry a
					// header.
					obj.RetCode = rsp.getmHeader().RetCode;
					obj.ErrorMsg = rsp.getmHeader().ErrMsg;
					obj.PayInfo = orderBean.getPayInfo();
					if (callback != null) {
						callback.onCallback(obj);
					}
				} else {
					Logger.error(TAG, "订单请求响应为空或者CmdID不对!!!");
					OrderMsgResponse obj = new OrderMsgResponse();
					Logger.error(TAG, "消息格式错误.json=["+ret.toString()+"]非下单协议");
					obj.RetCode = 1001;
					obj.ErrorMsg = ResourceUtils.getString(context,"ipay_common_pay_fail");
					if (callback != null) {
						callback.onCallback(obj);
					}
				}
			}

			@Override
			public void dismissPD() {
			}

			@Override
			public void onError(JSONObject responseJson) {
				Logger.error(TAG, "订单请求响应onError回调!!!");
				// Same mapping as the success path, except that the error message is also logged.
				OrderRsp rsp = (OrderRsp) Response.decodeJson(OrderRsp.class, responseJson);
				OrderMsgResponse obj = new OrderMsgResponse();
				if (rsp == null) {
					obj.RetCode = 1001;
					obj.ErrorMsg = ResourceUtils.getString(context,"ipay_common_pay_fail");
					if (callback != null) {
						callback.onCallback(obj);
					}
					return;
				}
				if (rsp.getOrderInfo() != null) {
					obj.OrderID = rsp.getOrderInfo().OrderID;
					obj.PayChannel_child = rsp.getOrderInfo().payChannel;
					obj.PayParam = rsp.getOrderInfo().PayParam;
				}
				if (rsp.getView() != null) {
					obj.view_Schema = rsp.getView();
				}
				obj.RetCode = rsp.getmHeader().RetCode;
				obj.ErrorMsg = rsp.getmHeader().ErrMsg;
				obj.PayInfo = orderBean.getPayInfo();
				Logger.error(TAG, obj.ErrorMsg);
				if (callback != null) {
					callback.onCallback(obj);
				}
			}
		});
	}
}

/*
 * Serializable holder for the outcome of an order: error text, order id, pay parameters, child pay
 * channel, return code, pay info and a view. Each is a public field with a getter and setter. It
 * does no parsing itself, so callers must set the values.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

public class OrderMsgResponse implements Serializable {

	/**
	 * ErrorMsg starts as an empty string and RetCode as -1. A fresh instance therefore returns ""
	 * from getErrorMsg, not null, and -1 from getRetCode until a value is set.
	 */
	public String ErrorMsg="";
	public String OrderID;
	public String PayParam;
	public Integer PayChannel_child;
	public int RetCode=-1;
	public String PayInfo;
	public View_Schema view_Schema;

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getPayParam() {
		return PayParam;
	}

	public void setPayParam(String payParam) {
		PayParam = payParam;
	}

	public Integer getPayChannel_child() {
		return PayChannel_child;
	}

	public void setPayChannel_child(Integer payChannel) {
		PayChannel_child = payChannel;
	}

	public int getRetCode() {
		return RetCode;
	}

	public void setRetCode(int retCode) {
		RetCode = retCode;
	}

	public String getPayInfo() {
		return PayInfo;
	}

	public void setPayInfo(String payInfo) {
		PayInfo = payInfo;
	}

	public View_Schema getView_Schema() {
		return view_Schema;
	}

	public void setView_Schema(View_Schema view_Schema) {
		this.view_Schema = view_Schema;
	}

	/**
	 * toString labels PayChannel_child as PayChannel and leaves out view_Schema.
	 */
	@Override
	public String toString() {
		return "OrderMsgResponse [ErrorMsg=" + ErrorMsg + ", OrderID="
				+ OrderID + ", PayParam=" + PayParam + ", PayChannel="
				+ PayChannel_child + ", RetCode=" + RetCode + ", PayInfo="
				+ PayInfo + "]";
	}

}

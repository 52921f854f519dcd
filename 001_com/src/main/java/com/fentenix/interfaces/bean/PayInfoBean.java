/*
 * Serializable carrier for one payment: channel and sub-channel, parameter, password, order and
 * fee IDs, charge flag, extra info, minimum pay fee, the ignoreLast flag and a View_Schema. Values
 * go in through setters and come back unchanged through getters. toString shows only the order ID,
 * parameter, channel, charge flag and info, so the password never appears in it.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

public class PayInfoBean implements Serializable {
	private Integer payChannel;
	private String payParam;
	private String payPwd;
	private String orderID;
	private Integer payChannelChild;
	private boolean charge;
	private String payInfo;
	private int minpayfee;
	private int ignoreLast = 0;
	private String feeID;
	private View_Schema viewSchema;

	/**
	 * charge is set to false here; minpayfee and ignoreLast start at 0 and the object fields at
	 * null.
	 */
	public PayInfoBean() {
		super();
		charge = false;
	}
	
	public String getFeeID() {
		return feeID;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public int getIgnoreLast() {
		return ignoreLast;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public int getMinpayfee() {
		return minpayfee;
	}

	public void setMinpayfee(int minpayfee) {
		this.minpayfee = minpayfee;
	}

	/**
	 * payChannelChild is an Integer but this getter returns int, so calling it before
	 * setPayChannel_child throws NullPointerException on unboxing.
	 */
	public int getPayChannel_child() {
		return payChannelChild;
	}

	public void setPayChannel_child(int value) {
		this.payChannelChild = value;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public Integer getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(Integer payChannel) {
		this.payChannel = payChannel;
	}
	
	public String getPayPwd() {
		return payPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	@Override
	public String toString() {
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}

	public View_Schema getView_Schema() {
		return viewSchema;
	}

	public void setView_Schema(View_Schema viewSchema) {
		this.viewSchema = viewSchema;
	}
	
}

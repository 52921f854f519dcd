/*
 * Serializable holder for one payment's channel, parameter, order ID, charge flag and extra pay
 * info, filled through setters and read back through getters.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

public class OpenIdInfoBean implements Serializable {
	private Integer payChannel;
	private String payParam;
	private String orderID;
	private boolean charge;
	private String payInfo;

	/**
	 * charge is set to false here, while payChannel stays null until setPayChannel is called.
	 */
	public OpenIdInfoBean() {
		super();
		charge = false;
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

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	@Override
	public String toString() {
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}
	
}

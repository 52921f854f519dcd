/*
 * Mutable holder for one payment's state: the order id, notify URL, product name and message
 * strings, plus the paid, verified, enabled, cancelled and title flags, all set through plain
 * accessors with no checks.
 */
package com.fentenix.fastpay.model;

public class PayInfo2 {
	private boolean cancelled;
	private boolean paid = false;
	/**
	 * orderId and notifyUrl start as null, whereas productName and message start as empty strings,
	 * so readers of the first two must allow for null.
	 */
	private String orderId;
	private String notifyUrl;
	private String productName = "";
	private boolean verified = false;
	private String message = "";
	private boolean enabled = false;
	private boolean titleEnabled = false;

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	public boolean isPaid() {
		return paid;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public boolean isVerified() {
		return verified;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setTitleEnabled(boolean titleEnabled) {
		this.titleEnabled = titleEnabled;
	}
}

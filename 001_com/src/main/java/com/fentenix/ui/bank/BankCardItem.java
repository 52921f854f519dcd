package com.fentenix.ui.bank;

/**
 * One bound bank card as the bank-card screen lists it (from PaySchemaBean).
 */
public class BankCardItem {

	private boolean checked;
	private String bankName;
	private String bindId;
	private String cardType;
	private Integer entrustPay;
	private String lastNo;
	private String msisdn;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Integer getEntrustPay() {
		return entrustPay;
	}

	public void setEntrustPay(Integer entrustPay) {
		this.entrustPay = entrustPay;
	}

	public String getLastNo() {
		return lastNo;
	}

	public void setLastNo(String lastNo) {
		this.lastNo = lastNo;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}

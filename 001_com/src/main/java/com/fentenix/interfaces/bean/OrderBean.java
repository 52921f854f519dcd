/*
 * Serializable state for one order as it moves through payment: the chosen channel, prices and fee
 * limits, discount and rate values, card config, fee info, balance and transaction data. Most
 * members are plain getters and setters, but setPayChannel also derives the channel's display name
 * and entry from its PayType through applyChannelInfo, so those two values change only through
 * that setter. toString lists the channel, price, fee and rate fields but leaves out balance,
 * password and transaction ID.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelSheme;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.io.Serializable;

public class OrderBean implements Serializable{
    private Paytype_Schema payChannel;
    private String payInfo;
    private String feeID;
    /**
     * originalPrice is an Integer and may stay null, while finalPayPrice and the fee limits are
     * ints that start at 0.
     */
    private Integer originalPrice;	    //原价
    private String payChannelName;
    private String payChannelEntry;
    private int finalPayPrice;		//最终支付金额
    private int minPayFee;
    private int minChargeFee;
    private int maxPayFee;		    //单笔消费最高额度
    private int maxChargeFee; 	    //单笔充最高额度
    private int discount;
    private int rechrRate;
    private int ifSplit;
    private int ignoreLast = 0;
    private MobileCardConfig configInfo;
    private Feeinfo_Schema feeInfo;
    private long balance;
    private boolean charge;
    private String payPwd;
    private String transID;
    /**
     * Values meant for payByBind, which starts at FLAG_PAYANDBIND.
     */
    public static final int FLAG_PAYANDBIND = 0;
    public static final int FLAG_PAYWITHBIND = 1;
    private int payByBind = 0;
    public static final int VERTICAL = 2;
    
    /**
     * Codes 30, 31 and 32 all map to SMS. Every branch assigns both fields, so switching to an
     * unlisted code such as 3 clears the previous channel's name and entry to empty strings
     * instead of keeping them.
     */
    private void applyChannelInfo(int channelType){
    	switch(channelType){
		case 1:
			payChannelName = PayChannelSheme.SHENZHOUFU.getChannelName();
			payChannelEntry = PayChannelSheme.SHENZHOUFU.getChannelEntry();
			break;
		case 2:
			payChannelName = PayChannelSheme.GAMECARD.getChannelName();
			payChannelEntry = PayChannelSheme.GAMECARD.getChannelEntry();
			break;
		case 30:
		case 31:
		case 32:
			payChannelName = PayChannelSheme.SMS.getChannelName();
			payChannelEntry = PayChannelSheme.SMS.getChannelEntry();
			break;
		case 4:
			payChannelName = PayChannelSheme.UPPAY.getChannelName();
			payChannelEntry = PayChannelSheme.UPPAY.getChannelEntry();
			break;
		case 401:
			payChannelName = PayChannelSheme.ALIPAY.getChannelName();
			payChannelEntry = PayChannelSheme.ALIPAY.getChannelEntry();
			break;
		case 402:
			payChannelName = PayChannelSheme.TENPAY.getChannelName();
			payChannelEntry = PayChannelSheme.TENPAY.getChannelEntry();
			break;
		case 403:
			payChannelName = PayChannelSheme.WEIXINPAY.getChannelName();
			payChannelEntry = PayChannelSheme.WEIXINPAY.getChannelEntry();
			break;
		case 5:
			payChannelName = PayChannelSheme.VIRTUALCOIN.getChannelName();
			payChannelEntry = PayChannelSheme.VIRTUALCOIN.getChannelEntry();
			break;
		case 6:
			payChannelName = PayChannelSheme.FASTPAY.getChannelName();
			payChannelEntry = PayChannelSheme.FASTPAY.getChannelEntry();
			break;
		default:
			payChannelName = "";
			payChannelEntry = "";
			break;
		}
    }

	public Paytype_Schema getPayChannel() {
		return payChannel;
	}

	/**
	 * payChannel must be non-null, because its PayType is read right after it is stored; a PayType
	 * of 401, for example, sets the name and entry from ALIPAY.
	 */
	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannel = payChannel;
		applyChannelInfo(payChannel.PayType);
	}
	
	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	public String getFeeID() {
		return feeID;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	/**
	 * Returns null when setOriginalPrice was never called, so a caller unboxing it to int needs a
	 * prior set.
	 */
	public Integer getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Integer originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Null before setPayChannel has ever run, and an empty string after it runs with an unlisted
	 * PayType.
	 */
	public String getPayChannelName() {
		return payChannelName;
	}
	
	public String getPayChannelEntry() {
		return payChannelEntry;
	}

	public int getMinPayFee() {
		return minPayFee;
	}

	public void setMinPayFee(int minPayFee) {
		this.minPayFee = minPayFee;
	}

	public int getMinChargeFee() {
		return minChargeFee;
	}

	public void setMinChargeFee(int minChargeFee) {
		this.minChargeFee = minChargeFee;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getRechrRate() {
		return rechrRate;
	}

	public void setRechrRate(int rechrRate) {
		this.rechrRate = rechrRate;
	}

	public int getIfSplit() {
		return ifSplit;
	}

	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}

	public int getIgnoreLast() {
		return ignoreLast;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public int getPayByBind() {
		return payByBind;
	}

	public void setPayByBind(int payByBind) {
		this.payByBind = payByBind;
	}

	public MobileCardConfig getConfigInfo() {
		return configInfo;
	}

	/**
	 * Keeps the reference it is given, so one MobileCardConfig can be shared by several orders.
	 */
	public void setConfigInfo(MobileCardConfig configInfo) {
		this.configInfo = configInfo;
	}

	public int getFinalPayPrice() {
		return finalPayPrice;
	}

	public void setFinalPayPrice(int finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}

	public Feeinfo_Schema getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public int getMaxPayFee() {
		return maxPayFee;
	}

	public void setMaxPayFee(int maxPayFee) {
		this.maxPayFee = maxPayFee;
	}

	public int getMaxChargeFee() {
		return maxChargeFee;
	}

	public void setMaxChargeFee(int maxChargeFee) {
		this.maxChargeFee = maxChargeFee;
	}


	@Override
	public String toString() {
		return "OrderBean [payChannel=" + payChannel + ", payInfo=" + payInfo
				+ ", feeID=" + feeID + ", originalPrice=" + originalPrice
				+ ", payChannelName=" + payChannelName + ", payChannelEntry="
				+ payChannelEntry + ", minPayFee=" + minPayFee + ", minChargeFee="
				+ minChargeFee + ", discount=" + discount + ", rechrRate="
				+ rechrRate + ", ifSplit=" + ifSplit + ", ignoreLast="
				+ ignoreLast + "]";
	}

}

package com.fentenix.interfaces.bean;

import java.io.Serializable;

/**
 * What an account screen is opened for; travels as an Intent extra.
 */
public class LoginEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1 register, 3 login or account switch, 4 register after risk control */
	private int regType;
	private boolean login;
	private boolean isAccountSw;
	private boolean showReg;
	private boolean phoneOccupied;
	private boolean canBack;
	private boolean hasOpenID;
	private boolean paySuccess;
	private boolean needBind;
	private String userName;
	private String smsCode;

	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isAccountSw() {
		return isAccountSw;
	}

	public void setIsAccountSw(boolean isAccountSw) {
		this.isAccountSw = isAccountSw;
	}

	public boolean isShowReg() {
		return showReg;
	}

	public void setShowReg(boolean showReg) {
		this.showReg = showReg;
	}

	public boolean isPhoneOccupied() {
		return phoneOccupied;
	}

	public void setPhoneOccupied(boolean phoneOccupied) {
		this.phoneOccupied = phoneOccupied;
	}

	public boolean isCanBack() {
		return canBack;
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	public boolean isHasOpenID() {
		return hasOpenID;
	}

	public void setHasOpenID(boolean hasOpenID) {
		this.hasOpenID = hasOpenID;
	}

	public boolean isPaySuccess() {
		return paySuccess;
	}

	public void setPaySuccess(boolean paySuccess) {
		this.paySuccess = paySuccess;
	}

	public boolean isNeedBind() {
		return needBind;
	}

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}

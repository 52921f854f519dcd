/*
 * Maps each payment channel to a package name and the fully qualified class name of its handler
 * inside that package, read through the two getters. SHENZHOUFU and GAMECARD name the same package
 * and handler class, so both constants resolve to one handler.
 */
package com.fentenix.interfaces.network.protocol.schemas;

public enum PayChannelSheme
{
	ALIPAY("com.fentenix.pay.channel.alipay",
			"com.fentenix.pay.channel.alipay.AliPayHandler"), TENPAY(
			"com.fentenix.pay.channel.tenpay",
			"com.fentenix.pay.channel.tenpay.TenPayHandler"), SMS(
			"com.fentenix.pay.channel.smspay",
			"com.fentenix.pay.channel.smspay.SMSPayHandler"), SHENZHOUFU(
			"com.fentenix.pay.channel.gamepay",
			"com.fentenix.pay.channel.gamepay.GamePayHandler"), GAMECARD(
			"com.fentenix.pay.channel.gamepay",
			"com.fentenix.pay.channel.gamepay.GamePayHandler"), UPPAY(
			"com.fentenix.pay.channel.uppay",
			"com.fentenix.pay.channel.uppay.UpPayHandler"), VIRTUALCOIN(
			"com.fentenix.pay.channel.fentenix",
			"com.fentenix.pay.channel.fentenix.FenteNixHandler"), FASTPAY(
			"com.fentenix.pay.channel.oneclickpay",
			"com.fentenix.pay.channel.oneclickpay.OnekeyPayHandler"), WEIXINPAY(
			"com.fentenix.pay.channel.weixinpay",
			"com.fentenix.pay.channel.weixinpay.WeixinPayHandler"), ALISMALLPAY(
			"com.fentenix.pay.channel.alismallpay",
			"com.fentenix.pay.channel.alismallpay.AliSmallPayHandler");

	/**
	 * The first argument fills channelName and the second channelEntry; in every constant the
	 * entry class lies in the package given first.
	 */
	private PayChannelSheme(String androidjar, String entryClass)
	{
		channelName = androidjar;
		channelEntry = entryClass;
	}

	private String	channelName;

	private String	channelEntry;

	public String getChannelName()
	{
		return channelName;
	}

	public String getChannelEntry()
	{
		return channelEntry;
	}
}

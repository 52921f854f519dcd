/*
 * Single-constant enum pairing a package name with the fully qualified entry class name of an
 * account SDK, both read through the getters.
 */
package com.fentenix.interfaces.network.protocol.schemas;

public enum AccountSDK_Schema
{
	FENTENIX("com.fentenix.accountid.channel.ipay", "com.fentenix.accountid.channel.ipay.IpayAccountApi");

	private AccountSDK_Schema(String androidjar, String entryClass)
	{
		idSDKName = androidjar;
		idSDKEntry = entryClass;
	}

	private String	idSDKName;
	private String	idSDKEntry;

	public String getidSDKName()
	{
		return idSDKName;
	}

	public String getidSDKEntry()
	{
		return idSDKEntry;
	}
}

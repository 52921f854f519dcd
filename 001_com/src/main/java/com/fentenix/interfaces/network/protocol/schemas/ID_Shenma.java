package com.fentenix.interfaces.network.protocol.schemas;

public enum ID_Shenma
{
	/**
	 * LENOVO has empty module and entry names, so anything that loads it by name finds nothing to
	 * load.
	 */
	FENTENIX("com.fentenix.account.channel.ipay", "com.fentenix.account.channel.ipay.IpayAccountApi"), LENOVO("", "");

	private ID_Shenma(String androidjar, String entryClass)
	{
		idSDKName = androidjar;
		idSDKEntry = entryClass;
	}

	private String	idSDKName;
	private String	idSDKEntry;

	/**
	 * These ids follow the declaration order of the constants above: FENTENIX is 0 and LENOVO is 1.
	 */
	public static final int	FENTENIX_SDK_ID	= 0;
	public static final int LENOVO_SDK_ID	= 1;

	public String getidSDKName()
	{
		return idSDKName;
	}

	public String getidSDKEntry()
	{
		return idSDKEntry;
	}
}

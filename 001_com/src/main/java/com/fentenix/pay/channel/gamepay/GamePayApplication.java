package com.fentenix.pay.channel.gamepay;

import android.os.Handler;

/**
 * Holds the handler that GamePayHandler installs, so GamepayActivity and Nocard_pay can send it
 * the order result.
 */
public class GamePayApplication
{
	private static GamePayApplication instance;

	private Handler handler;

	public static synchronized GamePayApplication getInstance()
	{
		if (instance == null)
		{
			instance = new GamePayApplication();
		}
		return instance;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
}

/*
 * Process-wide holder for the Handler that IpayAccountApi installs on each auth or register call,
 * plus the static flowType those calls set.
 */
package com.fentenix.account.channel.ipay;

import android.os.Handler;

public class SessionHolder {	
		protected static SessionHolder instance;
		private Handler handler;
		public static int flowType = 0;
		public static SessionHolder getInstance(){
			// Double-checked creation under the class lock, so concurrent first calls share one
			// instance.
			if (instance == null)
			{
				synchronized (SessionHolder.class)
				{
					if (instance == null)
					{
						instance = new SessionHolder();
					}
					
				}
			}
			return instance;
		}
		/**
		 * 获取Handler
		 */
		public Handler getHandler() {
			return handler;
		}
		/**
		 * 设置Handler
		 */
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		
}

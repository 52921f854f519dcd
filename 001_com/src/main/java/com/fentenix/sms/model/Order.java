package com.fentenix.sms.model;

/**
 * The SMS order the server made: the price in fen, the engine's order id and the SMS platform's
 * order id.
 */
public class Order {
	public int channel_price;
	public String user_order_id;
	public String pay_order_id;
}

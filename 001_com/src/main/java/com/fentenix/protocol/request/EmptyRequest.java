package com.fentenix.protocol.request;

/**
 * Asks the gateway to send the SMS code again; it carries only the token.
 */
public class EmptyRequest extends BaseRequest {

	public EmptyRequest() {
		super(CMD_SMS);
	}
}

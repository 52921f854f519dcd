package com.fentenix.protocol.request;

/**
 * Asks the gateway for the result of the pay flow; it carries only the token.
 */
public class RawRequest extends BaseRequest {

	public RawRequest() {
		super(CMD_RESULT);
	}
}

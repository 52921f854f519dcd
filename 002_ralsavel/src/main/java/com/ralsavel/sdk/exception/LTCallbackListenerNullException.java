/*
 * Checked exception carrying the given name as its message.
 */
package com.ralsavel.sdk.exception;

/**
 * 回调监听为空时抛出该异常
 * 
 */
public class LTCallbackListenerNullException extends Exception {
	public LTCallbackListenerNullException(String name) {
		super(name);
	}
}

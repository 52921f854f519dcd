/*
 * Four on/off switches for payment channels, each false until set.
 */
package com.ralsavel.sdk.model;

public class PayConfig {
    public boolean fentenix = false;
    public boolean alipay = false;
    public boolean wx = false;
    public boolean upacp = false;
}

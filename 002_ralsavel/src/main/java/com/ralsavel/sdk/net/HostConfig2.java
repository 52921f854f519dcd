package com.ralsavel.sdk.net;

/**
 * 服务器地址类型
 */
public enum HostConfig2 {
	UCENETER_HOST, UCENETER_BASE_HOST, H5_HOST
}

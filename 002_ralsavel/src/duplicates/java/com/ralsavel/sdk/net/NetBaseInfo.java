/*
 * Plain data holder for base network settings (a salt, a server host, an H5 host and a
 * token-exists flag), each exposed through an unchecked getter and setter.
 */
package com.ralsavel.sdk.net;

public class NetBaseInfo {
	private String salt;
	private String server_host;
	private boolean tokenExists;
	private String h5_host;
	
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getServer_host() {
		return server_host;
	}
	public void setServer_host(String server_host) {
		this.server_host = server_host;
	}
	public boolean isTokenExists() {
		return tokenExists;
	}
	public void setTokenExists(boolean tokenExists) {
		this.tokenExists = tokenExists;
	}
	public String getH5_host() {
		return h5_host;
	}
	public void setH5_host(String h5_host) {
		this.h5_host = h5_host;
	}
	
}

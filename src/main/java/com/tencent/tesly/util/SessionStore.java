/*
 * Holds one process-wide session's token, secret and an extra string, each null until set.
 */
package com.tencent.tesly.util;

public class SessionStore {

	private static SessionStore instance;

	private String token;

	private String secret;
	
	private String extra;
	
	// 单例模式
	public synchronized static SessionStore getInstance() {
		if (instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

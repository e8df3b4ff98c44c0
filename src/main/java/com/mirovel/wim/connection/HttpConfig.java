/*
 * SocketConfig with a second host and port, which ServiceManager reads to set up polling.
 */
package com.mirovel.wim.connection;

public final class HttpConfig extends SocketConfig {
	private String host2;
	private int port2;

	public final String getHost2() {
		return host2;
	}

	public final int getPort2() {
		return port2;
	}

	protected HttpConfig() {
		super(null, 0);
	}
}

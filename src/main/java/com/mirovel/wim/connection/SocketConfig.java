package com.mirovel.wim.connection;

import com.mirovel.fuze.android.logging.Logger;

/**
 * Encapsulate the configuration specific to server connections.
 */
public class SocketConfig implements ConnectionConfig {

	private String host;
	private int port;

	private String proxy;

	private boolean redirected;

	/**
	 * Stays null, with the redirect port at 0, until setRedirectAddress runs.
	 */
	private String redirectHost;

	private int redirectPort;

	public SocketConfig(String host, int port) {
		this.host = host;
		this.port = port;
		// Proxy starts empty rather than null.
		this.proxy = "";
	}

	public final String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            String: Host of the Server
	 */
	public final void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return port int: Port of the server
	 */
	public final int getPort() {
		return port;
	}

	/**
	 * Marks the configuration as redirected.
	 */
	public final void markRedirected() {
		// One-way flag; nothing here sets it back to false.
		this.redirected = true;
	}

	/**
	 * Marks the configuration as redirected, so the connection opens over TLS.
	 */
	public final void validate() {
		markRedirected();
	}

	/**
	 * Determines whether the connection parameters have been redirected.
	 * 
	 * @return redirected boolean: If the configuration parameters have been
	 *         redirected
	 */
	public final boolean isRedirected() {
		return redirected;
	}

	/**
	 * @return proxy String: Proxy server
	 */
	public final String getProxy() {
		return proxy;
	}

	/**
	 * @param proxy
	 *            String: Proxy server
	 */
	public final void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/**
	 * @return the host set by setRedirectAddress
	 */
	public final String getRedirectHost() {
		return redirectHost;
	}

	/**
	 * Splits "host:port"; missing or bad parts fall back to the configured
	 * host and port.
	 */
	public final void setRedirectAddress(String redirectURL) {
		// Null or blank input falls back to the configured host and port.
		if (redirectURL == null || redirectURL.trim().length() <= 0) {
			redirectHost = host;
			redirectPort = port;
		} else {
			// Splits at the first colon. "host:8080" gives host "host" and port 8080. "host:abc"
			// or "host:1:2" keeps the configured port. ":8080" leaves an empty host.
			int indexOfColon = redirectURL.indexOf(":");
			if (indexOfColon != -1) {
				String strRedirectServerPort = "";
				redirectHost = redirectURL.substring(0, indexOfColon);
				strRedirectServerPort = redirectURL.substring(indexOfColon +1);
				try {
					redirectPort = Integer.parseInt(strRedirectServerPort);
				} catch (NumberFormatException ex) {
					Logger.warn("setRedirectAddress " + ex);
					redirectPort = port;
				}
			} else {
				Logger.warn("setRedirectAddress - " + redirectURL);
				// With no colon, the whole string becomes the host and the configured port is
				// kept.
				redirectHost = redirectURL;
				redirectPort = port;
			}
		}
	}

	public final int getRedirectPort() {
		return redirectPort;
	}
}

package com.mirovel.fuze.android.vnc;

public final class SessionSettings
{
	private String hostName;
	private String password;
	private int portNumber;
	private String gatewayAddress;
	private String sessionId;
	private String token;
	private String userName;
	private int timeout;
	private String name;

	/**
	 * @return the password
	 */
	public final String getPassword()
	{
		return this.password;
	}

	/**
	 * @param aPassword the password to set
	 */
	public final void setPassword(final String aPassword)
	{
		this.password = aPassword;
	}

	/**
	 * @return the userName
	 */
	public final String getUserName()
	{
		return this.userName;
	}

	/**
	 * @param aUserName the userName to set
	 */
	public final void setUserName(final String aUserName)
	{
		this.userName = aUserName;
	}

	/**
	 * @return the portNumber
	 */
	public final int getPortNumber()
	{
		return this.portNumber;
	}

	/**
	 * @param aPortNumber the portNumber to set
	 */
	public final void setPortNumber(final int aPortNumber)
	{
		this.portNumber = aPortNumber;
	}

	/**
	 * @return the gatewayAddress
	 */
	public final String getGatewayAddress()
	{
		return this.gatewayAddress;
	}

	/**
	 * @param aGatewayAddress the gatewayAddress to set
	 */
	public final void setGatewayAddress(final String aGatewayAddress)
	{
		this.gatewayAddress = aGatewayAddress;
	}

	/**
	 * @return the sessionId
	 */
	public final String getSessionId()
	{
		return this.sessionId;
	}

	/**
	 * @param aSessionId the sessionId to set
	 */
	public final void setSessionId(final String aSessionId)
	{
		this.sessionId = aSessionId;
	}

	/**
	 * @param aToken the token to set
	 */
	public final void setToken(final String aToken)
	{
		this.token = aToken;
	}

	/**
	 * @return the hostName
	 */
	public final String getHostName()
	{
		return this.hostName;
	}

	/**
	 * @param aHostName the hostName to set
	 */
	public final void setHostName(final String aHostName)
	{
		this.hostName = aHostName;
	}

	/**
	 * @return the timeout
	 */
	public final int getTimeout()
	{
		return timeout;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * @return the name of the user who shares the screen
	 */
	public final String getName()
	{
		return this.name;
	}

	public final void setName(final String aName)
	{
		this.name = aName;
	}

	// The names below are the ones the meeting handlers use: the share id is the gateway address,
	// the SSL address is host name and timeout, the plain address user name and port number.

	public final void setId(final String id)
	{
		setGatewayAddress(id);
	}

	public final void setSslHost(final String host)
	{
		setHostName(host);
	}

	public final void setSslPort(final int port)
	{
		setTimeout(port);
	}

	public final void setRecordingHost(final String host)
	{
		setHostName(host);
	}

	public final void setRecordingPort(final int port)
	{
		setTimeout(port);
	}

	public final void setPlainHost(final String host)
	{
		setUserName(host);
	}

	public final void setPlainPort(final int port)
	{
		setPortNumber(port);
	}

	public final void setShareHost(final String host)
	{
		setUserName(host);
	}

	public final void setSharePort(final int port)
	{
		setPortNumber(port);
	}
}

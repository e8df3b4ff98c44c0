package com.mirovel.wim.model;

/**
 * A video conference to join: plain and SSL endpoints, the conference id and this client's
 * participant id. A port that could not be read is -1.
 */
public final class Conference
{
    private String host, secureHost, id, clientName;
    private int port, securePort;

    public Conference(String host, int port, String secureHost, int securePort, String id, String clientName)
    {
        this.host = host;
        this.port = port;
        this.secureHost = secureHost;
        this.securePort = securePort;
        this.id = id;
        this.clientName = clientName;
    }

    public final String getHost()
    {
        return host;
    }

    public final int getPort()
    {
        return port;
    }

    public final String getSecureHost()
    {
        return secureHost;
    }

    public final int getSecurePort()
    {
        return securePort;
    }

    public final String getId()
    {
        return id;
    }

    public final String getClientName()
    {
        return clientName;
    }
}

package com.mirovel.wim.connection;

/**
 * The SocketConfig under the name control uses.
 */
public final class ServerAddress extends SocketConfig {

    public ServerAddress(String host, int port) {
        super(host, port);
    }
}

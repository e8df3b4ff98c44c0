package com.mirovel.wim.connection;

/**
 * The ServiceManager under the name control uses.
 */
public final class Communicator extends ServiceManager {

    /**
     * @param types - services classes
     * @param config - Connection Configurations.
     */
    public Communicator(String[] types, ConnectionConfig config) {
        super(types, config);
    }
}

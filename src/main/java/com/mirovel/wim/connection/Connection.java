package com.mirovel.wim.connection;

import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

public abstract class Connection {
	protected Listener listener;
	/**
	 * ServiceManager reads a value of 1 here, right after configure, as server mode.
	 */
	protected byte state;

	public final Listener getListener() {
		return listener;
	}

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

    /**
     * Sets the host; does nothing by default.
     */
    public void setHost(String host){}

	public final byte getState() {
		return state;
	}

    /**
     * Returns the current host address; null by default.
     */
    public String getAddress(){
        // Subclasses override this to report a real host. ServiceManager.getHost returns this
        // value unchanged.
        return null;
    }
    /**
     * Sends a packet.
     */
    public abstract Response send(RequestPacket packet);

	/**
	 * Opens the connection.
	 */
	public abstract void open();

	/**
	 * Closes the connection.
	 */
	public abstract void close();

	/**
	 * Applies the given configuration.
	 *
	 * @param config - ConnectionConfig
	 */
	public abstract void configure(ConnectionConfig config);

	/**
	 * Sets the redirect address.
	 * @param redirect - Redirect URL.
	 */
	public abstract void setRedirect(String redirect);

	/**
	 * Resets the connection.
	 */
	public abstract void reset();

    /**
     * Returns the status of the connection
     * @return boolean
     */
    public abstract boolean isConnected();
}

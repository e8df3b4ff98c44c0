/*
 * Loads a Connection implementation class chosen by the config's concrete type, creates it by
 * reflection and configures it. An unknown config type, a failed load or a failed configure all
 * end in IllegalArgumentException.
 */
package com.mirovel.wim.connection;

public final class ConnectionFactory {

	public static Connection create(ConnectionConfig config) {
		String classname;
		Connection connection = null;
		// HttpConfig is tested first because it extends SocketConfig; the reverse order would send
		// HTTP configs to the socket class.
		if (config instanceof HttpConfig) {
			classname = "com.mirovel.wim.android.io.HttpConnection";
		} else if (config instanceof SocketConfig) {
			classname = "com.mirovel.wim.android.io.SocketConnection";
		} else {
			throw new IllegalArgumentException("Unknown config type: " + config.getClass().getName());
		}
		try {
			// newInstance needs an accessible no-argument constructor on the named class.
			connection = (Connection) Class.forName(classname).newInstance();
			connection.configure(config);
		} catch (Exception e) {
			// If instantiation fails, connection stays null and the check below throws. If
			// configure fails, an IllegalArgumentException is thrown.
			System.err.println(e);
			if (connection != null)
				throw new IllegalArgumentException("Connection configuration failed: " + classname, e);
		}
		if (connection == null)
			throw new IllegalArgumentException("Connection implementation not found: " + classname);
		return connection;
	}

}

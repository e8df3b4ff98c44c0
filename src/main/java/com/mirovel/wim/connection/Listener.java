/*
 * Callbacks for connection state changes and incoming responses; ServiceListener implements them.
 */
package com.mirovel.wim.connection;

import com.mirovel.wim.api.Response;

public interface Listener {
	void onStateChange(byte state);

	void onResponse(Response response);
}

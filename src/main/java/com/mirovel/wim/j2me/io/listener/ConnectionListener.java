/*
 * Declares the callbacks for a connection's events: state changes, errors with a numeric code,
 * requests, responses, messages, and open, close and reset notices.
 */
package com.mirovel.wim.j2me.io.listener;

import com.mirovel.wim.model.Response;
import com.mirovel.wim.model.StringMap;

public interface ConnectionListener extends CommunicationCallback {
    void onStateChanged(boolean state);

    void onError(String errorMsg, int errorCode);

    void onRequest(StringMap stringMap);

    void onResponse(Response response);

    void onMessage(String s);

    void onClose();

    void onOpen();

    void onReset();
}

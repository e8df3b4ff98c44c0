package com.mirovel.wim.j2me.io.listener;

import com.mirovel.wim.model.ResponseInfo;
import com.mirovel.wim.model.StringMap;

/**
 * Callbacks for connection lifecycle events, errors with a numeric code, and the requests,
 * responses and messages passing over the connection.
 */
public interface ConnectionListener extends Listener {
    void onStateChanged(boolean state);

    void onError(String errorMsg, int errorCode);

    void onRequest(StringMap stringMap);

    void onResponse(ResponseInfo response);

    void onMessage(String s);

    void onClose();

    void onOpen();

    void onReset();
}

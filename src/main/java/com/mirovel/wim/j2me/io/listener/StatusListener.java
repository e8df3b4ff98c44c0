/*
 * Declares callbacks for events carrying a name, result and detail, for adding and removing
 * SharedObjectResult items, and for refresh and close.
 */
package com.mirovel.wim.j2me.io.listener;

import com.mirovel.wim.model.SharedObjectResult;

public interface StatusListener extends CommunicationCallback {
    void onEvent(boolean flag, String name, String result, String detail);

    void addItem(SharedObjectResult key);

    void removeItem(SharedObjectResult key);

    void refresh();

    void close();
}

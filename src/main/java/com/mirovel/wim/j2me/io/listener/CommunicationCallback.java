package com.mirovel.wim.j2me.io.listener;

import com.mirovel.wim.events.Event;

/**
 * Callbacks every listener type shares: BaseService fans its notify calls out through these.
 * The α name of this type is listeners.BaseListener.
 */
public interface CommunicationCallback extends Event {

    /**
     * A request failed for any other reason (BaseService.notifyStatus, notifyWarning).
     */
    void onCommunicationError(String message);

    /**
     * The server rejected the session cookie (BaseService.notifyClosed, notifyReady, handle).
     */
    void onInvalidCookie();

    /**
     * The server sent a 301 with this location (BaseService.notifyError).
     */
    void onRedirect(String url);

    /**
     * The server answered 503 (BaseService.notifyMaintenance).
     */
    void onServerMaintenance(String message);
}

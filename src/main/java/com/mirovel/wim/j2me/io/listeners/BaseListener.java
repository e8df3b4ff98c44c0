package com.mirovel.wim.j2me.io.listeners;

import com.mirovel.wim.j2me.io.listener.CommunicationCallback;

/**
 * Callbacks shared by every listener type: text, notices, logs and close. These are the
 * CommunicationCallback ones under their α names: onMessageText = onCommunicationError,
 * onClose = onInvalidCookie, onNotify = onRedirect, onLog = onServerMaintenance.
 */
public interface BaseListener extends CommunicationCallback
{
    default void onCommunicationError(String s) { onMessageText(s); }

    default void onInvalidCookie() { onClose(); }

    default void onRedirect(String s) { onNotify(s); }

    default void onServerMaintenance(String s) { onLog(s); }

    public abstract void onMessageText(String s);

    public abstract void onNotify(String s);

    public abstract void onLog(String s);

    public abstract void onClose();
}

package com.mirovel.wim.j2me.io.listeners;

import com.mirovel.wim.events.Event;

/**
 * Callbacks shared by every listener type: text, notices, logs and close.
 */
public interface BaseListener extends Event
{
    public abstract void onMessageText(String s);

    public abstract void onNotify(String s);

    public abstract void onLog(String s);

    public abstract void onClose();
}

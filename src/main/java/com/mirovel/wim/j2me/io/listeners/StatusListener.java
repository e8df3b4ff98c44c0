/*
 * Adds one parameterless status change callback to BaseListener's callbacks.
 */
package com.mirovel.wim.j2me.io.listeners;

public interface StatusListener extends BaseListener
{
    public abstract void onStatusChange();
}

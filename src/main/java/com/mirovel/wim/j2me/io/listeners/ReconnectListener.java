/*
 * Reconnect listener that adds no methods to those of BaseListener.
 */
package com.mirovel.wim.j2me.io.listeners;

public interface ReconnectListener extends BaseListener
{
}

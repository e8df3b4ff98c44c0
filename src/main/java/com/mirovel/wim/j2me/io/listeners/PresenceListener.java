/*
 * Four parameterless presence callbacks: on, off, away and busy.
 */
package com.mirovel.wim.j2me.io.listeners;

public interface PresenceListener extends BaseListener
{

    public abstract void onPresenceOn();

    public abstract void onPresenceOff();

    public abstract void onPresenceAway();

    public abstract void onPresenceBusy();
}

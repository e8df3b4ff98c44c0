/*
 * Callbacks for a contact being added and for all contacts being removed.
 */
package com.mirovel.wim.j2me.io.listeners;

public interface ContactListener extends BaseListener
{

    public abstract void onContactAdded();

    public abstract void onContactRemovedAll();
}

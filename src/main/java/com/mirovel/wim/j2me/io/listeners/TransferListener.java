/*
 * Callbacks about Presence entries: one arriving, one removed, all cleared, a refresh, and a
 * detail with a flag and three strings.
 */
package com.mirovel.wim.j2me.io.listeners;

import com.mirovel.wim.model.Presence;

public interface TransferListener extends BaseListener
{

    public abstract void onPresence(Presence presence);

    public abstract void onPresenceDetail(boolean flag, String s, String s1, String s2);

    public abstract void onPresenceRemoved(Presence presence);

    public abstract void onPresenceClear();

    public abstract void onPresenceRefresh();
}

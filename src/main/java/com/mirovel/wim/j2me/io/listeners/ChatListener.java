/*
 * Chat callbacks: open, close and clear, plus an update carrying an int position.
 */
package com.mirovel.wim.j2me.io.listeners;

public interface ChatListener extends BaseListener
{

    public abstract void onChatOpen();

    public abstract void onChatUpdate(int pos);

    public abstract void onChatClose();

    public abstract void onChatClear();
}

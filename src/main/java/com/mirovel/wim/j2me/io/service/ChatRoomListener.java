package com.mirovel.wim.j2me.io.service;

import java.util.Vector;

/**
 * <p>Title: ChatRoomListener</p>
 * <p>Description: Callbacks for chat room events.</p>
 *
 */
public interface ChatRoomListener {

    /**
     * Chat text or notices.
     *
     * @param source Source of the event.
     * @param text Event text.
     * @param domain Domain of the source.
     */
    public void onRoomEvent(final String source, final String text, final String domain);

    /**
     * Callback method for a chat room update with a list of messages.
     */
    public void onRoomUpdate(final String chatId, final String participant, final String domain, final String message, final Vector messages);

    /**
     * Callback method for a chat room change with a list of users.
     */
    public void onRoomChange(final String chatId, final String participant, final String domain, final String state, final Vector users);
}

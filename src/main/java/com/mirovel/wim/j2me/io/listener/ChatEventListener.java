package com.mirovel.wim.j2me.io.listener;

/**
 * Chat pushes (ChatService): join, leave, invitations, messages and kick-out.
 */
public interface ChatEventListener extends CommunicationCallback {

    void onJoin();

    void onLeave();

    void onUserInvitation();

    void onInviteNotification();

    void onChatMessage();

    void onKickedOut();
}

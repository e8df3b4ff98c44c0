package com.mirovel.wim.j2me.io.listener;

/**
 * Foreign domain pushes (ForeignDomainService): presence, buddy list, receipts, mail and calls.
 */
public interface ForeignDomainListener extends CommunicationCallback {

    void onStatusPush();

    void onBlError();

    void onBlUpdate();

    void onResponse();

    void onMailNotification();

    void onCallEnded();

    void onCallNotification();

    void onIncomingCall();

    void onAddedUnknownBuddy();
}

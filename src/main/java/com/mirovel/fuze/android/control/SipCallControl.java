package com.mirovel.fuze.android.control;

/**
 * Call controls; the PjsipJni implementation queues end and mute to run asynchronously.
 */
public interface SipCallControl {

    void endCall();

    void setMuted(boolean mute);

    boolean isMuted();

    boolean isCallActive();

    void startCall();
}

package com.mirovel.fuze.android.control;

/**
 * Call controls; the PjsipJni implementation queues end and mute to run asynchronously. The
 * default methods are the names the screens use.
 */
public interface SipCallControl {

    void endCall();

    void setMuted(boolean mute);

    boolean isMuted();

    boolean isCallActive();

    void startCall();

    /**
     * Ends the call and drops the call object; the next use creates a new one.
     */
    void release();

    default boolean isActive() {
        return isCallActive();
    }

    default boolean isConnected() {
        return isCallActive();
    }

    default boolean isEnabled() {
        return isCallActive();
    }

    default boolean isMuteAvailable() {
        return isCallActive();
    }
}

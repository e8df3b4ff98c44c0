/*
 * Sets the native call's mute state when run, so the caller can pick the thread.
 */
package com.mirovel.fuze.android.control;

final class MuteRunnable implements Runnable {

    final boolean muted;

    final PjsipJni jni;

    MuteRunnable(PjsipJni jni, boolean muted) {
        this.jni = jni;
        this.muted = muted;
    }

    @Override
    public final void run() {
        // MuteUnmute is static; the stored jni instance is not passed to it.
        PjsipJni.MuteUnmute(muted, true);
    }
}

package com.mirovel.fuze.android.control;

final class StopCallRunnable implements Runnable {

    final PjsipJni jni;

    StopCallRunnable(PjsipJni jni) {
        this.jni = jni;
    }

    @Override
    public final void run() {
        // The task queue is always stopped, whether or not a call was active, and callState ends
        // at 0.
        if (jni.isCallActive()) {
            PjsipJni.StopCall();
        }

        jni.callState = 0;

        jni.taskQueue.stop();
    }
}

package com.mirovel.fuze.android.control;

/**
 * Stops the active call and the worker queue.
 */
final class StopCallTask implements Runnable {

	final PjsipJni jni;

	StopCallTask(PjsipJni jni) {
		this.jni = jni;
	}
	
	public final void run() {
		if (jni.isCallActive()) {
			PjsipJni.StopCall();
		}

		// Stopping the worker drops queued tasks. The next enqueue starts a fresh thread.
		jni.callState = 0;		
		jni.worker.stop();
	}
}

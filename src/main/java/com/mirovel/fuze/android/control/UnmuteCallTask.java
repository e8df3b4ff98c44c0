/*
 * Applies the mute flag through the native binding with false as the second argument, as the
 * counterpart of MuteCallTask.
 */
package com.mirovel.fuze.android.control;

/**
 * Mutes or unmutes the call.
 */
final class UnmuteCallTask implements Runnable {

	final PjsipJni jni;
	final boolean mute;

	UnmuteCallTask(PjsipJni jni, boolean mute) {
		this.jni = jni;
		this.mute = mute;
	}
	
	public final void run() {
		PjsipJni.MuteUnmute(mute, false);
	}	
}

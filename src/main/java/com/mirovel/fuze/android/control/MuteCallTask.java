/*
 * Applies the mute flag through the native binding with true as the second argument, while
 * UnmuteCallTask passes false.
 */
package com.mirovel.fuze.android.control;

/**
 * Mutes or unmutes the call.
 */
final class MuteCallTask implements Runnable {

	final PjsipJni jni;
	final boolean mute;

	MuteCallTask(PjsipJni jni, boolean mute) {
		this.jni = jni;
		this.mute = mute;
	}
	
	public final void run() {
		PjsipJni.MuteUnmute(mute, true);
	}
}

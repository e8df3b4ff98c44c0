/*
 * Places a SIP call through the native binding on a worker thread and records the outcome in the
 * binding's callState. A successful request sets 1 and a failure sets -1.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.R;

/**
 * Initiates a SIP call and broadcasts the failure if it could not be made.
 */
final class MakeSipCallTask implements Runnable {

	final PjsipJni jni;
	final String target;
	final String callerName;
	final String server;
	final String proxy;
	final String username;
	final String password;

	MakeSipCallTask(PjsipJni jni, String target, String callerName, String server, String proxy, String username, String password) {
		this.jni = jni;
		this.target = target;
		this.callerName = callerName;
		this.server = server;
		this.proxy = proxy;
		this.username = username;
		this.password = password;
	}
	
	public final void run() {
		// On failure a broadcast carries the localized error text and the -1 state. StopCallTask
		// later sets callState back to 0.
		if (!PjsipJni.MakeSipCall(target, callerName, server, proxy, username, password)) {
			Intent intent = new Intent("fuze-make-sip-call");
			jni.callState = -1;
			intent.putExtra("com.mirovel.fuze.android.sip.message", jni.controller.getContext().getString(R.string.TEXT_FAILED_TO_MAKE_CALL));
			intent.putExtra("com.mirovel.fuze.android.sip.callState", jni.callState);
			jni.controller.getContext().sendBroadcast(intent);
		} else {
			jni.callState = 1;
		}
	}
}

/*
 * Places an outgoing SIP call through the native layer and records the outcome in callState. A
 * successful start sets it to 1. A failure sets it to -1 and broadcasts "fuze-make-sip-call" with
 * a localized failure message and the state.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;

final class SipCallRunnable implements Runnable {

    final String remoteUri;

    final String localUser;

    final String authToken;

    final String proxy;

    final String sipRealm;

    final String transport;

    final PjsipJni jni;

    SipCallRunnable(PjsipJni jni, String remoteUri, String localUser, String authToken, String proxy, String sipRealm, String transport) {
        this.jni = jni;
        this.remoteUri = remoteUri;
        this.localUser = localUser;
        this.authToken = authToken;
        this.proxy = proxy;
        this.sipRealm = sipRealm;
        this.transport = transport;
    }

    @Override
    public final void run() {
        // MakeSipCall is static and gets all call parameters directly; only the result updates
        // this jni instance.
        if (!PjsipJni.MakeSipCall(remoteUri, localUser, authToken, proxy, sipRealm, transport)) {
            final Intent intent = new Intent("fuze-make-sip-call");
            // callState is set before it is copied into the intent, so receivers see -1.
            jni.callState = -1;
            intent.putExtra("com.mirovel.fuze.android.sip.message", jni.session.getContext().getString(ResourceIds.sipCallFailed));
            intent.putExtra("com.mirovel.fuze.android.sip.callState", jni.callState);
            jni.session.getBroadcastManager().sendBroadcast(intent);
        } else {
            jni.callState = 1;
        }
    }
}

/*
 * Sets the speakerphone from a broadcast's int extra "state": 0 turns it on and any other value
 * turns it off. A missing extra defaults to 0, so the speakerphone turns on.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class SpeakerphoneReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    SpeakerphoneReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent devInt) {
        int speakerPhoneMode = devInt.getIntExtra("state", 0);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (speakerPhoneMode == 0) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
    }
}

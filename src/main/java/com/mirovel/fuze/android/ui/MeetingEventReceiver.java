/*
 * Broadcast receiver that passes each intent it receives, together with its activity, to
 * FuzeHomeActivity's static upload-status handler, which does all the work.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingEventReceiver extends BroadcastReceiver {
    
    MeetingEventReceiver(FuzeHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        FuzeHomeActivity.handleUploadStatus(activity, intent);
    } // onReceive
    
    final FuzeHomeActivity activity;

}// MeetingEventReceiver

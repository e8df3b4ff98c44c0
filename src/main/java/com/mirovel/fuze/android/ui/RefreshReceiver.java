/*
 * On any broadcast, tells the ActiveContentPanel to refresh its video state. The intent's contents
 * are ignored.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    final ActiveContentPanel activity;

    RefreshReceiver(ActiveContentPanel activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.updateVideoState();
    }
}

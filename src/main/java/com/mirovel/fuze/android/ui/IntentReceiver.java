/*
 * Forwards every received broadcast unchanged to BaseActivity.handleSipIntent.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    IntentReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent devInt) {
        activity.handleSipIntent(devInt);
    }
}

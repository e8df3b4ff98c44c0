/*
 * Forwards every broadcast it receives unchanged to BaseActivity.handleSipIntent, so the activity
 * alone decides how call-state intents are handled.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallStateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    CallStateReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.handleSipIntent(intent);
    }
}

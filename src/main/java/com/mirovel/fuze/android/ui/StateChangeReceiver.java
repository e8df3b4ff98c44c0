/*
 * On any broadcast, asks the activity to find a matching contact, without reading the intent.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateChangeReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    StateChangeReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.findMatchingContact();
    }
}

/*
 * Broadcast receiver that, on any intent it is registered for, makes its media view re-read the
 * shared laser state through refreshLaser.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LaserPointerReceiver extends BroadcastReceiver {
    final MediaHomeView owner;
    
    LaserPointerReceiver(final MediaHomeView owner) {
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        owner.refreshLaser();
    }
}

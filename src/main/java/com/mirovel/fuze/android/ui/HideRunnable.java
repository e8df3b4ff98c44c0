/*
 * Main-thread step of NotificationBanner.scheduleHide: it sets the banner layout to GONE.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class HideRunnable implements Runnable {
    final HideTimerTask task;

    HideRunnable(HideTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.layout.setVisibility(View.GONE);
    }
}

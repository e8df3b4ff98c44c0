/*
 * Main-thread step of the banner's auto-hide: it sets the owning NotificationBanner's layout to
 * GONE.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class AutoHideRunnable implements Runnable {
    final AutoHideTimerTask task;

    AutoHideRunnable(AutoHideTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.layout.setVisibility(View.GONE);
    }
}

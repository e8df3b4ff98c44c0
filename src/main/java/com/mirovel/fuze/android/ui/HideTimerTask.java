/*
 * Timer-thread step posted by scheduleHide. It posts HideRunnable to the banner's main-looper
 * handler, so the view is changed on the main thread.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

final class HideTimerTask extends TimerTask {
    final NotificationBanner owner;

    HideTimerTask(NotificationBanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.post(new HideRunnable(this));
    }
}

/*
 * Timer-thread step of the banner's auto-hide, scheduled by showMessage. Instead of touching the
 * view from the Timer thread, it posts AutoHideRunnable to the banner's main-looper handler.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

final class AutoHideTimerTask extends TimerTask {
    final NotificationBanner owner;

    AutoHideTimerTask(NotificationBanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.post(new AutoHideRunnable(this));
    }
}

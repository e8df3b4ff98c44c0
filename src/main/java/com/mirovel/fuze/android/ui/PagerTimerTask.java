package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

/**
 * Timer task that posts an update of the overlay controls to the UI thread.
 */
final class PagerTimerTask extends TimerTask {
    
    PagerTimerTask(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Timer threads cannot touch views, so the update is posted to the UI thread.
        owner.activity.runOnUiThread(new PagerUiUpdateTask(this));
    }
    
    final DocumentOverlay owner; 
    
} // PagerTimerTask

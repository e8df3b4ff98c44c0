package com.mirovel.fuze.android.ui;

/**
 * Simple runnable that runs on the UI thread to update the overlay controls.
 */
final class PagerUiUpdateTask implements Runnable {
    
    PagerUiUpdateTask(PagerTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public final void run() {
        // The overlay is updated before the hide timeout is checked; both run on the UI thread.
        DocumentOverlay.updateOverlay(timerTask.owner);
        DocumentOverlay.checkHideTimeout(timerTask.owner);
    }
    
    final PagerTimerTask timerTask; 
    
} // PagerUiUpdateTask

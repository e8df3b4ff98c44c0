package com.mirovel.fuze.android.ui;

/**
 * Simple runnable that runs on the UI thread to refresh the overlay.
 */
final class PagerRefreshTask implements Runnable {

    PagerRefreshTask(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Layout is updated before redrawing so the redraw uses the new geometry.
        owner.updateLayout();
        owner.redraw();
    } // run
    
    final DocumentOverlay owner; 
    
} // PagerRefreshTask

package com.mirovel.fuze.android.ui;

/**
 * Simple runnable that runs on the UI thread to hide the overlay controls.
 */
final class PagerHideTask implements Runnable {

    PagerHideTask(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A locked overlay does nothing here, not even the listener callback; PagerFinishTask
        // notifies in both cases.
        boolean dynamic = !owner.locked;
        if (dynamic) {
            DocumentOverlay.applyScale(owner, owner.scale, true, null);
            if (owner.overlayListener != null) {
                owner.overlayListener.onControlsHidden();
            }
        }
    } // run
    
    final DocumentOverlay owner; 
    
} // PagerHideTask

package com.mirovel.fuze.android.ui;

/**
 * Simple runnable that runs on the UI thread to apply the current scale unless the overlay
 * is locked, and then always notifies the overlay listener.
 */
final class PagerFinishTask implements Runnable {

    PagerFinishTask(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean dynamic = !owner.locked;
        if (dynamic) {
            DocumentOverlay.applyScale(owner, owner.scale, true, null);
        }
        // Unlike PagerHideTask, the listener is notified even when the overlay is locked, so
        // callers always get the callback.
        if (owner.overlayListener != null) {
            owner.overlayListener.onControlsHidden();
        }
    } // run
    
    final DocumentOverlay owner; 
    
} // PagerFinishTask

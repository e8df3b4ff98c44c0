/*
 * Runnable that returns an image panel to its fitted view unless the user is panning, then always
 * notifies the zoom listener.
 */
package com.mirovel.fuze.android.ui;

final class AutoHideRetryTask implements Runnable {

    final ImageViewerPanel owner;

    AutoHideRetryTask(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final void run() {
        if (!owner.panning) {
            ImageViewerPanel.resetPosition(owner);
            owner.fitToScreen(false, true);
        }

        // The listener is optional, so it is null-checked, and it runs whether or not the view was
        // reset.
        if (owner.zoomListener != null) {
            owner.zoomListener.onComplete();
        }
    }
}

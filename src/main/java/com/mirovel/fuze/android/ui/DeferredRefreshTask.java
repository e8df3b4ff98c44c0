/*
 * Runnable that clears the image panel's panning state and then redraws it.
 */
package com.mirovel.fuze.android.ui;

final class DeferredRefreshTask implements Runnable {

    final ImageViewerPanel owner;

    DeferredRefreshTask(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final void run() {
        ImageViewerPanel.resetPanning(owner);
        owner.updateDisplay();
    }
}

/*
 * Posted by DocumentViewer.onHide to run later on the main thread. Unless the user controls are
 * shown, it recentres the page at the current scale and refreshes the markup layer.
 */
package com.mirovel.fuze.android.ui;

/**
 * Deferred layout action runnable.
 */
final class DeferredLayoutRunnable implements Runnable {
    final DocumentViewer viewer;

    DeferredLayoutRunnable(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        if(!viewer.controlsShown) {
            viewer.applyZoom(viewer.baseScale, true, null);
            if (viewer.markupView != null) {
                viewer.markupView.refresh();
            }
        }
    }
}

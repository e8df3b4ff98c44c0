/*
 * Posted by DocumentViewer.onShow. It recentres the page at the current scale only when controls
 * are hidden, but always refreshes the markup layer if one exists.
 */
package com.mirovel.fuze.android.ui;

/**
 * Deferred action runnable.
 */
final class DeferredRefreshRunnable implements Runnable {
    final DocumentViewer viewer;

    DeferredRefreshRunnable(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        if (!viewer.controlsShown){
            viewer.applyZoom(viewer.baseScale, true, null);
        }
        if (viewer.markupView != null) {
            viewer.markupView.refresh();
        }
    }
}

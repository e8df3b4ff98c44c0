/*
 * Posted by the DocumentViewer constructor to the main looper; it builds the viewer's layout with
 * onBell and then calls updateProgress.
 */
package com.mirovel.fuze.android.ui;

/**
 * Runnable to initialize a view.
 */
final class DocumentViewerInitRunnable implements Runnable {
    final DocumentViewer viewer;

    DocumentViewerInitRunnable(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        viewer.onBell();
        viewer.updateProgress();
    }
}

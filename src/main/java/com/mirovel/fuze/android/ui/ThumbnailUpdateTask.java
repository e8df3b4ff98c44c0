/*
 * Runnable that the loader posts to the UI thread so the adapter rebinds its rows and shows the
 * new thumbnail.
 */
package com.mirovel.fuze.android.ui;

final class ThumbnailUpdateTask implements Runnable {
    
    ThumbnailUpdateTask(ThumbnailLoaderThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        thread.activity.adapter.notifyDataSetChanged();
    }
    
    final ThumbnailLoaderThread thread;

} // ThumbnailUpdateTask

/*
 * ThumbnailLoader posts this so that the adapter's notifyDataSetChanged runs on the UI thread
 * after each stored thumbnail.
 */
package com.mirovel.fuze.android.ui;

final class NotifyDataSetRunnable implements Runnable
{
    final ThumbnailLoader loader;

    NotifyDataSetRunnable(ThumbnailLoader thumbnailloader)
    {
        loader = thumbnailloader;
    }

    public final void run()
    {
        loader.activity.adapter.notifyDataSetChanged();
    }
}

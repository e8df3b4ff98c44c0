/*
 * Runs on the UI thread to empty the screen-sharing media container.
 */
package com.mirovel.fuze.android.ui;

final class ClearViewsForText implements Runnable
{
    final ScreenSharingView owner;

    ClearViewsForText(final ScreenSharingView screenSharingView)
    {
        owner = screenSharingView;
    }

    @Override
    public final void run()
    {
        if (owner.mediaContainer != null)
        {
            owner.mediaContainer.removeAllViews();
        }
        // The notify comes after the removal, so a thread waiting in setClipboardText for the
        // container to empty can continue.
        synchronized (owner)
        {
            owner.notifyAll();
        }
    }
}

/*
 * Main-thread task that makes a new frame current and redraws it, rebuilding the layout first if
 * the container was emptied.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;

final class ShowBitmapTask implements Runnable
{
    final Bitmap bitmap;
    final ScreenSharingView owner;

    ShowBitmapTask(final ScreenSharingView screenSharingView, final Bitmap bitmapToShow)
    {
        owner = screenSharingView;
        bitmap = bitmapToShow;
    }

    @Override
    public final void run()
    {
        owner.currentBitmap = bitmap;
        if (owner.mediaContainer.getChildCount() == 0)
        {
            owner.setupView();
        }
        // A zoom other than the fit (not -1 and not minScale) is kept and recentred; otherwise
        // baseScale is reset to -1, so fitImage recomputes the fit.
        if ((owner.baseScale != -1) && (owner.baseScale != owner.minScale))
        {
            owner.zoomTo(true, owner.baseScale, true, false, null);
        }
        else
        {
            // restore original zoom state
            owner.baseScale = -1;
            owner.fitImage(false);
            owner.setBitmap(owner.sourceBitmap);
            owner.setScroll(-1, -1);
        }
    }
}

/*
 * Main-thread task posted by onBell. With no scale chosen yet (baseScale -1), it fits the frame to
 * the container; otherwise it redraws at the current, clamped scale without moving the offsets.
 */
package com.mirovel.fuze.android.ui;

final class FitOnOpenTask implements Runnable
{
    final ScreenSharingView view;

    FitOnOpenTask(final ScreenSharingView screenSharingView)
    {
        view = screenSharingView;
    }

    @Override
    public final void run()
    {
        if (view.baseScale == -1)
        {
            view.fitImage(true);
            view.setBitmap(view.sourceBitmap);
            view.setScroll(-1, -1);
        }
        else
        {
            view.zoomTo(true, view.baseScale, false, true, null);
        }
    }
}

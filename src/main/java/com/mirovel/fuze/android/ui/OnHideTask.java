/*
 * Main-thread task that refits the current frame to the container without changing an already
 * chosen scale.
 */
package com.mirovel.fuze.android.ui;

final class OnHideTask implements Runnable
{
    final ScreenSharingView view;

    OnHideTask(final ScreenSharingView screenSharingView)
    {
        view = screenSharingView;
    }

    @Override
    public final void run()
    {
        view.fitImage(true);
    }
}

/*
 * Main-thread task that hides the frame image and the cursor, then passes the text to the view's
 * showText, finishing the switch to text started by setClipboardText.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ShowTextTask implements Runnable
{
    final String text;
    final ScreenSharingView owner;

    ShowTextTask(final ScreenSharingView screenSharingView, final String textToShow)
    {
        owner = screenSharingView;
        text = textToShow;
    }

    @Override
    public final void run()
    {
        owner.imageView.setVisibility(View.GONE);
        owner.cursorView.setVisibility(View.GONE);
        owner.showText(text);
    }
}

/*
 * Runs on the UI thread after showMessage has dropped the bitmaps. It hides the frame and cursor
 * views and has the overlay show the disconnect message.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ShowMessageTask implements Runnable {
    final String message;
    final ScreenShareView owner;

    ShowMessageTask(ScreenShareView screen, String message) {
        this.owner = screen;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.imageView.setVisibility(View.GONE);
        this.owner.cursorView.setVisibility(View.GONE);
        this.owner.showDisconnected(this.message);
    }
}

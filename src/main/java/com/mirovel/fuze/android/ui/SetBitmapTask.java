/*
 * Installs a new shared-screen frame on the UI thread and rebuilds the layout if it was cleared.
 * In fit mode, or while still at the fit scale, the fit is recomputed for the frame's size.
 * Otherwise the current zoom is reapplied and the frame is centred.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;

final class SetBitmapTask implements Runnable {
    final Bitmap bitmap;
    final ScreenShareView owner;

    SetBitmapTask(ScreenShareView screen, Bitmap bitmap) {
        this.owner = screen;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.owner.screenBitmap = this.bitmap;
        if (this.owner.contentContainer.getChildCount() == 0) {
            this.owner.createView();
        }
        // Staying at the fit scale keeps fit mode, so a frame of a different size still fills the
        // container.
        if (this.owner.scale == -1.0d || this.owner.scale == this.owner.fitScale) {
            this.owner.scale = -1.0d;
            this.owner.resetZoom(false);
            this.owner.setSourceBitmap(this.owner.sourceBitmap);
            this.owner.setCursorPosition(-1, -1);
            return;
        }
        this.owner.applyZoom(true, this.owner.scale, true, false, null);
    }
}

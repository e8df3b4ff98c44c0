/*
 * Rebuilds the cursor overlay image on the UI thread to match the view's current zoom. The old
 * scaled copy is recycled, unless it is the source image itself. At any scale other than 1, a new
 * copy is drawn through a scale matrix; at scale 1, the bitmap passed in is shown directly.
 * Keeping scaledBitmap null at scale 1 is the condition that setCursorPosition checks.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

final class ScaledBitmapTask implements Runnable {
    final Bitmap bitmap;
    final ScreenShareView owner;

    ScaledBitmapTask(ScreenShareView screen, Bitmap bitmap) {
        this.owner = screen;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Skipped until the cursor view exists and the source image has not been recycled.
        if (this.owner.cursorView != null && this.owner.sourceBitmap != null && !this.owner.sourceBitmap.isRecycled()) {
            if (!(this.owner.scaledBitmap == null || this.owner.scaledBitmap == this.owner.sourceBitmap)) {
                this.owner.scaledBitmap.recycle();
                this.owner.scaledBitmap = null;
                System.gc();
            }
            if (this.owner.scale != 1.0d) {
                Matrix matrix = new Matrix();
                // For example, scale 2 turns a 16x16 cursor into a 32x32 copy.
                matrix.postScale((float) this.owner.scale, (float) this.owner.scale);

                try {
                    this.owner.scaledBitmap = Bitmap.createBitmap(this.owner.sourceBitmap, 0, 0, this.owner.sourceBitmap.getWidth(), this.owner.sourceBitmap.getHeight(), matrix, false);
                } catch (Exception e) {
                    // If the copy throws, the error is printed and the cursor view's image is left
                    // as it was.
                    System.err.println(e.toString());
                    return;
                }
                this.owner.cursorView.setImageBitmap(this.owner.scaledBitmap);
            } else {
                this.owner.cursorView.setImageBitmap(this.bitmap);
            }
        }
    }
}

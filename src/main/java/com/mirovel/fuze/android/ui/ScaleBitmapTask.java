/*
 * Main-thread task that puts the view's source frame into the cursor image view at the view's
 * current baseScale, either as a new matrix-scaled copy or, at scale 1, as the bitmap it was
 * given.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

final class ScaleBitmapTask implements Runnable
{
    final Bitmap bitmap;
    final ScreenSharingView owner;

    ScaleBitmapTask(final ScreenSharingView screenSharingView, final Bitmap bitmapToScale)
    {
        owner = screenSharingView;
        bitmap = bitmapToScale;
    }

    @Override
    public final void run()
    {
        // Skips when the cursor view is not set up or the source is missing or recycled, because
        // createBitmap needs a live source.
        if (owner.cursorView != null && owner.sourceBitmap != null && !owner.sourceBitmap.isRecycled())
        {
            // The old scaled copy is recycled only when it is a distinct object, so the source
            // itself is never recycled here.
            if (owner.scaledBitmap != null && owner.scaledBitmap != owner.sourceBitmap)
            {
                owner.scaledBitmap.recycle();
                owner.scaledBitmap = null;
                System.gc();
            }
            if (owner.baseScale != 1)
            {
                final Matrix matrix = new Matrix();
                matrix.postScale((float)owner.baseScale, (float)owner.baseScale);
                try
                {
                    owner.scaledBitmap = Bitmap.createBitmap(owner.sourceBitmap, 0, 0, owner.sourceBitmap.getWidth(), owner.sourceBitmap.getHeight(),
                        matrix, false);
                }
                catch (final Exception e)
                {
                    System.err.println(e.toString());
                    return;
                }
                owner.cursorView.setImageBitmap(owner.scaledBitmap);
            }
            else
            {
                owner.cursorView.setImageBitmap(bitmap);
            }
        }
    }
}

package com.mirovel.fuze.android.ui;

import android.graphics.Matrix;

/**
 * Runnable that applies a matrix it was given to the image panel's ImageView and forces a redraw.
 */
final class MatrixApplyTask implements Runnable {

    final ImageViewerPanel owner;
    final Matrix matrix;

    MatrixApplyTask(final ImageViewerPanel panel,
                    final Matrix transform) {
        owner = panel;
        matrix = transform;
    }

    @Override
    public final void run() {
        owner.imageView.setImageMatrix(matrix);
        // Without invalidate the new matrix would not be drawn until something else redraws the
        // view.
        owner.imageView.invalidate();
    }
}

/*
 * Moves the cursor overlay on the UI thread by setting its left and top padding to the position
 * that setCursorPosition computed.
 */
package com.mirovel.fuze.android.ui;

final class CursorPaddingTask implements Runnable {
    final ScreenShareView owner;
    final int x;
    final int y;

    CursorPaddingTask(ScreenShareView screen, int paddingLeft, int paddingTop) {
        owner = screen;
        x = paddingLeft;
        y = paddingTop;
    }

    @Override
    public final void run() {
        // Does nothing until createView has found both image views.
        if (owner.cursorView != null && owner.imageView != null) {
            owner.cursorView.setPadding(x, y, 0, 0);
        }
    }
}

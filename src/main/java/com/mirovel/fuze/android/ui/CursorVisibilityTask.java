/*
 * Shows or hides the cursor overlay on the UI thread; hiding uses GONE, so the cursor takes no
 * layout space.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.logging.Logger;

final class CursorVisibilityTask implements Runnable {
    final boolean visible;
    final ScreenShareView owner;

    CursorVisibilityTask(ScreenShareView screen, boolean isVisible) {
        owner = screen;
        visible = isVisible;
    }

    @Override
    public final void run() {
        // Does nothing before createView has found the cursor view.
        if (owner.cursorView != null) {
            Logger.log("SS - setCursorVisible 1: " + visible);
            owner.cursorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

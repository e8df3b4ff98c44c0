/*
 * Shows the dialog passed in whenever the chat overlay view is tapped; ChatOverlay attaches one
 * instance to its view in its constructor.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Overlay dialog on click listener.
 */
final class ChatOverlayDialogClickListener implements View.OnClickListener {
    final ChatOverlay overlay;
    final Dialog dialog;

    ChatOverlayDialogClickListener(ChatOverlay overlay, Dialog dialog){
        this.overlay = overlay;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.show();
    }
}

/*
 * Broadcast receiver that leaves panning mode and resets the image panel in the same way as the
 * hide button.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class PanelHideReceiver extends BroadcastReceiver {

    final ImageViewerPanel owner;

    PanelHideReceiver(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        // Acts only when the panel is panning and panning is enabled; otherwise there is nothing
        // to undo and the broadcast is dropped.
        if (owner.panning && ImageViewerPanel.isPanEnabled()) {
            owner.panning = false;
            owner.userControlButton.setVisibility(View.GONE);

            owner.offsetX = 0.0f;
            owner.offsetY = 0.0f;

            owner.reset();
        }
    }
}

/*
 * Click handler that takes the image panel out of panning mode, hides its control button, zeroes
 * the pan offsets and resets the view.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class PanelHideClickListener implements View.OnClickListener {

    final ImageViewerPanel owner;

    PanelHideClickListener(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final void onClick(final View view) {
        owner.panning = false;
        owner.userControlButton.setVisibility(View.GONE);

        // Offsets are zeroed before reset is called, so reset starts from no offset.
        owner.offsetX = 0.0f;
        owner.offsetY = 0.0f;

        owner.reset();
    }
}

package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Simple inner class that resets the overlay's offsets and scale on click.
 */
final class PagerResetClickListener implements View.OnClickListener {

    PagerResetClickListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Any scaling in progress is stopped first so it cannot overwrite the values reset below.
        DocumentOverlay.cancelScaling(owner);

        //-- Reset buttons and button values
        owner.resetButton.setVisibility(View.GONE);
        owner.offsetX = 0.0f;
        owner.offsetY = 0.0f;
        // Both scale fields are set to -1 together before applyLayout reads them.
        owner.lastScale = -1;
        owner.scale = -1;
        owner.applyLayout();

    } // onClick

    final DocumentOverlay owner;

} // PagerResetClickListener

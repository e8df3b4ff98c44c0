/*
 * Runs once on the main thread to position an AudioConferenceOverlay's panel. It detaches the
 * panel from any current parent, sets the parent's padding and adds the panel to the parent.
 */
package com.mirovel.fuze.android.ui;

import android.view.ViewGroup;

final class AudioConferencePlacer implements Runnable {
    final AudioConferenceOverlay owner;

    AudioConferencePlacer(AudioConferenceOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // addView rejects a child that already has a parent, so any earlier parent is dropped
        // first.
        if (owner.rootView.getParent() != null) {
            ((ViewGroup)owner.rootView.getParent()).removeView(owner.rootView);
        }
        int actualWidthShift = 360;
        // Left padding places the panel 360 px from the parent's right edge. For example, a width
        // of 800 gives a left padding of 440, and it goes negative if the parent is narrower than
        // 360.
        int wid = owner.parent.getWidth() - actualWidthShift;

        // Height offsets are hard coded per mode.
        switch (owner.mode) {
        case 1:
            // For example, a parent height of 1280 gives a top padding of 940 in modes 1 and 3,
            // and 1010 in mode 2. Any other mode leaves the padding unchanged.
            owner.parent.setPadding(wid, owner.parent.getHeight() - 340, 0, 0);
            break;
        case 2:
            owner.parent.setPadding(wid, owner.parent.getHeight() - 270, 0, 0);
            break;
        case 3:
            owner.parent.setPadding(wid, owner.parent.getHeight() - 340, 0, 0);
            break;
        }
        
        owner.parent.addView(owner.rootView);
    }
}

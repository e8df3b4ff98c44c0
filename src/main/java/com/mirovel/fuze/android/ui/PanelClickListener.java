/*
 * A click listener for the available-content panel body. Its handler is empty, so taps on the
 * panel do nothing.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
    final AvailableContentPanel panel;

    PanelClickListener(AvailableContentPanel availableContentPanel) {
        panel = availableContentPanel;
    }
    public final void onClick(View view) {
    }
}

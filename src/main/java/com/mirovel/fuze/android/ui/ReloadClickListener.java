package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Button click listener that dismisses the join dialog and shows the phone number entry.
 */
final class ReloadClickListener implements View.OnClickListener {
    final BaseActivity viewer;

    ReloadClickListener(BaseActivity viewer) {
        this.viewer = viewer;
    }

    /**
     * Closes the join dialog before showing phone number entry, so entry replaces the dialog.
     */
    @Override
    public final void onClick(View view) {
        viewer.dismissJoinDialog();
        viewer.showPhoneNumberEntry();
    }
}

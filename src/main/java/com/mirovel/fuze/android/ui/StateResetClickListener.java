package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Button click listener that dismisses the join dialog.
 */
final class StateResetClickListener implements View.OnClickListener {
    final BaseActivity viewer;

    StateResetClickListener(BaseActivity viewer) {
        this.viewer = viewer;
    }

    /**
     * Only dismisses the join dialog; unlike FitPageClickListener, join state is left as is.
     */
    @Override
    public final void onClick(View view) {
        viewer.dismissJoinDialog();
    }
}

package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Button click listener that dismisses the join dialog and resets the join state.
 */
final class FitPageClickListener implements View.OnClickListener {
    final BaseActivity viewer;

    FitPageClickListener(BaseActivity viewer) {
        this.viewer = viewer;
    }

    /**
     * Dismisses the join dialog first, then resets join state through the static BaseActivity
     * helper.
     */
    @Override
    public final void onClick(View view) {
        viewer.dismissJoinDialog();
        BaseActivity.resetJoinState(viewer);
    }
}

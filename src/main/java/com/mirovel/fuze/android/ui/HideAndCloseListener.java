/*
 * On click, closes the activity's call dialog and then shows the connecting state.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class HideAndCloseListener implements View.OnClickListener {
    final BaseActivity activity;

    HideAndCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissCallDialog();
        activity.showConnecting();
    }
}

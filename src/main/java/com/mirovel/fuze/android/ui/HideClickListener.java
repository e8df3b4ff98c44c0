/*
 * On click, closes the activity's call dialog and does nothing else.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    final BaseActivity activity;

    HideClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissCallDialog();
    }
}

/*
 * On click, closes the call dialog and opens the phone-number dialog.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

final class HideAndToggleListener implements View.OnClickListener {
    final BaseActivity activity;

    HideAndToggleListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissCallDialog();
        // The flag is the negation of the focused meeting's isRemote. It stays false when the
        // controller or the focused meeting is null.
        boolean isRemote = false;
        ControlHost focusPeekFuze = FuzeMobile.getInstance().getPlaybackController();
        if (focusPeekFuze != null) {
            if (focusPeekFuze.getFocusedItem() != null) {
                isRemote = !focusPeekFuze.getFocusedItem().isRemote();
            }
        }
        activity.showPhoneNumberDialog(isRemote);
    }
}

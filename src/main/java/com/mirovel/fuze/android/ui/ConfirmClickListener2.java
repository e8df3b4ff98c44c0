/*
 * Handles a click on a dialog button. It leaves the meeting through the status service, cancels
 * the dialog, then asks the content panel to finish using the stored host string.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class ConfirmClickListener2 implements View.OnClickListener {
    final ActiveContentPanel activity;
    final String host;
    final Dialog dialog;

    ConfirmClickListener2(final ActiveContentPanel activity, final Dialog dialog, final String host) {
        this.activity = activity;
        this.dialog = dialog;
        this.host = host;
    }

    public final void onClick(View v) {
        // The meeting is left before the dialog closes and the panel finishes, so the status
        // service is told even though the activity goes away next.
        FuzeMobile.getInstance().getStatusService().leaveMeeting();
        dialog.cancel();
        activity.finishActivity(host);
    }
}

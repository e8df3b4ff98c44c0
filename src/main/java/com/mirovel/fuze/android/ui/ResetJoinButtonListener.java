/*
 * Positive button of the lookup-failure alert: re-enables the join button, restores its label and
 * closes the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.R;

final class ResetJoinButtonListener implements DialogInterface.OnClickListener {
    final JoinMeetingReceiver receiver;

    ResetJoinButtonListener(JoinMeetingReceiver receiver) {
        this.receiver = receiver;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The activity is reached through the receiver that built the alert.
        this.receiver.activity.joinButton.setEnabled(true);
        this.receiver.activity.joinButton.setText(this.receiver.activity.getString(R.string.TEXT_JOIN_MEETING));
        dialog.dismiss();
    }
}

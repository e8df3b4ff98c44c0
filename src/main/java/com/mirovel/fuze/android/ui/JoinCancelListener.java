/*
 * Handles cancelling the join-by-number dialog by disconnecting the session controller and
 * unregistering the activity's pending result receiver.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class JoinCancelListener implements DialogInterface.OnCancelListener {
    final FuzeJoinByNumberActivity activity;

    JoinCancelListener(FuzeJoinByNumberActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the join dialog disconnects the controller and unregisters resultReceiver.
     */
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ((FuzeMobile) this.activity.getApplication()).getController().disconnect();
        // Unregistering here stops a later lookup broadcast from acting after the user gave up;
        // the field itself is left set.
        this.activity.broadcastManager.unregisterReceiver(this.activity.resultReceiver);
        dialog.dismiss();
    }
}

/*
 * Tears the call down when the dialog is cancelled. It releases the data source, unregisters the
 * activity's SIP call receiver, runs cleanupCall and then the static onPlaceholder hook, in that
 * order.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    CancelDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        FuzeMobile.getInstance().getController().getDataSource().release();
        activity.broadcastManager.unregisterReceiver(activity.sipCallReceiver);
        activity.cleanupCall();
        BaseActivity.onPlaceholder();
    }
}

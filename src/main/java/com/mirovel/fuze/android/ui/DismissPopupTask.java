/*
 * Closes the upload dialog if it exists and is showing, stops listening for upload broadcasts and
 * tells the activity that the dialog is gone.
 */
package com.mirovel.fuze.android.ui;

final class DismissPopupTask implements Runnable {

    DismissPopupTask(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.uploadDialog != null) {
            // The showing check keeps a repeated or late run from unregistering and notifying
            // twice.
            if (activity.uploadDialog.isShowing()) {
                activity.uploadDialog.dismiss();
                activity.getBroadcastManager().unregisterReceiver(activity.uploadReceiver);
                FuzeHomeActivity.onUploadDialogDismissed(activity);
            } // if
        } // if
    }
    
    final FuzeHomeActivity activity;

} // DismissPopupTask

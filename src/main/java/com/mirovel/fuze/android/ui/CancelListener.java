/*
 * Cancel handler for the upload dialog. Unless it was built to keep the session, it stops
 * receiving upload broadcasts and cancels the playback controller's upload session. In every case
 * it then dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class CancelListener implements DialogInterface.OnCancelListener {
    
    CancelListener(FuzeHomeActivity activity, boolean keepSession) {
        this.activity = activity;
        this.keepSession = keepSession;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        
        //-- Unregister for receiving notifications from the upload service
        if (!this.keepSession) {
            activity.getBroadcastManager().unregisterReceiver(activity.uploadReceiver);
            ((FuzeMobile)(activity.getApplication())).getPlaybackController().getUploadSession().cancel();
        } // if
        dialog.dismiss();
    } // onCancel
    
    final FuzeHomeActivity activity;
    /**
     * True leaves the receiver registered and the upload session running.
     */
    final boolean keepSession;

} // CancelListener

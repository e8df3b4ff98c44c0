/*
 * Confirm handler for leaving a meeting: it closes the dialog, then ends the current meeting
 * through the playback controller.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class ConfirmLeaveListener implements android.content.DialogInterface.OnClickListener {
    
    ConfirmLeaveListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }
    
    //-- DialogInterface.OnClickListener implementation
    //--=== -=_=-

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // False is the value the end-meeting popover passes when its end-audio toggle is
        // unchecked.
        FuzeMobile.getInstance().getPlaybackController().endMeeting(false);
    } // onClick
    
    //-- Properties
    //--=== -=_=-

    final FuzeHomeActivity activity;

} // ConfirmLeaveListener

// End of File

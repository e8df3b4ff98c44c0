/*
 * Confirm handler that removes the meeting with the stored id through the playback controller,
 * then dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class RemoveMeetingListener implements android.content.DialogInterface.OnClickListener {
    
    RemoveMeetingListener(FuzeHomeActivity activity, String meetingId) {
        this.activity = activity;
        this.meetingId = meetingId;
    }
    
    //-- DialogInterface.OnClickListener implementation
    //--=== -=_=-

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Removal runs before dismiss, so an exception from removeMeeting leaves the dialog open.
        FuzeMobile.getInstance().getPlaybackController().removeMeeting(this.meetingId);
        dialog.dismiss();
    } // onClick
    
    //-- Properties
    //--=== -=_=-

    final FuzeHomeActivity activity;
    /**
     * This id is captured when the listener is built, and the click acts on it, not on any later
     * selection.
     */
    final String meetingId;

} // RemoveMeetingListener

// End of File

package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Listens for cancel clicks to dismiss the dialog
 *
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    /**
     * The parent panel for this listener
     */
    final MeetingInfoPanel panel;

    
    /**
     * Creates a new instance for the given parent panel
     * 
     * @param p The parent panel
     */
    DismissDialogListener2(MeetingInfoPanel p) {
        this.panel = p;
    }

    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(
     * android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Closing the dialog is the only effect; nothing is removed.
        dialog.dismiss();
    }
}

/*
 * Button handler for a retry dialog on the active content panel. After closing the dialog, it
 * either disconnects the primary control or leaves the meeting.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class RetryDismissListener implements DialogInterface.OnClickListener {
    
	final ActiveContentPanel host;
	
    RetryDismissListener(ActiveContentPanel owner) {
        
    	host = owner;
    	
    }

    public final void onClick(DialogInterface dialog, int which) {
        
    	dialog.dismiss();

    	// Disconnect only when the primary control reports state 3 and is still connected; every
    	// other case leaves through the panel's meeting manager.
    	if (FuzeMobile.getInstance().getPrimaryControl().getState() == 3 &&
    		FuzeMobile.getInstance().getPrimaryControl().isConnected()) {
    		
    		FuzeMobile.getInstance().getPrimaryControl().disconnect();
    		
    	}
    	else {
    		
    		host.meetingManager.leave();
    		
    	}
    }
}

package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Empty handler; registering it makes the info view consume its own clicks.
 */
final class InfoClickListener implements View.OnClickListener {	
	final ChatController owner;

	InfoClickListener (ChatController owner) {
		this.owner = owner;
	}

    @Override
    public final void onClick(View v) {
    		// do nothing - clicks on the info screen are consumed here
    }

}

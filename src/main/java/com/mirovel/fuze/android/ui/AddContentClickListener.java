/*
 * Handles taps on the add content button: only when the home activity allows a new action, it
 * clears the playback selection's current item and opens the owner's file chooser.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/*
 * Click listener for the add content button
 */

final class AddContentClickListener implements
		View.OnClickListener {
	
	final ContentPanel owner;

	AddContentClickListener(ContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (FuzeHomeActivity.canStartAction())
		{
			FuzeMobile.getInstance().getPlaybackController().getSelectionState().setCurrentItem(null);
			owner.activity.openFileChooser((String) null);
		}
	}		
}

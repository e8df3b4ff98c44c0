/*
 * Stores the record dialog's choices and closes RecordMeetingActivity with RESULT_OK.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class RecordSaveClickListener implements View.OnClickListener
{
	final RecordMeetingActivity activity;

	RecordSaveClickListener(RecordMeetingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Reads the toggle and the description from the activity's fields; the playback controller
		// must exist, or this throws.
		FuzeMobile.getInstance().getPlaybackController().setMessage(activity.toggleButton.isChecked(), activity.descriptionEdit.getText().toString());

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}

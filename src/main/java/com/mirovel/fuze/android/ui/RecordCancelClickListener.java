/*
 * Closes RecordMeetingActivity with RESULT_CANCELED; unlike the save listener, it never calls
 * setMessage on the playback controller.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.view.View;

final class RecordCancelClickListener implements View.OnClickListener
{
	final RecordMeetingActivity	activity;
	
	RecordCancelClickListener(RecordMeetingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}

/*
 * Closes the recipient picker when a meeting-ended broadcast arrives.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingEndedDialogReceiver extends BroadcastReceiver
{
	final SendToDialog dialog;
	private Activity activity;

	public MeetingEndedDialogReceiver(SendToDialog argDialog,
			Activity activity)
	{
		dialog = argDialog;
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// State is set before dismissing because SendToDismissListener reads it during the
		// dismissal and then takes the meeting-ended branch.
		dialog.state = SendToDialog.RESULT_MEETING_ENDED;
		dialog.dismiss();
	}

}

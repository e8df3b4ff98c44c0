/*
 * Dialog button handler that readies the join screen for another attempt: it re-enables the
 * activity's join button, restores its join label, and dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.R;

final class RetryJoinListener
	implements DialogInterface.OnClickListener
{
	final JoinMeetingReceiver receiver;
	
	RetryJoinListener(JoinMeetingReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		receiver.activity.joinButton.setEnabled(true);
		receiver.activity.joinButton.setText(receiver.activity.getString(R.string.TEXT_JOIN_MEETING));
		dialog.dismiss();
	}
}

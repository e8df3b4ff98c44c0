/*
 * Reacts to SendToDialog closing on behalf of ChatDialog. A selected result refreshes the chat
 * target header and requests the soft keyboard for the chat input. A meeting-ended result opens
 * FuzeHomeActivity when the home activity isn't running, then closes the chat dialog as well.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.os.Handler;

import com.mirovel.fuze.android.FuzeMobile;

import android.content.Intent;

/*
 * handles the dismissal of the SendTo dialog
 */
final class SendToDismissListener implements DialogInterface.OnDismissListener
{

	final ChatDialog dialog;

	SendToDismissListener(ChatDialog argDialog)
	{
		dialog = argDialog;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public final void onDismiss(DialogInterface dialogInterface)
	{
		if (dialog.sendToDialog.getState() == SendToDialog.RESULT_TARGET_SELECTED)
		{
			dialog.refreshTarget();

			// show the soft keyboard for the chat text on the main looper
			Handler mHandler = new Handler(dialog.context.getMainLooper());
			// Posted rather than run now, so it runs on the main thread after this dismiss
			// callback returns.
			mHandler.post(new ShowSoftInputRunnable(this));
		}
		else if (dialog.sendToDialog.getState() == SendToDialog.RESULT_MEETING_ENDED)
		{
			if (!FuzeMobile.getInstance().getController()
					.isHomeActivityRunning())
			{
				Intent homeIntent = new Intent(dialog.context,
						FuzeHomeActivity.class);
				dialog.context.startActivity(homeIntent);
			}
			dialog.dismiss();
		}
	}

}

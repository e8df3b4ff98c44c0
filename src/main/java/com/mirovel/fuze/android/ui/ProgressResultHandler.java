/*
 * Runnable that applies one login progress broadcast, carried in the intent, to the activity's
 * loading dialog. The intent's result code picks the path: 0 updates the dialog's message and
 * percentage, 200 fills the bar and starts a DelayedHomeLauncher thread to open the home screen,
 * and 400 closes the dialog and shows either the account-expired dialog or an error alert.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.mirovel.fuze.android.R;

final class ProgressResultHandler implements Runnable
{
	final ProgressReceiver receiver;
	final Intent intent;

	ProgressResultHandler(ProgressReceiver receiver, Intent intent)
	{
		this.receiver = receiver;
		this.intent = intent;
	};

	@Override
	public final void run()
	{
		// Without a loading dialog the broadcast is dropped; result codes other than 0, 200 and
		// 400 are ignored as well.
		if (receiver.activity.loadingDialog != null)
		{
			// A missing result extra defaults to 0, so it is handled as a progress update.
			int result = intent.getIntExtra("result", 0);
			switch (result)
			{
				case 200:
					receiver.activity.loadingDialog.setProgress(100);

					new DelayedHomeLauncher(this).start();

					break;

				case 400:
					receiver.activity.loadingDialog.dismiss();

					// We were unable to log in
					String message = intent.getStringExtra("message");

					// Check for the account expired message
					if (message != null && message.equalsIgnoreCase(receiver.activity.getString(R.string.TEXT_ACCOUNT_EXPIRED)))
					{
						receiver.activity.showAccountExpiredDialog();
					}
					else
					{
						// Login problem - invalid username or password
						new AlertDialog.Builder(receiver.activity)
							.setMessage((message == null) ? receiver.activity.getString(R.string.TEXT_INVALID_USERNAME_OR_PASSWORD) : message)
							.setPositiveButton(receiver.activity.getString(R.string.TEXT_OK), new DismissDialogListener3(this)).show();
					}

					break;

				case 0:
					String progressMessage = (intent.getCharSequenceExtra("step") != null) ? intent.getCharSequenceExtra("step").toString() : ""; //$NON-NLS-1$ //$NON-NLS-2$
					int progress = intent.getIntExtra("progress", 0);//$NON-NLS-1$

					receiver.activity.loadingDialog.setMessage(progressMessage);
					receiver.activity.loadingDialog.setProgress(progress);
					break;
			}
		}
	}
}

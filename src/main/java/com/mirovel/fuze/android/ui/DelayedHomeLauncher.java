package com.mirovel.fuze.android.ui;

import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Waits half a second on its own thread, then dismisses the loading dialog and opens the home
 * screen when login may proceed.
 */
final class DelayedHomeLauncher extends Thread
{
	final ProgressResultHandler result;

	DelayedHomeLauncher(ProgressResultHandler result)
	{
		this.result = result;
	}

	@Override
	public final void run()
	{
		// Wait a little bit  so that the progress can animate
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		result.receiver.activity.loadingDialog.dismiss();

		// Home opens only if login was not cancelled and the primary control exists with a nonzero
		// connection state; otherwise the activity stays open.
		if( !result.receiver.activity.loginCancelled && FuzeMobile.getInstance().getPrimaryControl() != null && FuzeMobile.getInstance().getPrimaryControl().getConnectionState() != 0 )
		{
			Intent intent = null;
			// there is no room list...
			if (FuzeMobile.getInstance().getStatusService().getRoomList() == null)
			{
				intent = new Intent(result.receiver.activity, FuzeHomeActivity.class);
	
				// Launch the main Fuze home activity
				result.receiver.activity.startActivity(intent);
			}
			else
			{
				intent = new Intent(result.receiver.activity, FuzeHomeActivity.class);
				intent.setAction(FuzeHomeActivity.ACTION_SHOW_ROOM_LIST);

				// Launch the main Fuze home activity
				result.receiver.activity.startActivity(intent);
			}

			// The welcome activity finishes only after the home activity was started.
			result.receiver.activity.finish();
		}
	}
}

/*
 * On click, opens the playback controller's status text as a URI with ACTION_VIEW, started from
 * the host panel's activity.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class ViewUrlClickListener implements View.OnClickListener
{

	final ActiveContentPanel host;

	ViewUrlClickListener(ActiveContentPanel holder)
	{
		host = holder;
	}

	@Override
	public final void onClick(View v)
	{
		// open the account plans page

		String url = FuzeMobile.getInstance().getPlaybackController()
				.getStatusText();
		// The plans page opens in an external viewer.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The viewer starts in a new task rather than on this activity's task.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.activity.startActivity(browserIntent);
	}

}

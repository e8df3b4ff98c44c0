/*
 * Handles a tap on a recipient row. Choosing the everyone row clears the controller's chat target
 * to null, and any other row makes that attendee the target. The list is then refreshed and the
 * dialog dismissed; the dialog's state stays at its default selected value, so
 * SendToDismissListener takes the selected branch.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Attendee2;

final class AttendeeClickListener implements View.OnClickListener
{

	final AttendeeAdapter adapter;
	final int position;

	AttendeeClickListener(AttendeeAdapter argAdapter, int argPosition)
	{
		adapter = argAdapter;
		position = argPosition;
	}

	@Override
	public final void onClick(View v)
	{
		// The position is fixed at construction, so it indexes whatever the vector holds at click
		// time.
		Attendee2 oldTarget = (Attendee2) adapter.dialog.attendees
				.elementAt(position);
		if (oldTarget.getName().equals(
				adapter.dialog.context
						.getString(ResourceIds.everyone)))
		{
			FuzeMobile.getInstance().getPlaybackController().setChatTarget((Attendee2) null);
		}
		else
		{
			FuzeMobile.getInstance().getPlaybackController()
					.setChatTarget(oldTarget);
		}

		adapter.dialog.adapter.notifyDataSetChanged();
		adapter.dialog.dismiss();
	}

}

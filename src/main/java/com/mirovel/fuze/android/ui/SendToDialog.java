/*
 * Recipient picker for ChatDialog. onCreate builds the attendees vector with loadAttendees,
 * filterAttendees and a sort using AttendeeComparator, then shows it through AttendeeAdapter;
 * AttendeeListReceiver repeats those three steps on attendee broadcasts. The state field tells the
 * opener how the dialog closed: it starts as RESULT_TARGET_SELECTED, and
 * MeetingEndedDialogReceiver switches it to RESULT_MEETING_ENDED. Receivers are registered in
 * onCreate and unregistered in onStop.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.DialogLayouts;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.DrawableIds;
import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public final class SendToDialog extends Dialog
{

	Context context;
	/**
	 * Working list shared with the adapter, click listener and comparator. Each loadAttendees call
	 * replaces the vector rather than editing it, so holders read the field each time.
	 */
	Vector attendees;
	protected LocalBroadcastManager broadcastManager;
	Comparator sorter;
	private ListView listView;
	AttendeeAdapter adapter;
	private boolean hostOnly;
	private BroadcastReceiver attendeeListReceiver;
	private BroadcastReceiver meetingEndedReceiver;
	private BroadcastReceiver tabChangedReceiver;
	private TextView titleText;
	/**
	 * How the dialog ended; read through getState by SendToDismissListener.
	 */
	int state;
	// states during the dialog's lifetime
	public static final int RESULT_TARGET_SELECTED = 1;
	public static final int RESULT_MEETING_ENDED = 11;
	/**
	 * Everyone attendee, created once and reused so that every reload inserts the same object.
	 */
	private Attendee2 everyoneEntry;

	public SendToDialog(Context argContext, boolean argHostOnly)
	{
		super(argContext);
		context = argContext;
		hostOnly = argHostOnly;
		// Starts as selected, so any dismissal not caused by the meeting ending is reported as a
		// selection.
		state = RESULT_TARGET_SELECTED;
		broadcastManager = LocalBroadcastManager
				.getInstance(context.getApplicationContext());
	}

	/*
	 * return the status bitmap based on the attendee
	 */
	public static Bitmap statusBitmap(Attendee2 attendee, Context context)
	{
		Bitmap statusBitmap;
		Resources resources = context.getResources();
		// Role is compared case-sensitively, so only exactly Moderator gets moderator icons. A
		// status of disconnected, in any letter case, picks the disconnected variant; any other
		// status, null included, picks the connected one.
		if (attendee.getRole().equals("Moderator"))
		{
			if ("disconnected".equalsIgnoreCase(attendee.getStatus()))
				statusBitmap = BitmapFactory.decodeResource(resources,
						DrawableIds.moderator_disconnected);
			else
				statusBitmap = BitmapFactory.decodeResource(resources,
						DrawableIds.moderator_connected);
		}
		else
		{
			if ("disconnected".equalsIgnoreCase(attendee.getStatus()))
				statusBitmap = BitmapFactory.decodeResource(resources,
						DrawableIds.attendee_disconnected);
			else
				statusBitmap = BitmapFactory.decodeResource(resources,
						DrawableIds.attendee_connected);
		}
		return statusBitmap;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DialogLayouts.send_to_dialog);
		titleText = (TextView) findViewById(DialogViewIds.send_to_title);
		titleText.setText(context
				.getString(ResourceIds.send_to_title));

		listView = (ListView) findViewById(DialogViewIds.send_to_list);
		// Without a playback controller the list, sorter and adapter stay null and no receivers
		// are registered.
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			Meeting meeting = FuzeMobile.getInstance()
					.getPlaybackController().getMeeting();

			attendeeListReceiver = new AttendeeListReceiver(this, meeting);
			meetingEndedReceiver = new MeetingEndedDialogReceiver(this,
					getOwnerActivity());
			tabChangedReceiver = new TabChangedDialogReceiver(this);
			broadcastManager.registerReceiver(attendeeListReceiver, new IntentFilter(
					"Fuze_WEB_ATTENDEES"));
			broadcastManager.registerReceiver(meetingEndedReceiver, new IntentFilter(
					"Fuze_Meeting_Ended"));
			broadcastManager.registerReceiver(tabChangedReceiver, new IntentFilter(
					"fuze-active-tab-changed"));

			loadAttendees();
			filterAttendees();

			sorter = new AttendeeComparator(this);

			// Sorting after filtering puts the everyone entry, inserted at index 0, first and
			// orders the rest.
			Collections.sort(attendees, sorter);

			adapter = new AttendeeAdapter(this);
			listView.setAdapter(adapter);
		}
	}

	/*
	 * load the attendees depending upon host only or not
	 */
	final void loadAttendees()
	{
		// In host-only mode the list starts with only the meeting's host; otherwise it starts with
		// a clone of the meeting's attendees, so removals here don't affect the meeting.
		if (hostOnly)
		{
			attendees = new Vector();
			attendees.addElement(FuzeMobile.getInstance()
					.getPlaybackController().getMeeting().getHost());
		}
		else
		{
			attendees = (Vector) FuzeMobile.getInstance()
					.getPlaybackController().getMeeting().getAttendees().clone();
		}

		// The everyone entry is added only when the controller's current setting is not host-only;
		// this reads the controller, not the hostOnly field.
		if (!FuzeMobile.getInstance().getPlaybackController().isHostOnlyChat())
		{
			if (everyoneEntry == null)
			{
				everyoneEntry = new Attendee2(
						context.getString(ResourceIds.everyone),
						"Attendee");

			}
			attendees.insertElementAt(everyoneEntry, 0);
		}
	}

	/*
	 * removes the local user and every attendee whose status is not
	 * "Attending" from the list
	 */
	final void filterAttendees()
	{
		// Iterates from the end so that removing index i doesn't shift entries still to be
		// visited. Example: with three entries, removing index 1 leaves index 0 next and
		// unchanged.
		for (int i = attendees.size() - 1; i >= 0; i--)
		{
			Attendee2 attendee = (Attendee2) attendees.elementAt(i);

			// remove the local user
			Meeting localMeeting = null;
			if (FuzeMobile.getInstance().getPlaybackController() != null)
			{
				localMeeting = FuzeMobile.getInstance()
						.getPlaybackController().getMeeting();
			}

			// The local user is matched by name. Entries with a null status are kept, and any
			// other status except exactly Attending is removed.
			if (localMeeting != null && localMeeting.getUserName() != null
					&& attendee.getName().equals(localMeeting.getUserName()))
			{
				attendees.remove(i);
			}
			else if ((attendee.getStatus() != null)
					&& !(attendee.getStatus().equals("Attending")))
				attendees.remove(i);
		}
	}

	public final int getState()
	{
		return state;
	}

	@Override
	protected final void onStop()
	{
		super.onStop();
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			// Unregisters under the same controller check used for registration in onCreate.
			broadcastManager.unregisterReceiver(attendeeListReceiver);
			broadcastManager.unregisterReceiver(meetingEndedReceiver);
			broadcastManager.unregisterReceiver(tabChangedReceiver);
		}
	}
}

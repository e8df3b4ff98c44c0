/*
 * Edits a working copy of a meeting while keeping the original for comparison and back navigation,
 * in mode 1 for an existing meeting or mode 2 for scheduling. Constructors set both meetings and
 * the mode, then inflateViews fills the layout from the copy and attachView swaps it into the
 * container; the constructors without the byte argument then make the back button read Cancel.
 * Subject, time and attendee rows open other panels or the invite activity, which return values
 * through the shared copy and a service-feature slot read in refreshInvitees. Save validates the
 * copy, then sends it as new or removes the old message and may resend it.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.meeting.EmailAddress;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Timestamp;

import java.util.Vector;

public final class MeetingEditScreen extends BasePanel implements View.OnClickListener
{
	private View rootView;

	private Button backButton;
	private Button saveButton;

	private TextView subjectValue;
	private TextView infoValue;
	private TextView startValue;
	private TextView endValue;
	private TextView attendeesValue;
	/**
	 * Assigned only when toll-free is enabled; the toggle listener reads it from outside this
	 * class.
	 */
	ToggleButton tollFreeToggle;
	ToggleButton webinarToggle;

	private ViewGroup subjectLayout;
	private ViewGroup dateTimeLayout;
	private ViewGroup attendeesLayout;

	/**
	 * Attendee list as it stood before the invite activity opened, compared against that
	 * activity's result in refreshInvitees.
	 */
	private Vector invitedAttendees;

	/**
	 * Set by toggle changes, by the attendee comparison and by the byte-less constructors; while
	 * true, updateCancelLabel relabels back as Cancel.
	 */
	boolean attendeesChanged;

	/**
	 * The meeting as it was before editing. Changes are made to
	 * {@link #meeting}, a copy of it.
	 * 
	 * @see #onClick(View)
	 */
	private Meeting originalMeeting;

	/**
	 * Represents the changes made to the original meeting.
	 */
	Meeting meeting;

	/**
	 * 1 edits an existing meeting, 2 schedules a meeting.
	 */
	private int mode;

	public MeetingEditScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController,
			Meeting originalMeeting, Meeting newMeeting)
	{
		// Delegates to the mode-1 constructor, then marks the screen changed so back reads Cancel
		// from the start.
		this(container, activity, leftPanelController, originalMeeting, newMeeting, (byte) 0);
		this.attendeesChanged = true;
		this.updateCancelLabel();
	}
	
	public MeetingEditScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController, 
			Meeting originalMeeting, Meeting newMeeting, byte isTest)
	{
		super(container, activity, leftPanelController);
		this.originalMeeting = originalMeeting;
		meeting = newMeeting;
		mode = 1;

		inflateViews();
		attachView();
	}

	/**
	 * Opens the screen in schedule mode.
	 * 
	 * @param meeting the meeting to schedule, or null to start a new one.
	 */
	public MeetingEditScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController,
			Meeting meeting)
	{
		// Delegates to the schedule-mode constructor, then marks the screen changed so back reads
		// Cancel at once.
		this(container, activity, leftPanelController, meeting, (byte) 0);
		this.attendeesChanged = true;
		this.updateCancelLabel();
	}

	public MeetingEditScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController,
			Meeting originalMeeting, byte isTest)
	{
		super(container, activity, leftPanelController);
		// With no meeting given, a blank one is created, taking the history number when the status
		// service has a history.
		if (originalMeeting == null)
		{
			if (FuzeMobile.getInstance().getStatusService() != null &&
					FuzeMobile.getInstance().getStatusService().getHistory() != null)
				this.originalMeeting = new Meeting("", FuzeMobile.getInstance().getStatusService().getHistory().getNumber());
			else
				this.originalMeeting = new Meeting("", "");
			try
			{
				// Both branches edit a clone, so the original stays as it was for the back and
				// sub-panel navigation.
				meeting = (Meeting) this.originalMeeting.clone();
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			this.originalMeeting = originalMeeting;
			try
			{
				meeting = (Meeting) originalMeeting.clone();
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		
		// mode must be set before inflateViews, which reads it to pick the back button label.
		mode = 2;

		inflateViews();
		attachView();

		// The header is retitled for scheduling only after the layout is attached.
		if (mode == 2)
			((TextView) rootView.findViewById(R.id.meetingInfoMeetingTitle))
				.setText(activity.getString(R.string.TEXT_SCHEDULE_MEETING));
	}

	private void inflateViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = layoutInflater.inflate(R.layout.meeting_information_edit, null);

		backButton = (Button) rootView.findViewById(R.id.meetingInfoBackButton);
		backButton.setOnClickListener(this);

		saveButton = (Button) rootView.findViewById(R.id.meetingInfoSaveButton);
		saveButton.setOnClickListener(this);

		// Save is hidden when the meeting being edited is the current message.
		if (FuzeMobile.getInstance().getStatusService() != null &&
				FuzeMobile.getInstance().getStatusService().getCurrentMessage() != null &&
				originalMeeting != null &&
				originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMessage()))
			saveButton.setVisibility(View.GONE);

		subjectValue = (TextView) rootView.findViewById(R.id.meetingInfoSubjectValue);

		infoValue = (TextView) rootView.findViewById(R.id.meetingInfoInfoValue);

		startValue = (TextView) rootView.findViewById(R.id.meetingInfoStartValue);

		endValue = (TextView) rootView.findViewById(R.id.meetingInfoEndValue);

		attendeesValue = (TextView) rootView.findViewById(R.id.meetingInfoAttendeesValue);

		// The toll-free row appears only when the conversation enables toll-free; otherwise the
		// whole row is hidden and no listener is set.
		if (FuzeMobile.getInstance().getStatusService() != null &&
				FuzeMobile.getInstance().getStatusService().getConversation() != null &&
				FuzeMobile.getInstance().getStatusService().getConversation().isTollFreeEnabled())
		{
			tollFreeToggle = (ToggleButton) rootView.findViewById(R.id.displayTollFreeButton);
			// The checked state is loaded before the listener is attached, so loading the value
			// does not mark the screen changed.
			tollFreeToggle.setChecked(meeting.isTollFree());
			tollFreeToggle.setOnCheckedChangeListener(new TollFreeToggleListener(this));
		}
		else
			rootView.findViewById(R.id.meetingInfoTollFreeLayout).setVisibility(View.GONE);

		if (FuzeMobile.getInstance().getStatusService() != null &&
				FuzeMobile.getInstance().getStatusService().getConversation() != null &&
				FuzeMobile.getInstance().getStatusService().getConversation().hasFeature("webinar"))
		{
			webinarToggle = (ToggleButton)rootView.findViewById(R.id.meetingInfoWebinarToggleButton);
			// Webinar mode 1 checks the toggle, again before the listener is attached for the same
			// reason.
			if (meeting.getWebinarMode() == 1)
				webinarToggle.setChecked(true);
			webinarToggle.setOnCheckedChangeListener(new WebinarToggleListener(this));
		}
		else
			rootView.findViewById(R.id.meetingInfoWebinarLayout).setVisibility(View.GONE);

		if (meeting.getSubject() != null)
			subjectValue.setText(meeting.getSubject());

		// Back shows the meeting name only when editing a named meeting; scheduling always shows
		// the meetings label.
		if (meeting.getName() != null && !meeting.getName().equals("") && mode == 1)
			backButton.setText(meeting.getName());
		else
			backButton.setText(activity.getString(R.string.TEXT_MEETINGS));

		if (meeting.getInfo() != null)
			infoValue.setText(meeting.getInfo());

		// With no start time, both time fields stay empty.
		if (meeting.getStartTime() != null)
		{
			Timestamp ct = new Timestamp();
			// A start time in the past moves to the next half or full hour.
			if (meeting.getStartTime().isBefore(ct))
			{
				long t = 0;
				// E.g. at 10:42 the start becomes 10:42 - 42 min + 60 min = 11:00, at 10:12 it
				// becomes 10:30; seconds and millis are kept, not cleared.
				if (ct.getMinute() >= 30)
					t = ct.getMillis() - ct.getMinute() * 60L * 1000 + 60L * 60 * 1000;
				else
					t = ct.getMillis() - ct.getMinute() * 60L * 1000 + 30L * 60 * 1000;

				meeting.setStartTime(new Timestamp(t));
				// The end is reset to 30 minutes after the new start, replacing the original
				// duration.
				meeting.setEndTime(new Timestamp(t + 30L * 60 * 1000));
			}

			startValue.setText(meeting.getStartTime().format2("EEE MMM dd, yyyy hh:mm aa"));
			if (meeting.getStartTime().isSameDate(meeting.getEndTime()))
				endValue.setText(meeting.getEndTime().format2("hh:mm aa"));
			else
				endValue.setText(meeting.getEndTime().format2("EEE MMM dd, yyyy hh:mm aa"));
		}

		// The count comes from getMessageCount; with no attendee list it reads 0 people.
		if (meeting.getAttendees() != null)
			attendeesValue.setText(meeting.getMessageCount() + " " + activity.getString(R.string.TEXT_PEOPLE));
		else
			attendeesValue.setText("0 " + activity.getString(R.string.TEXT_PEOPLE));

		subjectLayout = (ViewGroup) rootView.findViewById(R.id.subjectMeetingInfoLayout);
		subjectLayout.setOnClickListener(this);

		dateTimeLayout = (ViewGroup) rootView.findViewById(R.id.dateTimeLayout);
		dateTimeLayout.setOnClickListener(this);

		attendeesLayout = (ViewGroup) rootView.findViewById(R.id.addAttendeesLayout);
		attendeesLayout.setOnClickListener(this);
	}

	private void attachView()
	{
		container.removeAllViews();
		setContentView((ViewGroup) rootView);
	}

	@Override
	public final void onClick(View v)
	{
		// Scheduling returns home; editing returns to the contact panel of the unchanged original.
		if (v == backButton)
		{

			if (mode == 2)
				controller.showHomePanel(false);
			else
				controller.showContactPanel(originalMeeting);

		} else if (v == saveButton)
		{
			// Checks run in order: subject, both times, start not in the past; the first failure
			// shows its alert and nothing is saved.
			if (meeting.getSubject() == null || meeting.getSubject().trim().equals(""))
				// Tell to add the meeting subject.
				(new AlertDialog.Builder(activity))
						.setMessage(activity.getString(R.string.ALERT_MEETING_SUBJECT_NOT_EMPTY))
						.setPositiveButton(activity.getString(R.string.TEXT_OK), new SubjectEmptyAlertListener(this))
						.show();
			else if (meeting.getStartTime() == null || meeting.getEndTime() == null)
				// Tell to add meeting start time and end time.
				(new AlertDialog.Builder(activity))
						.setMessage(activity.getString(R.string.ALERT_MEETING_START_END_TIME_NOT_EMPTY))
						.setPositiveButton(activity.getString(R.string.TEXT_OK), new TimeEmptyAlertListener(this))
						.show();
			else if (meeting.getStartTime() != null &&
					meeting.getStartTime().isBefore(Timestamp.now()))
				// Cannot schedule meeting in the past.
				(new AlertDialog.Builder(activity))
						.setMessage(activity.getString(R.string.TEXT_CANNOT_SCHEDULE_MEETING))
						.setPositiveButton(activity.getString(R.string.TEXT_OK), new ConflictAlertListener(this))
						.show();
			else
			{
				// Chat mode is All unless a conversation exists and is restricted, in which case
				// it is None.
				MeetingView status = FuzeMobile.getInstance().getStatusService();
				if (status == null || status.getConversation() == null || !status.getConversation().isRestricted())
					meeting.setChatMode("All");
				else
					meeting.setChatMode("None");
				
				if (mode == 2)
				{
					// Schedule mode sends the copy as a new meeting and goes home at once.
					status.trySend(meeting, false);
					
					controller.showHomePanel(false);
				} else
				{
					// Edit mode registers a receiver for the fuze_meeting_updated broadcast before
					// removing the meeting from the status service.
					MeetingUpdateReceiver receiver = new MeetingUpdateReceiver(this);
					IntentFilter filter = new IntentFilter("fuze_meeting_updated");
					activity.registerReceiver(receiver, filter);

					FuzeMobile.getInstance().getStatusService().removeMessage(meeting);

					// Under a restricted conversation the edited meeting is sent to every attendee
					// address; with no attendees nothing is sent.
					if (status.getConversation() != null && status.getConversation().isRestricted())
					{
						int size = meeting.getAttendees() != null ? meeting.getAttendees().size() : 0;

						if (size > 0)
						{
							String[] emails = new String[size];
						
							for (int i = 0; i < size; i++)
								emails[i] = ((EmailAddress) meeting.getAttendees().get(i)).getAddress();

							status.sendToRecipients(true, emails, meeting);
						}
					}
				}
			}
		} else if (v == subjectLayout)
			controller.showDualPanelWithFlag(originalMeeting, meeting, (mode == 2));
		else if (v == dateTimeLayout)
			controller.showPairPanelWithFlag(originalMeeting, meeting, (mode == 2));
		else if (v == attendeesLayout)
		{
			// Snapshots the attendees before the invite activity runs, so refreshInvitees can tell
			// whether the list changed.
			invitedAttendees = meeting.getAttendees() != null ? (Vector) meeting.getAttendees().clone() : null;
			
			Intent intent = new Intent(activity, InviteEmailActivity.class);

		    intent.putExtra("Extra is called from meeting edit", true);

		    // The current list reaches the invite activity through the service-feature slot;
		    // refreshInvitees reads the result back from the same key.
		    FuzeMobile.getInstance().getServiceFeature().putValue("Invite by email meeting invitations", meeting.getAttendees());
		    
		    activity.startActivity(intent);
		}
	}

	@Override
	protected final void refreshInvitees()
	{
		if (attendeesValue != null && meeting != null)
		{
			// A null slot means the invite activity left no list; the count is still redrawn and
			// the slot cleared.
			Vector emails = (Vector) FuzeMobile.getInstance().getServiceFeature().getValue("Invite by email meeting invitations");
			if (emails != null)
			{
				// Changed if there was no snapshot or the sizes differ, e.g. 3 before and 4 after
				// counts as changed without comparing addresses.
				if (invitedAttendees == null || 
						invitedAttendees.size() != emails.size())
					attendeesChanged = true;
				else
				{
					int emailCount = invitedAttendees.size();
					int addressCount = emails.size();
					boolean changed = false;
					// With equal sizes, changed only if some old address is missing from the new
					// list; duplicates can hide a swap, e.g. [a, a] against [a, b] counts as
					// unchanged.
					for (int i = 0; i < emailCount; i++)
					{
						boolean found = false;
						
						EmailAddress ea1 = (EmailAddress) invitedAttendees.elementAt(i);
						for (int j = 0; j < addressCount; j++)
						{
							EmailAddress ea2 = (EmailAddress) emails.elementAt(j);
							if (ea1.equals(ea2))
							{
								found = true;
								break;
							}
						}
						
						if (!found)
						{
							changed = true;
							break;
						}
					}
					
					attendeesChanged = changed;
				}
				
				updateCancelLabel();
				
				meeting.setAttendees(emails);
			}
			
			attendeesValue.setText(meeting.getMessageCount() + " " + activity.getString(R.string.TEXT_PEOPLE));
			
			// Clearing the slot stops a later refresh from applying the same result twice.
			FuzeMobile.getInstance().getServiceFeature().putValue("Invite by email meeting invitations", null);
		}
	}

	/**
	 * Only ever switches the label to Cancel; attendeesChanged turning false later does not
	 * restore the earlier label.
	 */
	final void updateCancelLabel()
	{
		if (attendeesChanged)
			backButton.setText(activity.getString(R.string.TEXT_CANCEL));
	}

	@Override
	protected final void onShow()
	{
		super.onShow();
	}

	@Override
	protected final void onMeetingChanged()
	{
		// Rebuilds only when the original is the current message, which hides Save; the rebuild
		// rereads the working copy, so unsaved edits stay.
		if (originalMeeting != null &&
				originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMessage()))
		{
			inflateViews();
			attachView();
		}			
	}
}

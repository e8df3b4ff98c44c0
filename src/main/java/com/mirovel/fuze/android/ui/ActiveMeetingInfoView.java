/*
 * Builds a floating panel with details of the current meeting from the status service and adds it
 * to a given container. The constructor does all the work: it inflates the layout, fills the text
 * fields and attaches the panel, but only when a current meeting exists. A click on the panel goes
 * to an InfoClickListener bound to this object. As a PanelCallback, onSelected removes the panel
 * from the container again.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Participant;

public final class ActiveMeetingInfoView implements PanelCallback {

	/**
	 * Constructor
	 * 
	 * @param container
	 */
	public ActiveMeetingInfoView(ViewGroup container, FuzeHomeActivity act) {
		this.container = container;
		this.activity = act;
		// When there is no current meeting, nothing is inflated and infoView stays null, so attach
		// must not be called on such an instance.
		meeting = FuzeMobile.getInstance().getStatusService()
				.getCurrentMessage();
		if (meeting != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			infoView = (ViewGroup) inflater.inflate(
					R.layout.active_meeting_info, null);
			infoView.setOnClickListener(new InfoClickListener(this));
			populateFields();
			attach();
		}
	}

	/**
	 * Position the view
	 */
	public void attach() {
		// A view can have only one parent, so it is detached from any earlier parent first; this
		// lets attach run again without addView throwing.
		if (infoView.getParent() != null) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		// Left padding is the container width minus 400 pixels and top padding is 5, which pushes
		// the panel toward the right edge.
		container.setPadding(container.getWidth() - 400, 5, 0, 0);
		// Sizes are raw pixels: 300 by 380 on tablets, 345 by 425 otherwise.
		if (BaseActivity.isTablet(activity)) {
			container.addView(infoView, 300, 380);
		} else {
			container.addView(infoView, 345, 425);
		}

	}

	/**
	 * Assign values to the fields
	 */
	private void populateFields() {
		// The host name is the name of the first moderator whose role is exactly "Moderator"; with
		// no such entry the field stays empty.
		String moderatorName = "";
		int moderatorCount = meeting.getModerators().size();
		for (int i = 0; i < moderatorCount; ++i) {
			if (((Participant) meeting.getModerators().get(i)).getRole()
					.equals("Moderator")) {
				moderatorName = ((Participant) meeting.getModerators().get(i)).getName();
				break;
			}
		}
		((TextView) infoView.findViewById(R.id.activeMeetingInfoHostName))
				.setText(moderatorName);
		((TextView) infoView.findViewById(R.id.activeMeetingInfoTitle))
				.setText(meeting.getName());
		((TextView) infoView.findViewById(R.id.activeMeetingInfoDate))
				.setText(meeting.getStartTime().format("EEE, MMM d, yyyy"));
		((TextView) infoView.findViewById(R.id.activeMeetingInfoHours))
				.setText(meeting.getStartTime().format("hh:mm a")+" - "+meeting.getEndTime().format("hh:mm a"));
		((TextView) infoView.findViewById(R.id.activeMeetingInfoMeetingNum))
				.setText(meeting.getMeetingNumber());
		((TextView) infoView.findViewById(R.id.activeMeetingInfoRoomNumber))
				.setText(meeting.getModeratorCode());
		((TextView) infoView.findViewById(R.id.activeMeetingInfoTollFree))
				.setText(meeting.getPasscode());
		TextView modPin = (TextView) infoView
				.findViewById(R.id.activeMeetingInfoModeratorPin);
		// The moderator pin is shown only before the meeting has started and only when history
		// exists; otherwise the field is cleared.
		if (!meeting.isStarted()
				&& FuzeMobile.getInstance().getStatusService().getHistory() != null) {
			modPin.setText(FuzeMobile.getInstance().getStatusService()
					.getHistory().getModeratorPin());
		} else {
			modPin.setText("");
		}
		((TextView) infoView.findViewById(R.id.activeMeetingInfoTollIntl))
				.setText(meeting.getPhoneNumber());
		// The same conditions plus user type 1 replace the room-number label with the
		// attendee-number text.
		if (!meeting.isStarted()
				&& FuzeMobile.getInstance().getStatusService().getHistory() != null
				&& FuzeMobile.getInstance().getStatusService().getHistory()
						.getUserType() == 1) {
			((TextView) infoView
					.findViewById(R.id.activeMeetingInfoRoomNumberLabel))
					.setText(activity.getString(R.string.TEXT_ATTENDEE_NUMBER));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirovel.fuze.android.ui.PanelCallback#onCancel()
	 */
	@Override
	public void onCancel() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirovel.fuze.android.ui.PanelCallback#onSelected(boolean)
	 */
	@Override
	public boolean onSelected(boolean refresh) {
		// Removes the panel and returns true; a null container only skips the removal.
		if (container != null) {
			container.removeView(infoView);
		}
		return true;
	}

	protected ViewGroup container;
	protected FuzeHomeActivity activity;
	private Meeting meeting;
	private ViewGroup infoView;

}

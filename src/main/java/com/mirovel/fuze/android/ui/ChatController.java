/*
 * Builds and shows a panel with the focused meeting's details: date, title, hours, host, meeting
 * number, URL, dial-in numbers, room number and moderator PIN. The constructor reads the focused
 * item once, inflates a layout, fills it through fillInfo and attaches it with show; onToggle
 * later detaches it. CopyInfoClickListener copies the text these views display, so whatever
 * fillInfo writes, or leaves as the layout default, is what gets copied.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.MeetingController;
import com.mirovel.fuze.android.markup.Attendee2;

public final class ChatController implements StateToggle {
	
	protected FuzeHomeActivity activity;
	protected ViewGroup parent;
	
	private com.mirovel.fuze.android.markup.Meeting meeting;
	/**
	 * Read directly by CopyInfoClickListener; stays null when the constructor found no focused
	 * meeting.
	 */
	ViewGroup infoView;

	public ChatController(ViewGroup parent, FuzeHomeActivity activity) {

		this.parent = parent;
	    this.activity = activity;

	    meeting = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
	    if (meeting != null) {
	    		
		    LayoutInflater li = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    // Both layouts must define every view id that fillInfo and CopyInfoClickListener look
		    // up.
		    if (BaseActivity.isSmallScreen(this.activity)) {
		    	infoView = (ViewGroup)li.inflate(R.layout.active_meeting_info_phone, null);
		    } else {
		    	infoView = (ViewGroup)li.inflate(R.layout.active_meeting_info, null);
		    }
		    
		    // InfoClickListener's onClick is empty, so taps on the panel are consumed instead of
		    // reaching views underneath.
		    infoView.setOnClickListener(new InfoClickListener (this));
		    fillInfo();
			    
			show();
	    }
	}

	/**
	 * Ignores the show flag: any toggle removes the panel from the parent and reports the toggle
	 * as handled by returning true.
	 */
	@Override
	public final boolean onToggle(boolean show) {
		if (parent != null)
			parent.removeView(infoView);
		return true;
	}

	@Override
	public final boolean isActive() {
		return infoView.getVisibility() == View.VISIBLE;
	}

	public final void show() {
		// A view can have only one parent, and addView throws if it already has one, so any
		// earlier parent is detached first.
		if (infoView.getParent() != null )
			((ViewGroup)infoView.getParent()).removeView(infoView);
		// Left padding pushes the panel into a 520 px column on the right; for example, a 1280 px
		// wide parent gets 760 px of padding.
		parent.setPadding(parent.getWidth()-520, 5, 0, 0);
		parent.addView(infoView);
	}

	private void fillInfo()
	{
		//Time:
		TextView infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoDate1);
		infoTextView.setText(meeting.getStartTime().format("EEEE"));
		
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoDate2);
		infoTextView.setText(meeting.getStartTime().format("MMM d yyyy"));
		
		//Copy button:
		Button copyButton = (Button) infoView.findViewById(R.id.activeMeetingInfoCopyButton);
  		copyButton.setOnClickListener(new CopyInfoClickListener(this));
		
		// The host is the first attendee whose role equals "Moderator"; with no such attendee the
		// host field shows an empty string.
		String hostName = "";
		int numberOfParticipants = meeting.getAttendees().size();
		for (int i=0; i<numberOfParticipants; i++) {
			if (((Attendee2) meeting.getAttendees().get(i)).getRole().equals("Moderator")) {
				hostName = ((Attendee2) meeting.getAttendees().get(i)).getName();
				break;
			}
		}
		
		//Title:
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoTitle);
		infoTextView.setText(meeting.getTitle());

		//Time frame:
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoHours);
		infoTextView.setText(meeting.getStartTime().format("hh:mm a")+
								" - "+
								meeting.getEndTime().format("hh:mm a"));

		//Host:
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoHostName);
		infoTextView.setText(hostName);

		//Meeting Number:
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoMeetingNum);
		infoTextView.setText(meeting.getMeetingNumber());
		
		//URL:
		String meeting_url="";
		// A null URL is shown as an empty string.
		if(meeting.getUrl() != null)
			meeting_url = meeting.getUrl();
		
		infoTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoUrl);
		infoTextView.setText(meeting_url);

		//Toll Intl.:
		TextView tollIntlTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoTollIntl);
		tollIntlTextView.setText(meeting.getTollIntlNumber());

		//Toll Free:
		if (!meeting.getSessionName() || meeting.isTollFreeEnabled()) {
			// Runs when getSessionName() is false or toll-free is enabled; otherwise this view
			// keeps its layout text, which the copy button still copies.
			TextView tollFreeTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoTollFree);
			tollFreeTextView.setText(meeting.getTollFreeNumber());
		}

		//International dial-in numbers link:
		TextView roomNumberTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoLink);
		// The cast requires the playback controller to be a MeetingController, whose
		// buildNumbersUrl() supplies the anchor target; LinkMovementMethod makes the anchor
		// tappable.
		roomNumberTextView.setText(Html.fromHtml("<a href=\"" + ((MeetingController) FuzeMobile.getInstance().getPlaybackController()).buildNumbersUrl() + "\">" + activity.getString(R.string.TEXT_INTERNATIONAL_DIAL_IN_NUMBERS_LINK) + "</a>"));
		roomNumberTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		//Room Number:
		roomNumberTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoRoomNumber);
		roomNumberTextView.setText(meeting.getRoomNumber());
		
		//Moderator PIN:
		if (meeting.getSessionName() != true && FuzeMobile.getInstance().getPlaybackController().getFilterState() != null)
		{
			// Set only when getSessionName() is false and a filter state exists; otherwise the
			// whole PIN row, label included, is hidden.
			TextView ModeratorPinTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoModeratorPin);
			ModeratorPinTextView.setText(FuzeMobile.getInstance().getPlaybackController().getFilterState().getModeratorPin());
		}
		else
		{
			// remove the string "Moderator PIN:"
			LinearLayout mPinTextViewLayout = (LinearLayout) infoView.findViewById(R.id.activeMeetingInfoModeratorPinLayout);
			mPinTextViewLayout.setVisibility(View.GONE);
		}

		// Show attendee number
		if(FuzeMobile.getInstance().getPlaybackController().getFocusedItem() != null && FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getState() == 1)
		{
			// Re-queries the focused item rather than using meeting; in state 1 the room-number
			// label becomes the attendee-number text, which the copy button then copies as the
			// label.
			TextView attendeeNumberTextView = (TextView) infoView.findViewById(R.id.activeMeetingInfoRoomNumberLabel);
			attendeeNumberTextView.setText(activity.getString(R.string.TEXT_ATTENDEE_NUMBER));
		}
	}

	@Override
	public final void reset() {
	}


}

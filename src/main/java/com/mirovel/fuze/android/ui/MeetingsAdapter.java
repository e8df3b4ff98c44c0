/*
 * Feeds an expandable list of meetings grouped under header titles, reading each list directly
 * from the owning MeetingsListPanel's fields. Group 0 shows active meetings when the controller's
 * filter state is 1 and recordings when it is 2. Groups 1, 2 and 3 show upcoming, today's and past
 * meetings. getChild, getChildrenCount and getChildView each repeat this group-to-list mapping, so
 * a change to one must be made in all three. getGroupView also runs the panel's first-load step
 * and collapses empty groups into zero-height rows.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.RecordedMeeting;

import java.text.MessageFormat;
import java.util.Vector;

final class MeetingsAdapter extends BaseExpandableListAdapter
{
	/**
	 * Holds one header title per group. getGroupCount is its size, and getGroupView casts each
	 * element to CharSequence. Title i must belong to the list that group i maps to below.
	 */
	private Vector	groups;
	final MeetingsListPanel	owner;
	
	public MeetingsAdapter(MeetingsListPanel owner, Vector groups)
    {
		this.owner = owner;
		this.groups = groups;
    }
	
	/**
	 * This replaces the titles only and does not notify the list; a redraw needs
	 * notifyDataSetChanged.
	 */
	public final void setGroups(Vector groups)
	{
		this.groups = groups;
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) 
	{
		// Returns null when the backing list is null, or when group 0 has a filter state other
		// than 1 or 2. An out-of-range childPosition still throws from elementAt.
		switch (groupPosition)
		{
			case 0:
				if (owner.activeMeetings != null && owner.controller.getFilterState() == 1)
				{
					return owner.activeMeetings.elementAt(childPosition);
				}
				else if (owner.recordedMeetings != null && owner.controller.getFilterState() == 2)
				{
					return owner.recordedMeetings.elementAt(childPosition);
				}
				else
				{
					return null;
				}
			case 1:
				return owner.upcomingMeetings != null ? owner.upcomingMeetings.elementAt(childPosition) : null;
			case 2:
				return owner.todayMeetings != null ? owner.todayMeetings.elementAt(childPosition) : null;
			case 3:
				return owner.pastMeetings != null ? owner.pastMeetings.elementAt(childPosition) : null;
			default:
				return null;
		}
	}
	
	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// Every child and group reports id 0; hasStableIds returns false to match.
		return 0;
	}
	
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// At most one of meeting and recording gets set below, and that decides which branch fills
		// the row.
		Meeting		meeting = null;
		RecordedMeeting recording = null;
		TextView	nameText;
		TextView	timeText;
		TextView	attendeesCountText;
		TextView	dateText;
		boolean		callInProgress = false;
		
		switch (groupPosition)
		{
			case 0:
				// The size check matches getChildrenCount, which reports 0 for an empty active
				// list under filter 1.
				if (owner.activeMeetings != null && owner.activeMeetings.size() > 0 && owner.controller.getFilterState() == 1)
					{
					meeting = (Meeting)owner.activeMeetings.elementAt(childPosition);
					// Marks the row so it gets the started-meeting background below.
					callInProgress = true;
					}
				else if (owner.recordedMeetings != null && owner.controller.getFilterState() == 2)
				{
					recording = (RecordedMeeting)owner.recordedMeetings.elementAt(childPosition);
				}
				break;
			case 1:
				meeting = owner.upcomingMeetings != null ? (Meeting)owner.upcomingMeetings.elementAt(childPosition) : null;
				break;
			case 2:
				meeting = owner.todayMeetings != null ? (Meeting)owner.todayMeetings.elementAt(childPosition) : null;
				break;
			case 3:
				meeting = owner.pastMeetings != null ? (Meeting)owner.pastMeetings.elementAt(childPosition) : null;
				break;
		}
		
		// A recycled convertView still holds its previous texts and background, so each branch
		// below sets every field it shows again.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meetings_row, null);
			
			// Stores the background of the first inflated row on the panel, once.
			if(owner.drawable == null) {
				owner.drawable = convertView.getBackground();
			}
		}
		
		if (meeting != null)
		{
			nameText = (TextView)convertView.findViewById(R.id.meetingsName);
			
			if (nameText != null)
				nameText.setText(meeting.getTitle());
			
			timeText = (TextView)convertView.findViewById(R.id.meetingsTime);
			
			// MessageFormat fills the formatted start and end times into the two placeholders of
			// the range string.
			if (timeText != null)
				timeText.setText(MessageFormat.format(owner.activity.getString(R.string.TEXT_0START_TIME_TO_1END_TIME), new Object[]{meeting.getStartTime().format("hh:mm aa"), meeting.getEndTime().format("hh:mm aa")}));
			
			attendeesCountText = (TextView)convertView.findViewById(R.id.meetingsAttendeesCount);
			
			// Exactly one invitee picks the singular string; any other count, including 0, picks
			// the plural one. String.format then inserts the count.
			if (attendeesCountText != null)
				attendeesCountText.setText(String.format(meeting.getInviteeCount() == 1 ? owner.activity.getString(R.string.TEXT_ATTENDEE_INVITED) : owner.activity.getString(R.string.TEXT_ATTENDEES_INVITED), new Object[]{Integer.valueOf(meeting.getInviteeCount())}));
			
			dateText = (TextView)convertView.findViewById(R.id.meetingsDate);
			
			if (dateText != null)
				dateText.setText(meeting.getStartTime().format("M/dd/yy"));
			
			// The background is set in both cases because a recycled row may still carry the
			// started-meeting selector.
			if (callInProgress)
				convertView.setBackgroundResource(R.drawable.meetings_row_button_started_selector);
			else
				convertView.setBackgroundResource(R.drawable.meetings_row_button_selector);
			
			TextView meetingsWebinarText = (TextView)convertView.findViewById(R.id.meetingsWebinarText);
			// meetingsWebinarText is used without a null check, so the row layout must contain it.
			// A flag of 1 shows the label, and any other value hides it.
			if (meeting.getWebinarFlag() == 1) {
				meetingsWebinarText.setVisibility(View.VISIBLE);
				meetingsWebinarText.setText(owner.activity.getString(R.string.TEXT_WEBINAR));
			}
			else  {
				meetingsWebinarText.setVisibility(View.GONE);
			}
		}
		else if (recording != null)
		{
			nameText = (TextView)convertView.findViewById(R.id.meetingsName);
			
			// An empty title is shown as a single space; getTitle must not return null here.
			if (nameText != null)
				nameText.setText(recording.getTitle().equals("") ? " " : recording.getTitle());
			
			timeText = (TextView)convertView.findViewById(R.id.meetingsTime);
			
			if (timeText != null)
				timeText.setText(recording.getDate().format("hh:mm a"));
			
			attendeesCountText = (TextView)convertView.findViewById(R.id.meetingsAttendeesCount);
			
			if (attendeesCountText != null)
			{
				// The duration is in milliseconds and is split into whole minutes and seconds. For
				// example, 125400 becomes 125 s, which is 2 minutes and 5 seconds, shown as "2m:
				// 5s". Under a minute only the seconds show, for example "45s".
				int seconds = (int)(recording.getDuration() / 1000f);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				
				String	duration;
				
				if (minutes > 0)
					duration = minutes + "m" + ": " + seconds + "s";
				else
					duration = seconds + "s";
				
				attendeesCountText.setText(MessageFormat.format(owner.activity.getString(R.string.TEXT_DURATION_0), new Object[]{duration}));
			}
			
			dateText = (TextView)convertView.findViewById(R.id.meetingsDate);
			
			if (dateText != null)
				dateText.setText(recording.getDate().format("M/dd/yy"));
			
			// Recording rows always get the plain background and a hidden webinar label, which
			// overrides any recycled state.
			convertView.setBackgroundResource(R.drawable.meetings_row_button_selector);
			
			((TextView)convertView.findViewById(R.id.meetingsWebinarText)).setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public final int getChildrenCount(int groupPosition)
	{
		switch (groupPosition)
		{
			case 0:
				// Group 0's count follows the filter. It is the active list for state 1 when that
				// list is non-empty, the recording list for state 2, and 0 otherwise, which
				// collapses the header in getGroupView.
				if (owner.activeMeetings != null && owner.activeMeetings.size() > 0 && owner.controller.getFilterState() == 1)
				{
					return owner.activeMeetings.size();
				}
				else if (owner.recordedMeetings != null && owner.controller.getFilterState() == 2)
				{
					return owner.recordedMeetings.size();
				}
				else
				{
					return 0;
				}
			case 1:
				return owner.upcomingMeetings != null ? owner.upcomingMeetings.size() : 0;
			case 2:
				return owner.todayMeetings != null ? owner.todayMeetings.size() : 0;
			case 3:
				return owner.pastMeetings != null ? owner.pastMeetings.size() : 0;
			default:
				return 0;
		}
	}
	
	@Override
	public final Object getGroup(int groupPosition)
	{
		// Throws for a position beyond the end of the titles vector.
		return groups.elementAt(groupPosition);
	}
	
	@Override
	public final int getGroupCount()
	{
		return groups.size();
	}
	
	@Override
	public final long getGroupId(int groupPosition)
	{
		return 0;
	}
	
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Until the panel is marked loaded, each header render checks for data. Any scheduled
		// meetings, or active meetings under filter 1, hide the empty state and call
		// onMeetingsLoaded. Active meetings count here only when scheduledMeetings is also
		// non-null.
		if (!owner.loaded)
		{
			if (owner.scheduledMeetings != null && (owner.scheduledMeetings.size() > 0 || (owner.activeMeetings != null && owner.activeMeetings.size() > 0 && owner.controller.getFilterState() == 1)))
			{
				owner.showEmptyState(false);
				owner.onMeetingsLoaded();
			}
		}
		
		// Empty groups get a zero-height row so no header is shown
		if (getChildrenCount(groupPosition) == 0)
		{
			LinearLayout nothing = new LinearLayout(owner.activity);
			// The group keeps its position, so later groups keep their mapping, but its header
			// takes no height.
			nothing.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0));
			return nothing;
		}
		
		TextView textView = new TextView(owner.activity);
		textView.setText((CharSequence)groups.elementAt(groupPosition));
		// The size is given in raw pixels, so it does not scale with screen density.
		textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 16);
		textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.GRAY);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		textView.setGravity(Gravity.LEFT);
		textView.setClickable(false);
		textView.setPadding(10, 2, 0, 2);
		// setOnClickListener marks the view clickable, which overrides setClickable(false) above.
		textView.setOnClickListener(new GroupClickListener(this));
		return textView;
	}
	
	@Override
	public final boolean hasStableIds()
	{
		return false;
	}
	
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}

/*
 * Supplies the rows of an AttendeesPanel list, reading the panel's mode and its two vectors on
 * every call instead of keeping a copy, so a mode change or list update shows on the next redraw.
 * In call mode rows come from orderedAttendees as Participant entries, with a mute icon and a host
 * or status label. In every other mode rows come from attendees as Attendee2 entries, with a role
 * icon, a role label and raised-flag, mobile and camera indicators.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Participant;

/**
 * Adapter for the call and web attendee lists
 */
final class AttendeeListAdapter extends BaseAdapter {
	
	/**
	 * Shared panel whose mode, lists and activity are read by every method below.
	 */
	final AttendeesPanel panel;
	
	AttendeeListAdapter(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Call mode reads orderedAttendees; every other mode reads attendees. getCount, getItem and
	 * getView must all follow the same rule.
	 */
	public final int getCount() {
		return (panel.mode == AttendeesPanel.MODE_CALL_ATTENDEES) ? panel.orderedAttendees.size() : panel.attendees.size();
	}

	public final Object getItem(int i) {
		return (panel.mode == AttendeesPanel.MODE_CALL_ATTENDEES) ? panel.orderedAttendees.elementAt(i) : panel.attendees.elementAt(i);
	}

	/**
	 * Every row reports id 0, so ids do not tell attendees apart.
	 */
	public final long getItemId(int i) {
		return 0;
	}

	/**
	 * The reuse view is ignored: a fresh row is inflated on every call, so no icon or visibility
	 * from an earlier row can carry over.
	 */
	public final View getView(int index, View reuse, ViewGroup parent) {
		LayoutInflater layoutInflater =
			(LayoutInflater)panel.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.attendees_row,null);
		// Each row is fixed at 45 px high and fills the list width.
		view.setLayoutParams(new AbsListView.LayoutParams(        
			AbsListView.LayoutParams.FILL_PARENT,45));

		TextView text = (TextView)view.findViewById(R.id.attendeesRowName);
		TextView ttext = (TextView)view.findViewById(R.id.attendeesRowRoleText);
		ImageView image = (ImageView)view.findViewById(R.id.attendeesRowRoleImage );
		final ImageView flagImage = (ImageView)view.findViewById(R.id.attendeesRowFlagImage);
		view.setBackgroundResource(R.drawable.attendees_row_button_selector);

		if (panel.mode == AttendeesPanel.MODE_CALL_ATTENDEES) {
			// The cast holds only while orderedAttendees contains Participant entries in call
			// mode.
			Participant a = (Participant)panel.orderedAttendees.elementAt(index);

			// Set the thumbnail
			Bitmap bmp = panel.getMuteIcon(a);
			// A null icon leaves whatever image the row layout defines.
			if(bmp != null)
					image.setImageDrawable(new BitmapDrawable(bmp));

			String name = a.getName();
			String role = "";
			if (a.isModerator()) {
				// The host's name gets the TEXT_CONF_HOST string appended in parentheses, after a
				// space.
				name += " (" + panel.activity.getString(R.string.TEXT_CONF_HOST) + ")";
				// A host shows Connected only while it is connected and its status code is not 6.
				// Otherwise its role comes from getStatusText.
				if (!a.isConnected() || a.getStatus() == 6) {
					role = panel.getStatusText(a, view);
				} else {
					role = panel.activity.getString(R.string.TEXT_CONNECTED);
				}
			} else {
				role = panel.getStatusText(a, view);
			}

			text.setText(name);
			// An empty role leaves the role text as the inflated layout set it.
			if (!role.equals("")) {
				ttext.setText(role);
			}
		} else {
			// The cast holds only while attendees contains Attendee2 entries outside call mode.
			Attendee2 p = (Attendee2)panel.attendees.elementAt(index);

			// Set the thumbnail
			Bitmap bmp = AttendeesPanel.getRoleIcon(p, panel.activity);
			if(bmp != null)
					image.setImageDrawable(new BitmapDrawable(bmp));

			String name = p.getName();
			String status = p.getStatus();

			text.setText(name);
			String role = "";
			// Roles match exact, case-sensitive names; any other role, such as "moderator", shows
			// the raw status instead.
			if (p.getRole().equals("Moderator")) {
				role = panel.activity.getString(R.string.TEXT_CONF_HOST);
			} else if (p.getRole().equals("Presenter")) {
				role = panel.activity.getString(R.string.TEXT_CONF_PRESENTER);
			} else if (p.getRole().equals("Annotator")) {
				role = panel.activity.getString(R.string.TEXT_CONF_ANNOTATOR);
			} else if (p.getRole().equals("Attendee")) {
				role = panel.activity.getString(R.string.TEXT_CONF_ATTENDEE);
			} else {
				role = status;
			}
			ttext.setText(role);

			// Set raised flag if needed
			if (p.isFlagRaised()) {
				// The flag bitmap is decoded again for each row that shows it.
				Bitmap bmpRaisedFlag = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.flag_is_raised);
				flagImage.setBackgroundDrawable(new BitmapDrawable(bmpRaisedFlag));
				flagImage.setVisibility(View.VISIBLE);
			} else {
				flagImage.setBackgroundDrawable(null);
				// Clearing the background and using GONE frees the flag's space in the row.
				flagImage.setVisibility(View.GONE);
			}

			ImageView helpCenterImage = (ImageView)view.findViewById(R.id.attendeesRowPhoneImage);
			if (p.isMobile()) {
				helpCenterImage.setVisibility(View.VISIBLE);
			} else {
				helpCenterImage.setVisibility(View.GONE);
			}

			ImageView streamImage = (ImageView)view.findViewById(R.id.attendeesRowCameraImage);

			// The video status match ignores case. A null status hides the camera icon, because
			// the literal is the receiver.
			if("Streaming".equalsIgnoreCase(p.getVideoStatus()))
				streamImage.setVisibility(View.VISIBLE);
			else
				streamImage.setVisibility(View.GONE);
		}
		return view;
	}
}

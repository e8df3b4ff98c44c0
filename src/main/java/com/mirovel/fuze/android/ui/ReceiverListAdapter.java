/*
 * Lists the send-to dialog's attendees as radio-button rows, one per entry in the attendees
 * vector. The row and its radio button both get listeners bound to the row's position, and each
 * calls selectReceiver. The checked state is recomputed on every getView from the status service's
 * selected receiver.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Participant;

final class ReceiverListAdapter extends BaseAdapter {
	final SendToDialog dialog;

	ReceiverListAdapter(SendToDialog dialog) {
		this.dialog = dialog;
	}

	public int getCount() {
		return this.dialog.attendees.size();
	}

	public Object getItem(int position) {
		return this.dialog.attendees.elementAt(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)this.dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.in_meeting_select_receiver_row, null);
		v.setOnClickListener(new ReceiverRowClickListener(this, position));
		ImageView image = (ImageView)v.findViewById(R.id.inMeetingSelectSenderImage);
		TextView textView = (TextView)v.findViewById(R.id.inMeetingSelectSenderText);
		RadioButton radioButton = (RadioButton)v.findViewById(R.id.inMeetingSelectSenderRadioButton);
		Participant attendee = (Participant)this.dialog.attendees.elementAt(position);
		// The entry named by the TEXT_EVERYONE string gets a fixed group icon; every other
		// attendee gets an avatar from SendToDialog.avatarFor.
		image.setImageBitmap(attendee.getName().equals(this.dialog.context.getString(R.string.TEXT_EVERYONE)) ? BitmapFactory.decodeResource(this.dialog.context.getResources(), R.drawable.chat_everyone) : SendToDialog.avatarFor(attendee, dialog.context));
		textView.setText(attendee.getName());
		// A row is checked when its attendee is the selected receiver by identity, or when nothing
		// is selected and the row is the everyone entry.
		if (attendee == FuzeMobile.getInstance().getStatusService().getSelectedReceiver() || FuzeMobile.getInstance().getStatusService().getSelectedReceiver() == null && attendee.getName().equals(this.dialog.context.getString(R.string.TEXT_EVERYONE))) {
			radioButton.setChecked(true);
		}
		else {
			radioButton.setChecked(false);
		}
		// The check listener is attached after setChecked, so setting the initial state does not
		// call selectReceiver.
		radioButton.setOnCheckedChangeListener(new ReceiverCheckedListener(this, position));
		return v;
	}
}

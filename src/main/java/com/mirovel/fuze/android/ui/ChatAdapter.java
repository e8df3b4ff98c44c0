/*
 * Renders ChatDialog's messages vector as list rows. Messages whose sender equals the meeting's
 * user name use the user row layout, and all others use the guest row layout. The row title reads
 * sender > recipient, or sender > the localized everyone text when the message type is
 * massMessage.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ChatMessage2;

final class ChatAdapter extends BaseAdapter
{
	final ChatDialog dialog;

	ChatAdapter(ChatDialog argDialog)
	{
		dialog = argDialog;
	}

	@Override
	public final int getCount()
	{
		return dialog.messages.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return dialog.messages.elementAt(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ChatMessage2 message = ((ChatMessage2) dialog.messages
				.elementAt(position));

		LayoutInflater inflater = (LayoutInflater) dialog.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This is false when the sender or the meeting is null, so such messages render as guest
		// rows.
		boolean myMessage = ((message.getSender() != null)
				&& (FuzeMobile.getInstance().getPlaybackController()
						.getMeeting() != null) && message
				.getSender().equals(
						FuzeMobile.getInstance().getPlaybackController()
								.getMeeting().getUserName()));
		View rowView;

		if (myMessage)
			rowView = inflater.inflate(R.layout.in_meeting_user_row, null);
		else
			rowView = inflater.inflate(R.layout.in_meeting_guest_row, null);

		TextView titleText = (TextView) rowView
				.findViewById(R.id.inMeetingRowTitleText);

		// The title stays empty only when the message is null.
		String title = "";
		if (message != null)
		{
			// Example: a massMessage from sender S gets the title "S > " followed by the everyone
			// text; any other type gets "S > " followed by the recipient field.
			if (message.getType().equals("massMessage"))
			{
				title = message.getSender() + " > "
						+ dialog.context
								.getString(R.string.TEXT_EVERYONE);

			}
			else
			{
				title = message.getSender() + " > " + message.getRecipient();
			}
		}
		titleText.setText(title);
		TextView messageText = (TextView) rowView
				.findViewById(R.id.inMeetingRowMessageText);
		messageText.setText(message.getText());

		return rowView;
	}
}

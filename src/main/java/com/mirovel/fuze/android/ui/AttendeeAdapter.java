/*
 * Backs the recipient list of SendToDialog by reading rows straight from the dialog's shared
 * attendees vector, so the row order is whatever order the dialog's load, filter and sort steps
 * left there. Each row shows a status icon, the attendee's name and a radio button. The radio is
 * checked when that attendee is the playback controller's current chat target, or, for the
 * everyone entry, when there is no target. Row taps go to AttendeeClickListener, which changes the
 * target.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirovel.fuze.android.DialogLayouts;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.DrawableIds;
import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Attendee2;

final class AttendeeAdapter extends BaseAdapter
{
	/**
	 * Owner dialog; its attendees vector, context and adapter are read directly on every call.
	 */
	final SendToDialog dialog;

	AttendeeAdapter(SendToDialog argDialog)
	{
		dialog = argDialog;
	}

	@Override
	public final int getCount()
	{
		return dialog.attendees.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return dialog.attendees.elementAt(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) dialog.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row and gives it a click listener bound to this position.
		View rowView = inflater.inflate(DialogLayouts.send_to_row, null);
		rowView.setOnClickListener(new AttendeeClickListener(this, position));

		ImageView statusImage = (ImageView) rowView
				.findViewById(DialogViewIds.row_status_image);
		TextView nameText = (TextView) rowView.findViewById(DialogViewIds.row_name);
		RadioButton radio = (RadioButton) rowView
				.findViewById(DialogViewIds.row_radio);

		Attendee2 attendee = (Attendee2) dialog.attendees
				.elementAt(position);

		Bitmap bitmap;
		// The everyone entry is recognized only by comparing its name with the localized everyone
		// string.
		if (attendee.getName().equals(
				dialog.context.getString(ResourceIds.everyone)))
		{
			bitmap = BitmapFactory.decodeResource(dialog.context.getResources(),
					DrawableIds.everyone_icon);
		}
		else
		{
			bitmap = SendToDialog.statusBitmap(attendee, dialog.context);
		}

		statusImage.setImageBitmap(bitmap);
		nameText.setText(attendee.getName());

		// Reference comparison: a row is checked only if it is the very target object, and a null
		// target means everyone, so the everyone row is checked instead.
		if (attendee == FuzeMobile.getInstance()
				.getPlaybackController().getChatTarget()
				|| ((FuzeMobile.getInstance().getPlaybackController()
						.getChatTarget() == null) && attendee.getName().equals(
						dialog.context.getString(
								ResourceIds.everyone))))
		{
			radio.setChecked(true);
		}
		else
		{
			radio.setChecked(false);
		}

		radio.setOnCheckedChangeListener(new CheckChangeListener(this, position));

		return rowView;
	}

}

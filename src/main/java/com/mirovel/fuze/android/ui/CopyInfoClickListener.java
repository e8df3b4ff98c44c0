/*
 * Copies the meeting details shown in a ChatController panel to the clipboard when its copy button
 * is clicked. The text is read from the panel's views, not from the meeting, so it matches what
 * the panel displays.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.mirovel.fuze.android.R;

final class CopyInfoClickListener implements View.OnClickListener {	
	final ChatController owner;

	CopyInfoClickListener (ChatController owner) {
		this.owner = owner;
	}

    @Override
    public final void onClick(View v) {
		// Gets a handle to the clipboard service.
		android.text.ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// Built line by line: URL label, URL, toll-intl prefix and number, toll-free prefix and
		// number, then the room-number label and number with no trailing newline.
		String infoString;

		//URL:
		infoString = ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoUrlLabel)).getText().toString() + "\n";
		infoString = infoString + ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoUrl)).getText().toString() + "\n";

		//Toll Intl.:
		infoString = infoString + owner.activity.getString(R.string.TEXT_TOLL_INTL) + ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoTollIntl)).getText().toString() + "\n";

		//Toll Free:
		infoString = infoString + owner.activity.getString(R.string.TEXT_TOLL_FREE) + ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoTollFree)).getText().toString() + "\n";

		//User Number:
		infoString = infoString + ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoRoomNumberLabel)).getText() + ((TextView)owner.infoView.findViewById(R.id.activeMeetingInfoRoomNumber)).getText().toString();

		clipboard.setText(infoString);
    }

}

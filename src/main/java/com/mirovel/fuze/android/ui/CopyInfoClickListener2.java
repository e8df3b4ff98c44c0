/*
 * Copies the join details on the attendee quick-start layout to the clipboard as one text block.
 * Each value is read back from the views that QuickStartView.onShow filled.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.mirovel.fuze.android.R;

final class CopyInfoClickListener2 implements View.OnClickListener
{
	final QuickStartView owner;
	
	CopyInfoClickListener2(QuickStartView owner)
	{
		this.owner = owner;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v)
	{
		// This uses the older text-only android.text.ClipboardManager, which is why deprecation
		// warnings are suppressed.
		ClipboardManager clibpoard = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// The text is built in order: URL label and URL, the international toll line, the
		// toll-free line, then the room label and number. The room line has no trailing newline.
		// The two toll lines take their labels from string resources, not from label views.
		String copy = ((TextView)owner.content.findViewById(R.id.activeMeetingInfoUrlLabel)).getText().toString() + "\n" + ((TextView)owner.content.findViewById(R.id.activeMeetingInfoUrl)).getText().toString() +
					  "\n";
		copy += owner.activity.getString(R.string.TEXT_TOLL_INTL) + ((TextView)owner.content.findViewById(R.id.activeMeetingInfoTollIntl)).getText().toString() + "\n";
		copy += owner.activity.getString(R.string.TEXT_TOLL_FREE) + ((TextView)owner.content.findViewById(R.id.activeMeetingInfoTollFree)).getText().toString() + "\n";
		copy += ((TextView)owner.content.findViewById(R.id.activeMeetingInfoRoomNumberLabel)).getText() + ((TextView)owner.content.findViewById(R.id.activeMeetingInfoRoomNumber)).getText().toString();
		clibpoard.setText(copy);
	}
}

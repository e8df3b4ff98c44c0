/*
 * Shows or hides the record dialog's length warning as the title changes; only onTextChanged does
 * any work.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mirovel.fuze.android.R;

final class RecordTitleWatcher implements TextWatcher
{
	final RecordMeetingActivity activity;

	RecordTitleWatcher(RecordMeetingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The warning view is looked up on the first change and cached on the activity.
		if (activity.statusView == null)
		{
			activity.statusView = (TextView)activity.findViewById(R.id.recordDialogWarning);
		}

		// Show the warning once the text reaches 32 characters
		if (s.length() == 32)
		{
			// Only a length of exactly 32 shows the warning. Any other length hides it, so typing
			// a 33rd character hides it again.
			activity.statusView.setVisibility(View.VISIBLE);
		}
		else if (activity.statusView.getVisibility() == View.VISIBLE)
		{
			activity.statusView.setVisibility(View.GONE);
		}
	}

}

/*
 * Marks the subject panel edited whenever its subject or info text changes and relabels its Back
 * button Cancel. Only onTextChanged does anything; the other two callbacks are empty.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirovel.fuze.android.R;

final class SubjectTextWatcher implements TextWatcher
{
	private final MeetingSubjectPanel panel;
	
	SubjectTextWatcher(MeetingSubjectPanel panel)
	{
		this.panel = panel;
	}
	
	
	@Override
	public void afterTextChanged(Editable s)
	{}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count)
	{
		panel.edited = true;
		panel.backButton.setText(panel.activity.getString(R.string.TEXT_CANCEL));
	}
	
}

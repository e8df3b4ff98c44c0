/*
 * MeetingsAdapter attaches this listener to each group header view; its onClick body is empty.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class GroupClickListener implements View.OnClickListener
{
	final MeetingsAdapter adapter;

	GroupClickListener(MeetingsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
	}
}

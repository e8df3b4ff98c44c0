/*
 * Casts the owner activity's popup view to an EndMeetingPopover and shows it; the cast throws if
 * another popup type is installed.
 */
package com.mirovel.fuze.android.ui;

final class CallRefreshRunnable implements Runnable
{
	final ActiveContentPanel owner;

	CallRefreshRunnable(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		EndMeetingPopover controller = (EndMeetingPopover)owner.activity.popupView;
		controller.show();
	}
}

/*
 * Shows the end-meeting popover held by the owner's activity, and does nothing when the activity
 * or its popup view is null.
 */
package com.mirovel.fuze.android.ui;

final class CallControlRunnable implements Runnable
{
	final ActiveContentPanel owner;

	CallControlRunnable(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if(owner.activity == null || owner.activity.popupView == null)
			return;
		
		EndMeetingPopover controller = (EndMeetingPopover)owner.activity.popupView;
		controller.show();
	}
}

/*
 * Casts the owner activity's popup view to a ChatController and shows it; the cast throws if
 * another popup type is installed.
 */
package com.mirovel.fuze.android.ui;

final class ChatRefreshRunnable implements Runnable
{
	final ActiveContentPanel owner;

	ChatRefreshRunnable(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		ChatController controller = (ChatController)owner.activity.popupView;
		controller.show();
	}
}

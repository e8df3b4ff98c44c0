package com.mirovel.fuze.android.ui;

/**
 * Shows the activity's popup view, which it casts to ChatController.
 */
final class UiRefreshTask 
	implements Runnable {

	final ActiveContentPanel owner;
	
	UiRefreshTask(
		ActiveContentPanel owner) {

		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((ChatController)owner.activity.popupView).show();
	}
}

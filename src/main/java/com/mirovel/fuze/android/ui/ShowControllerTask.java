package com.mirovel.fuze.android.ui;

/**
 * Calls show on the owning view's media controller only when it is already showing; posted to the
 * UI thread after a seek leaves the player paused.
 */
final class ShowControllerTask 
	implements Runnable {

	final SeekPositionTask owner;
	
	ShowControllerTask(
		SeekPositionTask owner) {

		this.owner = owner;
	}
	
	@Override
	public final void run() {

		if (owner.owner.owner.mediaController != null && 
			owner.owner.owner.mediaController.isShowing()) {
			
			owner.owner.owner.mediaController.show();
		}
	}
}

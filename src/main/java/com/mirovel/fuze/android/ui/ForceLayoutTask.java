/*
 * Re-lays out the owning view's video surface and gives it focus, and redraws the media controller
 * only while it is showing; refreshOnUiThread runs it on the UI thread.
 */
package com.mirovel.fuze.android.ui;

final class ForceLayoutTask 
	implements Runnable {

	final VideoPlayerView owner;
	
	ForceLayoutTask(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		if (owner.videoView != null) {
			owner.videoView.forceLayout();
			owner.videoView.requestLayout();
			owner.videoView.requestFocus();
		}
		if (owner.mediaController != null &&
			owner.mediaController.isShowing()) {
				
			owner.mediaController.invalidate();
		}
	}
}

package com.mirovel.fuze.android.ui;

/**
 * Re-fits the video to the container from the stored source size, then refreshes the markup
 * overlay when one exists.
 */
final class VideoLayoutTask 
	implements Runnable {

	final VideoPlayerView owner;
	
	VideoLayoutTask(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.resizeVideo(
			owner.videoWidth, 
			owner.videoHeight);
		
		if (owner.markupView != null)
			owner.markupView.refresh();
	}
}

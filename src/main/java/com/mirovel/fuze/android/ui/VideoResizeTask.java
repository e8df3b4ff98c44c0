/*
 * Recomputes the video scale and centering from the stored source size, then refreshes the markup
 * overlay when present.
 */
package com.mirovel.fuze.android.ui;

final class VideoResizeTask 
	implements Runnable {

	final VideoPlayerView owner;
	
	VideoResizeTask(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	public final void run() {
		
		owner.resizeVideo(owner.videoWidth, owner.videoHeight);
		
		if (owner.markupView != null)
			owner.markupView.refresh();
	}
}

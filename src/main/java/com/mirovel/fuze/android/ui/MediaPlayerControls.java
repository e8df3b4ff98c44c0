/*
 * Adapts the owning VideoPlayerView's MediaPlayer to the control interface that MediaController
 * drives, forwarding play, pause, seek and position queries. Starting broadcasts the new position
 * and "playing" through the shared video object. Pausing is done as a seek to the current
 * position: the seek-complete path then pauses the player because playState is no longer
 * "playing". Every query returns 0 or false while no player exists.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;
import android.widget.MediaController;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.control.meeting.VideoSharedObject;

final class MediaPlayerControls 
	implements MediaController.MediaPlayerControl {

	final VideoPlayerView owner;
	
	MediaPlayerControls(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	@Override
	public final void start() {
		
		if (owner.mediaPlayer != null) {
			// Markups are hidden as soon as playback starts, since they are only drawn on a
			// stopped frame.
			owner.markupView.setVisibility(View.GONE);
	
			try {
				
				owner.mediaPlayer.start();
				owner.playState = "playing";
				int currentPos = owner.mediaPlayer.getCurrentPosition();
				// Both position arguments get the same value; without a control object nothing is
				// broadcast.
				if (owner.control != null) {
					((VideoSharedObject)owner.control).sendTimeUpdate(
						currentPos, 
						currentPos, 
						"playing");
				}

				Logger.info("PlayerConroller.start " + currentPos);
			}
			catch (IllegalStateException e) {
				Logger.error("PlayerConroller.start - error " + e.toString());
			}
		}
	}

	@Override
	public final void seekTo(int pos) {
		
		// Only one seek runs at a time: seeking stays true until the seek-complete handling clears
		// it, so calls made meanwhile are dropped.
		if (owner.mediaPlayer != null &&
			(VideoSharedObject)owner.control != null &&
			!owner.seeking) {
			
			owner.seeking = true;
			owner.mediaPlayer.setOnSeekCompleteListener(
				owner.seekListener);
			
			try {
				owner.mediaPlayer.seekTo(pos);
				Logger.info("PlayerConroller.seekTo " + pos);
			}
			catch (IllegalStateException e) {
				// A refused seek will never complete, so the listener and flag are reset here or
				// later seeks would stay blocked.
				owner.mediaPlayer.setOnSeekCompleteListener(null);
				owner.seeking = false;
				Logger.error("PlayerConroller.seekTo - error " + e.toString());
			}
		}	
	}

	@Override
	public final void pause() {
		
		if (owner.mediaPlayer != null) {
			int currentPos = owner.mediaPlayer.getCurrentPosition();
			Logger.info("PlayerConroller.pause() " + currentPos);
			
			// the player is paused once the seek to the current position completes
			owner.playState = "paused";
			seekTo(currentPos);
		}
	}

	@Override
	public final int getBufferPercentage() {
		// Buffering is never reported; loadData reads the media from a file.
		return 0;
	}

	@Override
	public final int getCurrentPosition() {
		return owner.mediaPlayer != null ?
			owner.mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return owner.mediaPlayer != null ?
			owner.mediaPlayer.getDuration() : 0;
	}

	@Override
	public final boolean isPlaying() {
		return owner.mediaPlayer != null ?
			owner.mediaPlayer.isPlaying() : false;
	}

	@Override
	public final boolean canPause() {
		return true;
	}
	
	@Override
	public final boolean canSeekBackward() {
		return true;
	}
	
	@Override
	public final boolean canSeekForward() {
		return true;
	}

	@Override
	public final int getAudioSessionId() {
		return owner.mediaPlayer != null ?
			owner.mediaPlayer.getAudioSessionId() : 0;
	}
}

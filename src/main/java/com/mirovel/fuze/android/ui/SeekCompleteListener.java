/*
 * Handles the player's seek-complete callback. It detaches itself so each seek completion is
 * handled once, reads the reached position and posts a SeekPositionTask to the main looper to
 * finish the work there, then requests a layout refresh.
 */
package com.mirovel.fuze.android.ui;

import android.media.MediaPlayer;
import android.os.Handler;

import com.mirovel.fuze.android.logging.Logger;

final class SeekCompleteListener 
	implements MediaPlayer.OnSeekCompleteListener {

	final VideoPlayerView owner;
	
	SeekCompleteListener(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		
		Logger.info("onSeekComplete");

		if (owner.mediaPlayer != null && owner.control != null) {
			owner.mediaPlayer.setOnSeekCompleteListener(null);
			int currentPos = owner.mediaPlayer.getCurrentPosition();
			
			new Handler(owner.activity.getMainLooper()).post(
				new SeekPositionTask(this, currentPos));
			
			owner.refreshOnUiThread();
		}
	}
}

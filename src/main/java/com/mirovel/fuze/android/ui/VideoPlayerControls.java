/*
 * Bridges the Android media controller to the player and to the meeting's shared video state.
 * Start publishes the new state at once. Pause and seek go through a seek whose completion is
 * handled by SeekCompletionTask. The seeking flag blocks overlapping seeks until that task clears
 * it.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;
import android.widget.MediaController;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.control.sharedobject.VideoSharedObject;

final class VideoPlayerControls implements MediaController.MediaPlayerControl {

    final VideoPlayerView player;
	
    VideoPlayerControls(VideoPlayerView mediaPlayer) {

    	player = mediaPlayer;
    	
    }
    
	public final void start() {

		if (player.mediaPlayer != null) {
			
			//hide the markup while starting to play
            player.markupView.setVisibility(View.GONE);
            
            try {
				
                player.mediaPlayer.start();
                
                // Set before publishing so the shared state announces "playing" with the current
                // position.
                player.playbackState = "playing";
    
                int currentPos = player.mediaPlayer.getCurrentPosition();
    
                if (player.mediaSession != null) {
                	
                    ((VideoSharedObject)player.mediaSession).publishTimeState(currentPos,
                            currentPos, player.playbackState);
                    
                }
    
                Logger.debug("PlayerConroller.start " + currentPos);
                
            }
			catch (IllegalStateException e) {
				
                Logger.error("PlayerConroller.start - error " + e.toString());
                
            }
        }
	}

    /**
     * The player is not paused here directly. Setting the state to "paused" and seeking to the
     * current position makes SeekCompletionTask pause the player once the seek settles. This has
     * no effect if a seek is already in progress.
     */
    public final void pause() {

        if (player.mediaPlayer != null) {

            int currentPos = player.mediaPlayer.getCurrentPosition();
            
            Logger.debug("PlayerConroller.pause() " + currentPos);

            player.playbackState = "paused";

            seekTo(currentPos);
        }
	}
	
    public final void seekTo(int position) {

        if (player.mediaPlayer != null && (VideoSharedObject)player.mediaSession != null) {
        	
            // A seek requested while another is pending is dropped, not queued.
            if (player.seeking == false ) {
            	
                player.seeking = true;

                player.mediaPlayer.setOnSeekCompleteListener(player.seekListener);

                try {
                	
                    player.mediaPlayer.seekTo(position);

                    Logger.debug("PlayerConroller.seekTo " + position);
                    
                }
                catch (IllegalStateException e) {
                	
                    // Reset both so a failed seek does not block later ones.
                    player.mediaPlayer.setOnSeekCompleteListener(null);
                    player.seeking = false;
                    Logger.error("PlayerConroller.seekTo - error " + e.toString());
                    
                }
            }
        }
    }

	public final boolean isPlaying() {

		return (player.mediaPlayer != null) ? player.mediaPlayer.isPlaying() : false;
		
	}
	
	public final int getDuration() {
		
		return (player.mediaPlayer != null) ? player.mediaPlayer.getDuration() : 0;
		
	}
	
	public final int getCurrentPosition() {
		
		return (player.mediaPlayer != null) ? player.mediaPlayer.getCurrentPosition() : 0;
		
	}
	
	public final int getBufferPercentage() {
		
		// Buffering progress is not tracked, so the controller shows none.
		return 0;
		
	}
	
	public final boolean canSeekForward() {
		
		return true;
		
	}
	
	public final boolean canSeekBackward() {
		
		return true;
		
	}

	public final boolean canPause() {
		
		return true;
		
	}
	
}

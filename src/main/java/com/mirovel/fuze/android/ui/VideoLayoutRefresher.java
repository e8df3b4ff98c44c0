/*
 * Runnable that forces the video view to lay itself out again and take focus. It also redraws the
 * media controller only when the controller is showing.
 */
package com.mirovel.fuze.android.ui;

final class VideoLayoutRefresher implements Runnable {

    final VideoPlayerView player;
	
    VideoLayoutRefresher(VideoPlayerView mediaPlayer) {

    	player = mediaPlayer;
    	
    }
    
    public final void run() {
    	
        if (player.videoView != null) {
    	
            // forceLayout clears any cached measurement so the requestLayout pass actually
            // measures the view again.
            player.videoView.forceLayout();
            player.videoView.requestLayout();
            player.videoView.requestFocus();
        
        }
        
        if (player.mediaController != null && player.mediaController.isShowing()) {
        	
            player.mediaController.invalidate();
            
        }
    }
}

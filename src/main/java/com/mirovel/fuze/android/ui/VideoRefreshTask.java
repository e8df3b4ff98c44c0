package com.mirovel.fuze.android.ui;

final class VideoRefreshTask implements Runnable {

    final VideoPlayerView player;
	
    VideoRefreshTask(VideoPlayerView mediaPlayer) {

    	player = mediaPlayer;
    	
    }
    
    /**
     * Same re-fit as on hide, run after the view is shown again.
     */
    public final void run() {
    	
        player.resizeVideo(player.videoWidth, player.videoHeight);
        
        if (player.markupView != null) {
        	
            player.markupView.refresh();
            
        }
    }
}

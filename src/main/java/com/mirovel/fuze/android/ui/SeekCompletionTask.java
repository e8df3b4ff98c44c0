/*
 * Runs after the player finishes a seek. It starts playback and waits up to about 200 ms for the
 * position to pass the target. If the target is not reached, it seeks again; otherwise it
 * re-pauses the player when the shared playback state is not "playing". While a user seek is in
 * flight, it reports the position through the video shared object, at most about once a second. It
 * reads and writes the player's seeking flag, lastReportTime and reportTimer, which
 * VideoPlayerControls.seekTo also uses.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import java.util.Timer;

import com.mirovel.fuze.android.control.sharedobject.VideoSharedObject;
import com.mirovel.fuze.android.logging.Logger;

final class SeekCompletionTask implements Runnable {

    final SeekCompleteListener listener;

    /**
     * Position in milliseconds that the seek aimed for.
     */
    final int targetPosition;

    SeekCompletionTask(SeekCompleteListener seekCompleteListener, int position) {

        listener = seekCompleteListener;

        targetPosition = position;

    }

    public final void run() {

    	int loopCount = 0;

        try {

            // With no player or shared session there is nothing to resume or report, so the
            // seeking flag is left as it is.
            if (listener.player.mediaPlayer == null || listener.player.mediaSession == null) {

                return;

            }

            //hide markup while starting to play
            if (listener.player.markupView != null) {

            	listener.player.markupView.setVisibility(View.GONE);

            }

            listener.player.mediaPlayer.start();

            Logger.debug("_mp.getCurrentPosition() " +
                         listener.player.mediaPlayer.getCurrentPosition() +
                         " currentPos " + targetPosition);

            //wait briefly until playback has passed the requested position
            while (listener.player.mediaPlayer.getCurrentPosition() - 1 < targetPosition &&
            		loopCount < 20) {

            	loopCount++;

                try {

                    Logger.debug("Thread.sleep(10) " +
                                 listener.player.mediaPlayer.getCurrentPosition() +
                                 " " + targetPosition);

                    Thread.sleep(10);

                }
                catch (InterruptedException e) {

                    Logger.error("onSeekComplete - error sleep(10) " + e.toString());

                }
            }

            //attempt to seek again if not on correct position
            if (loopCount == 20 && targetPosition > 100 &&
            		listener.player.seeking == false) {

            	Logger.debug("count == 20");

            	listener.player.mediaPlayer.setOnSeekCompleteListener(listener.player.seekListener);
            	listener.player.mediaPlayer.seekTo(targetPosition - 10);

                return;
            }
        }
        catch (IllegalStateException e) {

        	// Detaching the listener stops a broken player from calling back again. Execution then
        	// falls through to the pause and report steps.
        	listener.player.mediaPlayer.setOnSeekCompleteListener(null);
        	
            Logger.error("onSeekComplete - error " + e.toString());

        }

        if (listener.player.seeking) {
        	
            listener.player.refreshLayout();
            
        }

        // Playback was started only so the seek could settle. For any state other than "playing"
        // it is paused again, and the saved markup is reloaded and shown.
        if (listener.player.playbackState != null &&
        	listener.player.playbackState.equals("playing") == false) {

            try {

            	listener.player.mediaPlayer.pause();

            	listener.player.loadSavedVector();
            	listener.player.markupView.refresh();

            	listener.player.markupView.setVisibility(View.VISIBLE);
            	listener.player.markupView.invalidate();

                Logger.debug("_mp.PAUSE: getCurrentPosition() " +
                		listener.player.mediaPlayer.getCurrentPosition());

                // View work must run on the UI thread, and this task may run off it.
                listener.player.activity.runOnUiThread(new ControllerShowTask(this));
                
            }
            catch (IllegalStateException e) {

                Logger.error("onSeekComplete - error pause " + e.toString());

            }
        }
        
        if (listener.player.seeking) {
        	
            long currentTime = System.currentTimeMillis( );
            // Throttle: a report goes out immediately if more than 1000 ms have passed since the
            // last one. Otherwise one PositionReportTask is scheduled 1000 ms out, and no further
            // timer is created while reportTimer is set.
            if( currentTime - listener.player.lastReportTime > 1000 ) {

            	((VideoSharedObject)listener.player.mediaSession).publishTimeState(
            			listener.player.mediaPlayer.getCurrentPosition( ), listener.player.mediaPlayer.getCurrentPosition(), listener.player.playbackState);

            } else {

            	synchronized( this ) {

            		if( listener.player.reportTimer == null ) {

            			listener.player.reportTimer = new Timer( );
            			listener.player.reportTimer.schedule( new PositionReportTask(this), 1000 );

            		}

            	}

            }

            // Updated on both paths, so a burst of seeks keeps deferring the immediate report.
            listener.player.lastReportTime = currentTime;

        	// Clearing the flag lets VideoPlayerControls.seekTo accept the next seek.
        	listener.player.seeking = false;
            listener.player.refreshLayout();
            
        }
    }
}

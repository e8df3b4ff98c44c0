/*
 * Finishes a seek on the main thread. It restarts playback, then either performs the pending seek
 * to the shared time, or waits up to about 200 ms for the position to pass the reached point and
 * retries slightly earlier if it never does. Afterwards it pauses again and shows the markups when
 * the shared state is not "playing". For user seeks it broadcasts the position at most once a
 * second, deferring extra reports to a timer.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import java.util.Timer;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.control.meeting.VideoSharedObject;

final class SeekPositionTask 
	implements Runnable {

	final SeekCompleteListener owner;
	final int position;
	
	SeekPositionTask(
		SeekCompleteListener owner,
		int position) {

		this.owner = owner;
		this.position = position;
	}
	
	public final void run() {
		
		try {
			if (owner.owner.mediaPlayer != null && owner.owner.control != null) {
				if (owner.owner.markupView != null)
					owner.owner.markupView.setVisibility(View.GONE);

				owner.owner.mediaPlayer.start();
		
				// Set by loadData after its seek to 0; this second seek goes to the shared time,
				// and its completion returns here with seekPending false.
				if (owner.owner.seekPending) {
					
					VideoSharedObject videoSO = (VideoSharedObject)owner.owner.control;
					owner.owner.mediaPlayer.setOnSeekCompleteListener(owner.owner.seekListener);
					owner.owner.mediaPlayer.seekTo((int)videoSO.getActualTime());
					owner.owner.seekPending = false;
					return;				
				}
				else {
					Logger.info("_mp.getCurrentPosition() " + 
						owner.owner.mediaPlayer.getCurrentPosition() + " currentPos " + position);
					
					// wait briefly for playback to move past the sought position
					int loops = 0;
					// Polls in 10 ms steps, at most 20 times; e.g. for position 5000 the loop ends
					// early once getCurrentPosition reaches 5001.
					while (owner.owner.mediaPlayer.getCurrentPosition()-1 < position && loops < 20) {
						
						loops++;
						try {
							Logger.info("Thread.sleep(10) " + 	owner.owner.mediaPlayer.getCurrentPosition() + " " + position);
							Thread.sleep(10);
						}
						catch (InterruptedException e) {
							Logger.error("onSeekComplete - error sleep(10) " + e.toString());
						}
					}
					
					// Playback did not advance: for positions above 100 and no user seek, seek 10
					// ms back (5000 becomes 4990) and let that completion rerun this task.
					if (loops == 20 && position > 100 && !owner.owner.seeking) {
						Logger.info("count == 20");
						
						owner.owner.mediaPlayer.setOnSeekCompleteListener(owner.owner.seekListener);
						owner.owner.mediaPlayer.seekTo(position - 10);
						return;
					}
				}
			}
			else {
				return;
			}
		} 
		catch (IllegalStateException e) {
			owner.owner.mediaPlayer.setOnSeekCompleteListener(null);
			Logger.error("onSeekComplete - error " + e.toString());
		}
		
		if (owner.owner.seeking)
			owner.owner.refreshOnUiThread();
		
		// Any state other than "playing", including the "paused" set by pause(), stops the player
		// and reloads the markups for the shared time.
		if (owner.owner.playState != null && !owner.owner.playState.equals("playing")) {
			try {
				owner.owner.mediaPlayer.pause();
		
				owner.owner.loadStateVector();
				if (owner.owner.markupView != null) {
					owner.owner.markupView.refresh();
					owner.owner.markupView.setVisibility(View.VISIBLE);
					owner.owner.markupView.invalidate();
				}
				
				Logger.info("_mp.PAUSE: getCurrentPosition() " + owner.owner.mediaPlayer.getCurrentPosition());
				owner.owner.activity.runOnUiThread(new ShowControllerTask(this));
			} 
			catch (IllegalStateException e) {
				Logger.error("onSeekComplete - error pause " + e.toString());
			}
		}
		
		if (owner.owner.seeking) {
			// report at most once a second, otherwise defer the report
			long currentTime = System.currentTimeMillis();
			// Example: a seek 400 ms after the last report sends nothing now; one timer reports
			// 1000 ms later. lastReportTime is updated either way, so rapid seeks keep deferring.
			if (currentTime - owner.owner.lastReportTime > 1000) {
				((VideoSharedObject)owner.owner.control).sendTimeUpdate(
					owner.owner.mediaPlayer.getCurrentPosition(), 
					owner.owner.mediaPlayer.getCurrentPosition(), 
					owner.owner.playState);
			}
			else {
				synchronized (this) {
					if (owner.owner.reportTimer == null) {
						owner.owner.reportTimer = new Timer();
						owner.owner.reportTimer.schedule(
							new PositionReportTask(this), 1000);
					}
				}
			}
			
			owner.owner.lastReportTime = currentTime;
			owner.owner.seeking = false;
			owner.owner.refreshOnUiThread();
		}
	}
}

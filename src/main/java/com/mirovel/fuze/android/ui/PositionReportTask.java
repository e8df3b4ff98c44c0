/*
 * Timer callback that sends a deferred position report after a seek, using the current position
 * and play state, if the video is shown. Clearing reportTimer afterwards lets the next throttled
 * seek schedule a new report.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

import com.mirovel.fuze.android.control.meeting.VideoSharedObject;

final class PositionReportTask 
	extends 
		TimerTask {

	final SeekPositionTask owner;

	PositionReportTask(
		SeekPositionTask owner) {

		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		if (owner.owner.owner.videoView.isShown() && owner.owner.owner.mediaPlayer != null) {
			long currentPos = owner.owner.owner.mediaPlayer.getCurrentPosition();
			((VideoSharedObject)owner.owner.owner.control).sendTimeUpdate(
				currentPos,
				currentPos,
				owner.owner.owner.playState);
		}
		synchronized (this) {
			owner.owner.owner.reportTimer = null;
		}
	}
}

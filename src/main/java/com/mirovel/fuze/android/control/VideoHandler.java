/*
 * Receives video engine callbacks on the main looper, which VideoConfManager.initialize supplies
 * when it builds the engine. It turns failures into a stopped conference and a user alert.
 */
package com.mirovel.fuze.android.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirovel.fuze.android.R;

final class VideoHandler extends Handler {
	final VideoConfManager manager;
	
	VideoHandler(final VideoConfManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	// Messages that arrive with no current meeting, conference or session id are ignored.
    	if (manager.meetingController.getCurrentMessage() == null || 
    		manager.currentConference == null ||
			manager.sessionId == null)
    	{
			return;
    	}

		msg.getData();
		
    	switch (msg.what) {
		// Codes 0 and 1 remove the video source and stop the conference before the alert, and code
		// 2 returns silently. Any other code skips the cleanup but still shows the alert.
		case 0:
		case 1:
			manager.removeVideoSource();
			manager.stop();
			break;
			
		case 2:
			return;
			
		default:
			break;
    	}

		// The alert text depends on whether the meeting had already started: a join failure
		// message if it had, otherwise a start failure message.
		if (manager.meetingController.getCurrentMessage().isStarted()) {
			manager.meetingController.app.uiListener.showMessage(
				manager.meetingController.app.getContext().getString(R.string.TEXT_FAILED_JOIN_VIDEO_CONF), false);
		} else {
			manager.meetingController.app.uiListener.showMessage(
				manager.meetingController.app.getContext().getString(R.string.TEXT_FAILED_START_VIDEO_CONF), false);
		}
		super.handleMessage(msg);
	}
}

/*
 * Re-adds the local camera stream to a joined video conference on the manager's single-thread
 * executor. VideoConfManager.startVideoSources queues this task directly after
 * RemoveVideoSourceTask. It may restart the camera preview first, then registers the video source,
 * updates mirroring and broadcasts the new state.
 */
package com.mirovel.fuze.android.control;

final class AddVideoSourceTask implements Runnable {
	
	final VideoConfManager manager;

	AddVideoSourceTask(VideoConfManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		// These conditions are checked again when the task runs, because the manager's state can
		// change between queueing and execution; when video is off, pending or on hold, nothing
		// happens.
		if (manager.application != null &&
			manager.sessionId != null &&
			manager.state == VideoConfManager.STATE_ON)
		{
			if (manager.camera != null && !com.mibevo.a.a_2.c() && manager.muted) {
							
				manager.mirrorPreview();
			}
							
		    System.out.println("FUZE video AddVideoSource");

			manager.application.AddVideoSource();

			if (manager.application != null && manager.camera != null) {
	    		System.out.println("FUZE video MirrorPreview");
				manager.application.MirrorPreview(manager.camera.e());
			}
			
			manager.broadcastState();
		}
	}
}

/*
 * Removes the local video source on the executor and then, if a camera is set, calls the camera's
 * b(). VideoConfManager.removeVideoSource queues this task when updateVideoState leaves a
 * conference.
 */
package com.mirovel.fuze.android.control;

final class RemoveVideoSourceAndReleaseTask implements Runnable {
	final VideoConfManager manager;
	final boolean release;
	
	RemoveVideoSourceAndReleaseTask(VideoConfManager manager) {
		this.manager = manager;
		// The only constructor sets release to true, so the camera branch runs whenever a camera
		// exists.
		this.release = true;
	}
	
	public final void run() {
    	if (manager.application != null) {
	    	System.out.println("FUZE video RemoveVideoSource");
			manager.application.RemoveVideoSource();
    	}

    	if (release && manager.camera != null) {
    		manager.camera.b();
    	}
	}
}

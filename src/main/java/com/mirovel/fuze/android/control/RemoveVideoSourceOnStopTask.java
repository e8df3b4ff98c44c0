/*
 * Removes the local video source on the executor when the manager releases or clears its session
 * id. It checks only application because setSessionId clears the session id before this task runs.
 */
package com.mirovel.fuze.android.control;

final class RemoveVideoSourceOnStopTask implements Runnable {

	final VideoConfManager manager;
	
	RemoveVideoSourceOnStopTask(VideoConfManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
    	if (manager.application != null) {
	    	System.out.println("FUZE video RemoveVideoSource");
			manager.application.RemoveVideoSource();
    	}
	}	
}

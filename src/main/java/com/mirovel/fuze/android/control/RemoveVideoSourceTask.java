/*
 * First half of the remove-then-add pair queued by startVideoSources. It skips the removal when
 * the video engine is gone or the session id has been cleared.
 */
package com.mirovel.fuze.android.control;

final class RemoveVideoSourceTask implements Runnable {
	final VideoConfManager manager;
	
	RemoveVideoSourceTask(VideoConfManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		if (manager.application != null && manager.sessionId != null) {
	    	System.out.println("FUZE video RemoveVideoSource1");
			manager.application.RemoveVideoSource();
		}
	}
}

/*
 * Leaves the conference on the manager's executor and then starts teardown of the video engine.
 */
package com.mirovel.fuze.android.control;

final class LeaveConferenceTask implements Runnable {
	
	final VideoConfManager manager;
	
	LeaveConferenceTask(VideoConfManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (manager.application != null) {
			System.out.println("FUZE video Leave");
			manager.application.Leave();
			// This task runs on the executor's only thread, so the uninitialize task queued here
			// executes after this task returns, before the executor finishes shutting down.
			manager.shutdownExecutor();
		}
	}
}

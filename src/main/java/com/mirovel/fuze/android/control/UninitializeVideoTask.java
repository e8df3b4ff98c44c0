/*
 * Final teardown step queued by shutdownExecutor. It marks video off, calls the engine's a(),
 * drops the engine and broadcasts the state.
 */
package com.mirovel.fuze.android.control;

final class UninitializeVideoTask implements Runnable {

	final VideoConfManager manager;
	
	UninitializeVideoTask(VideoConfManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
    	if (manager.application != null) {
	    	System.out.println("FUZE video uninitialize");

    		manager.state = VideoConfManager.STATE_OFF;
    		manager.application.a();
    		// Nulling application makes the manager's later calls and any remaining tasks skip
    		// their engine work until initialize creates a new engine.
    		manager.application = null;
    		manager.broadcastState();
    	}
	}
}

/*
 * Callbacks a connection-aware service implements; BaseService calls reset and then onTimeout in
 * place of queuing a task while the shared queue is paused.
 */
package com.mirovel.wim.j2me.io.service;

public interface ConnectionListener {
	
	public void setActive(boolean toggle);
	
	public void setLevel(int level);
	
	public void setLevel(int level, boolean reset);
	
	public void start();
	
	public void reset();
	public void onTimeout();
	
}

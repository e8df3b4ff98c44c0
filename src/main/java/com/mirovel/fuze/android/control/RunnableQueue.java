package com.mirovel.fuze.android.control;

import java.util.Vector;

/**
 * Executes queued tasks (runnables) in serial.
 */
final class RunnableQueue implements Runnable {

	private Vector queue;
	private boolean stopped;
	private Thread worker;
	
	/**
	 * Initializes (if necessary) and inserts the new runnable in the queue.
	 * 
	 * @param task A task to execute.
	 */
	public final void enqueue(Runnable task) {
		synchronized (this) {
			// A null or stopped queue gets a fresh vector and a new worker thread. Tasks left in a
			// stopped queue are dropped.
			if (queue == null || stopped) {
				stopped = false;
				queue = new Vector();
				queue.addElement(task);
				worker = new Thread(this);
				worker.start();
			} else if (! queue.contains(task)) {
				// A task already queued (by equals) is not added twice. notifyAll wakes the worker
				// waiting in run().
				queue.addElement(task);
				notifyAll();
			}
		}
	}
	
	/**
	 * Runs all the tasks in order added to the queue.
	 */
	public final void run() {
		while (true) {
			Runnable task = null;
			synchronized (this) {
				// Waits until a task arrives or stop() is called. An interrupt ends the wait
				// early.
				while (!stopped && worker == Thread.currentThread() && queue.size() == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			
				if (stopped || worker != Thread.currentThread()) {
					return;
				}
								
				if (!queue.isEmpty()) {
					task = (Runnable) queue.elementAt(0);
		            queue.removeElementAt(0);
		        }
			}
			if (task != null) {
	            // The task runs outside the lock, so enqueue can add more tasks while it runs.
	            try {
	                task.run();
	            } catch (RuntimeException e) {
	                e.printStackTrace();
	            }
	        }
		}
	}

	/**
	 * Marks the queue as stopped. No new tasks will be executed.
	 */
	public final void stop() {
		stopped = true;
		synchronized (this) {
			notifyAll();
		}
	}
}

/*
 * Runs queued Runnables one at a time, oldest first, on a single worker thread. enqueue creates
 * the list and starts a worker on first use or after stop. Later calls append unless an equal task
 * is pending, then wake the worker. The worker waits on this object while idle and exits once
 * stopped or replaced by a newer worker.
 */
package com.mirovel.fuze.android.control;

import java.util.Vector;

final class TaskQueue implements Runnable {
	private Vector pendingTasks;
	private boolean stopped;
	private Thread worker;

	public final void enqueue(Runnable r) {
		synchronized (this) {
			if (pendingTasks == null || stopped) {
				stopped = false;
				pendingTasks = new Vector();
				pendingTasks.addElement(r);
				worker = new Thread(this);
				worker.start();
			} else if (!pendingTasks.contains(r)) {
				pendingTasks.addElement(r);
				notifyAll();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			Runnable r = null;
			synchronized (this) {
				while (!stopped && worker == Thread.currentThread() && pendingTasks.size() == 0)
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

				if (stopped || worker != Thread.currentThread()) {
					break;
				}

				if (!pendingTasks.isEmpty()) {
					r = (Runnable) pendingTasks.elementAt(0);
					pendingTasks.removeElementAt(0);
				}
			}

			if (r != null) {
				r.run();
			}
		}
	}

	public final void stop() {
		stopped = true;

		synchronized (this) {
			notifyAll();
		}
	}
}

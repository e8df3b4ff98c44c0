/*
 * A Vector used as a blocking queue. Each add, insert and clear calls notifyAll, which wakes
 * threads waiting in elementAt.
 */
package com.mirovel.fuze.android.vnc.queue;

import java.util.Vector;

public final class MessageQueue extends Vector {

	public final synchronized void addElement(Object obj) {
		super.addElement(obj);
		notifyAll();

	}

	public final synchronized void insertElementAt(Object obj, int index) {
		super.insertElementAt(obj, index);
		notifyAll();

	}

	public final synchronized Object elementAt(int index) {
		Object elm = null;
		try {
			// Waits once; returns null if still empty after being woken
			if (size() == 0) {
				// removeAllElements also notifies, so a thread woken by a clear returns null. An
				// index past the end of a non-empty queue still throws from Vector.
				wait();
			}
			if (size() == 0)
				elm = null;
			else
				elm = super.elementAt(index);
		} catch (InterruptedException iex) {
			// Interrupted while waiting: return null
		}

		return elm;
	}

	/**
	 * Delegates to elementAt, so it blocks the same way when the queue is empty.
	 */
	public final synchronized Object firstElement() {
		return elementAt(0);
	}

	public final synchronized void removeAllElements() {
		super.removeAllElements();
		notifyAll();
	}
}

/*
 * Single shared FIFO of Runnables, guarded by its own monitor, that is handed to a TaskWorker. add
 * appends a task and addFirst puts one at the front. next blocks while the queue is empty or
 * paused. If stopped is set, the next add or addFirst clears it and hands the queue to a fresh
 * TaskWorker.
 */
package com.mirovel.wim.j2me.taskqueue;

import java.util.Vector;

public final class TaskQueue
{
    private boolean paused;
    private boolean stopped;
    private Vector vector;

    private static TaskQueue instance;

    private TaskQueue() {
        this.vector = new Vector();
        new TaskWorker(this);
    }

    public static synchronized TaskQueue getInstance() {
        if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
        }
        return TaskQueue.instance;
    }

    public final synchronized void add(Runnable r) {
        if (this.stopped) {
            this.stopped = false;
            new TaskWorker(this);
        }
        this.vector.addElement(r);
        // A waiter in next blocks only on an empty queue or a pause, so notifying when the first
        // element arrives is enough; pauses are lifted through setPaused.
        if (this.vector.size() == 1) {
            this.notify();
        }
    }

    public final synchronized void addFirst(Runnable r) {
        if (this.stopped) {
            this.stopped = false;
            new TaskWorker(this);
        }
        this.vector.insertElementAt(r, 0);
        if (this.vector.size() == 1) {
            this.notify();
        }
    }

    /** Blocks until a task is available and not paused; returns null if stopped or interrupted. */
    public final synchronized Runnable next() {
        Runnable runnable = null;
        while ((this.paused || this.vector.size() == 0) && !this.stopped) {
            try {
                this.wait();
            } catch (InterruptedException ie) {
                // An interrupt returns null without taking a task, just as a stopped queue does.
                return runnable;
            }
        }
        if (!this.stopped) {
            runnable = (Runnable) this.vector.firstElement();
            this.vector.removeElementAt(0);
        }
        return runnable;
    }

    public final synchronized boolean contains(Runnable r) {
        return this.vector.contains(r);
    }

    public final synchronized void clear() {
        this.vector.removeAllElements();
    }

    public final synchronized void setPaused(boolean paused) {
        // Only a real change notifies, waking a waiter in next to recheck the pause.
        if (this.paused != paused) {
            this.paused = paused;
            this.notify();
        }
    }

    public final boolean isPaused() {
        return this.paused;
    }
}

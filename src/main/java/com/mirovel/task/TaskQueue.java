/*
 * Runs submitted tasks one at a time, in submission order, on a worker thread started on demand.
 * TaskQueue and TaskQueueWorker share the lock object and the pending vector: enqueue starts a
 * worker when pending is null, and the worker sets pending back to null under the lock once it
 * runs dry, so the next enqueue starts a new thread.
 */
package com.mirovel.task;

import java.util.Vector;

public final class TaskQueue
{
    Object lock;
    /**
     * Null whenever no worker is running; non-null means a live worker will still drain it.
     */
    Vector pending;

    private TaskQueue()
    {
        lock = new Object();
    }

    public static synchronized TaskQueue create()
    {
        return new TaskQueue();
    }

    public final void enqueue(Runnable task)
    {
        synchronized (lock)
        {
            if (pending != null)
            {
                // A task already waiting is not added twice; the same task can be queued again
                // once the worker has taken it.
                if (!pending.contains(task))
                {
                    pending.addElement(task);
                }
            }
            else
            {
                pending = new Vector();

                pending.addElement(task);

                (new Thread(new TaskQueueWorker(this))).start();
            }
        }
    }

    public final void clear()
    {
        synchronized (lock)
        {
            if (pending != null)
            {
                // Keeps the vector, so the running worker sees it empty and exits; a task already
                // in progress still finishes.
                pending.removeAllElements();
            }
        }
    }
}

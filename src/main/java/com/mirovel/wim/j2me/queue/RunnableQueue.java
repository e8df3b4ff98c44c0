/*
 * Process-wide FIFO of Runnables drained by a QueueWorker thread, which is started when the first
 * getInstance call builds the queue. enqueue appends, enqueueFirst puts a task at the front, and
 * dequeue hands tasks to the worker one at a time, blocking while paused or empty. All task access
 * is synchronized on the queue, whose monitor also carries the wake-ups.
 */
package com.mirovel.wim.j2me.queue;

import java.util.Vector;

public final class RunnableQueue
{

    private static RunnableQueue instance;

    private Vector tasks;
    private boolean paused;
    private boolean stopped;

    private RunnableQueue()
    {
        tasks = new Vector();
        new QueueWorker(this);
    }

    public static synchronized RunnableQueue getInstance()
    {
        if (instance == null)
        {
            instance = new RunnableQueue();
        }
        return instance;
    }

    public final synchronized void enqueue(Runnable runnable)
    {
        // If stopped is set, this clears it and starts a fresh worker before adding the task.
        if (stopped)
        {
            stopped = false;
            new QueueWorker(this);
        }
        tasks.addElement(runnable);
        // A worker waits only on an empty or paused queue. This wakes it when the first task
        // arrives, and setPaused covers the pause case.
        if (tasks.size() == 1)
        {
            notify();
        }
    }

    public final synchronized void enqueueFirst(Runnable runnable)
    {
        if (stopped)
        {
            stopped = false;
            new QueueWorker(this);
        }
        tasks.insertElementAt(runnable, 0);
        if (tasks.size() == 1)
        {
            notify();
        }
    }

    // Blocks while paused or empty; returns null when stopped or interrupted.
    public final synchronized Runnable dequeue()
    {
        Runnable runnable;
        while ((paused || tasks.size() == 0) && !stopped)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // Returning null ends the QueueWorker loop, so an interrupted worker exits.
                runnable = null;
                return runnable;
            }
        }
        if (stopped)
        {
            runnable = null;
        }
        else
        {
            runnable = (Runnable) tasks.firstElement();
            tasks.removeElementAt(0);
        }
        return runnable;
    }

    public final synchronized boolean contains(Runnable runnable)
    {
        return tasks.contains(runnable);
    }

    public final synchronized void clearTasks()
    {
        tasks.removeAllElements();
    }

    public final synchronized void setPaused(boolean value)
    {
        if (paused != value)
        {
            paused = value;
            notify();
        }
    }

    public final boolean isPaused()
    {
        return paused;
    }
}

/*
 * Drains a TaskQueue's pending vector from the front until it is empty, then sets it to null and
 * exits.
 */
package com.mirovel.task;

final class TaskQueueWorker implements Runnable
{
    final TaskQueue queue;

    TaskQueueWorker(TaskQueue threadPool)
    {
        this(threadPool, (byte) 0);
    }

    /**
     * The byte argument is ignored.
     */
    private TaskQueueWorker(TaskQueue threadPool, byte data)
    {
        queue = threadPool;
    }

    @Override
    public final void run()
    {
        while (true)
        {
            Runnable task;

            synchronized (queue.lock)
            {
                if (queue.pending.size() == 0)
                {
                    // Done inside the lock, so no task can be added between the empty check and
                    // the exit; the next enqueue then starts a new worker.
                    queue.pending = null;

                    return;
                }

                task = (Runnable) queue.pending.elementAt(0);

                queue.pending.removeElementAt(0);
            }

            try
            {
                // Runs outside the lock so enqueue is not blocked while a task runs; a
                // RuntimeException is printed and the loop takes the next task.
                task.run();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
}

package com.mirovel.wim.j2me.queue;

public final class QueueWorker implements Runnable
{

    private RunnableQueue queue;

    /**
     * Starts its own thread on construction. The thread exits once dequeue returns null.
     */
    public QueueWorker(RunnableQueue runnableQueue)
    {
        queue = runnableQueue;
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void run()
    {
        Runnable runnable;
        while ((runnable = queue.dequeue()) != null)
        {
            // Tasks run one at a time in queue order. An unchecked exception thrown by a task
            // does not end this thread; the next task still runs.
            try
            {
                runnable.run();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
}

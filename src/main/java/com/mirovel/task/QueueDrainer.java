/*
 * Runs the owner's pending tasks one at a time, oldest first, on the calling thread. When none
 * remain, it sets pending to null under owner.lock and returns.
 */
package com.mirovel.task;

final class QueueDrainer implements Runnable {

    final TaskQueue owner;

    QueueDrainer(TaskQueue owner) {

        this.owner = owner;
    }


    public final void run() {

        while (true) {

            synchronized (owner.lock) {

                if (owner.pending.size() == 0) {

                    owner.pending = null;

                    break;
                }
            }


            Runnable task = (Runnable) owner.pending.elementAt(0);

            owner.pending.removeElementAt(0);

            // An exception thrown by a task ends the loop and leaves pending non-null.
            task.run();
        }
    }
}

/*
 * Runnable that SeekCompletionTask posts to the UI thread after pausing. It calls show() on the
 * media controller only when the controller is already on screen, so a hidden controller stays
 * hidden.
 */
package com.mirovel.fuze.android.ui;

final class ControllerShowTask implements Runnable {

    final SeekCompletionTask task;

    ControllerShowTask(SeekCompletionTask seekCompletionTask) {

        task = seekCompletionTask;

    }

    public final void run() {

        if (task.listener.player.mediaController != null &&
        		task.listener.player.mediaController.isShowing()) {

        	task.listener.player.mediaController.show();

        }
    }
}

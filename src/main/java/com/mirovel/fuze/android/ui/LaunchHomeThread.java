/*
 * On its own thread, waits half a second after a successful login result, then dismisses the
 * welcome activity's progress dialog. If the activity is not paused and the session controller
 * exists with a connection state other than 0, it opens FuzeHomeActivity and finishes the welcome
 * activity.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class LaunchHomeThread extends Thread {

  /** The runnable. */
  final ProgressRunnable progress;

  /**
   * @param progressRunnable pr
   */
  LaunchHomeThread(ProgressRunnable progressRunnable) {
    this.progress = progressRunnable;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Thread#run()
   */
  @Override
  public final void run() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      // An interrupted sleep only prints the trace, and the dismissal and launch still run.
      e.printStackTrace();
    }

    progress.receiver.activity.progressDialog4.dismiss();

    if (!progress.receiver.activity.paused && FuzeMobile.getInstance().getController() != null
        && FuzeMobile.getInstance().getController().getConnectionState() != 0) {

      // start intent
      if (FuzeMobile.getInstance().getPlaybackController().getPendingMeeting() == null) {
        Intent intent = new Intent(progress.receiver.activity, FuzeHomeActivity.class);
        progress.receiver.activity.startActivity(intent);
      } else {
        Intent intent = new Intent(progress.receiver.activity, FuzeHomeActivity.class);
        intent.setAction(FuzeHomeActivity.joinMeetingAction);
        progress.receiver.activity.startActivity(intent);
      }
      progress.receiver.activity.finish();
    }
  }
}

/*
 * Receives login-progress broadcasts for WelcomeActivity and wraps each intent in a new
 * ProgressRunnable posted to the activity's handler, so the dialog is updated on that handler's
 * looper rather than inside onReceive.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProgressReceiver extends BroadcastReceiver {

  /** The activity. */
  final WelcomeActivity activity;

  /**
   * @param welcomeActivity welcome act
   */
  ProgressReceiver(WelcomeActivity welcomeActivity) {
    this.activity = welcomeActivity;
  }

  /*
   * (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    this.activity.handler.post(new ProgressRunnable(this, intent));
  }
}

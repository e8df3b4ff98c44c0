package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the markup session when a broadcast is received
 */
final class SessionRefreshReceiver extends BroadcastReceiver
{
  final MarkupOverlay session;
  
  /**
   * Constructs the receiver
   */
  SessionRefreshReceiver(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // The intent's contents are ignored; every broadcast triggers a full refreshSession.
    session.refreshSession();
  }
}

/*
 * Broadcast receiver tied to one ActiveContentPanel. It passes every received intent, together
 * with that panel, to the static ActiveContentPanel.handleIntent and ignores the context.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppBroadcastReceiver extends BroadcastReceiver
{
    final ActiveContentPanel owner;

    AppBroadcastReceiver(final ActiveContentPanel panel)
    {
        super();
        owner = panel;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        ActiveContentPanel.handleIntent(owner, intent);
    }
}

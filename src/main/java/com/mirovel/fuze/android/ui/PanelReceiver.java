package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to provide events to {@link ActiveContentPanel}
 *
 */
final class PanelReceiver extends BroadcastReceiver {

    /**
     * The parent panel
     */
    final ActiveContentPanel panel;

    /**
     * Creates a new {@link PanelReceiver} for the given parent
     * 
     * @param p The parent panel
     */
    PanelReceiver(ActiveContentPanel p) {
    
        // Every intent received is handed to the panel; the Context argument is not used.
        this.panel = p;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, 
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ActiveContentPanel.onChatMessage(this.panel, intent);
    }
}

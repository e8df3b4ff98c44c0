/*
 * Hands each received intent, unchanged, to ActiveContentPanel.onForwardedIntent together with its
 * panel.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForwardReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	ForwardReceiver(ActiveContentPanel act) {
		activity = act;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		ActiveContentPanel.onForwardedIntent(activity, intent);
	}
}

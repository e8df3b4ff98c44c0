package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "com.mirovel.fuze.android.fuze-upgrade-account-required" the panel shows the account update dialog with the intent's message.
 */
final class UpgradeAccountReceiver extends BroadcastReceiver {

	final ActiveContentPanel owner;

	UpgradeAccountReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ActiveContentPanel.showAccountUpdateDialog(owner, intent.getStringExtra("message"));
	}
}

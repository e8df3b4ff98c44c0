/*
 * Opens the content URL reported by the status service with an ACTION_VIEW intent, started through
 * the owning panel's activity.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class OpenUrlClickListener implements View.OnClickListener {
	final ActiveContentPanel owner;
	
	OpenUrlClickListener(ActiveContentPanel owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		String url = FuzeMobile.getInstance().getStatusService().getContentUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK starts the viewer in a separate task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.owner.activity.startActivity(intent);
	}
}

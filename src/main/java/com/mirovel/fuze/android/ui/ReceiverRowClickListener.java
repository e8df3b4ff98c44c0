/*
 * Makes a tap anywhere on a receiver row select that row's position in the send-to dialog, just as
 * its radio button does.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ReceiverRowClickListener implements android.view.View.OnClickListener {
	final ReceiverListAdapter adapter;
	final int position;
	
	ReceiverRowClickListener(ReceiverListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public final void onClick(View v) {
		this.adapter.dialog.selectReceiver(this.position);
	}
}

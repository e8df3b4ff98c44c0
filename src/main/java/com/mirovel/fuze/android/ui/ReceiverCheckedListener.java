/*
 * Forwards any check change on a receiver row's radio button to the dialog's selectReceiver for
 * that row's fixed position, whether the button was checked or unchecked.
 */
package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

final class ReceiverCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ReceiverListAdapter adapter;
	final int position;

	ReceiverCheckedListener(ReceiverListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.adapter.dialog.selectReceiver(this.position);
	}
}

/*
 * Turns a tap on a row of the invite contacts list into a selection through the activity's
 * contacts adapter, passing the tapped position unchanged.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;
import android.widget.AdapterView;

final class InviteContactItemClickListener implements AdapterView.OnItemClickListener {
	final InviteEmailActivity activity;
	
	InviteContactItemClickListener(InviteEmailActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView arg0, View v, int position, long id) {
		this.activity.contactsAdapter.selectContact(position);
	}

}

/*
 * Removes one invitee when its remove icon is tapped. It then updates the invites count text, both
 * adapters and the activity's invitees-changed callback, mirroring the add path in
 * InviteContactsAdapter.selectContact.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.R;

import java.text.MessageFormat;

final class SelectedContactRemoveListener implements View.OnClickListener {
	final SelectedContactsAdapter adapter;
	final int position;
	
	SelectedContactRemoveListener(SelectedContactsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public final void onClick(View v) {
		// Removes by the index captured when the row was drawn. The notifyDataSetChanged below
		// rebuilds the rows with fresh positions after each removal.
		this.adapter.activity.invitees.remove(this.position);
        int size = this.adapter.activity.invitees.size();
        this.adapter.activity.invitesCountText.setText(MessageFormat.format(this.adapter.activity.getString(R.string.TEXT_INVITES_0NUMBER), new Object[] {Integer.toString(size)}));
		this.adapter.activity.selectedAdapter.notifyDataSetChanged();
		this.adapter.activity.contactsAdapter.notifyDataSetChanged();
	    this.adapter.activity.onInviteesChanged(this.adapter.activity.invitees.size() == 0);
	}
}

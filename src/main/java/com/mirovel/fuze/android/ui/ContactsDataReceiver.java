/*
 * Feeds a contact list delivered by broadcast into the invite activity and picks the add method
 * from its inviteType. It then reveals the list if the activity now holds entries, and refreshes
 * the contacts adapter.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ContactsDataReceiver extends BroadcastReceiver {
    final InviteEmailActivity activity;

    ContactsDataReceiver(InviteEmailActivity activity) {
            this.activity = activity;
    }

	public final void onReceive(Context context, Intent intent) {
    	ArrayList contacts = (ArrayList)intent.getSerializableExtra("fuze-data-list");
    	// A missing extra is treated as an empty list, so the adapter refresh below still runs.
    	if (contacts == null) {
    		contacts = new ArrayList();
    	}
    	if (this.activity.inviteType == 0) {
    		this.activity.addEmailsIntoArrayList(contacts);
    	}
    	else if (this.activity.inviteType == 1) {
    		this.activity.addPhoneNumbersIntoArrayList(contacts);
    	}
    	else {
    		this.activity.addContactsIntoArrayList(contacts);
    	}
    	if (this.activity.contactEntries.size() > 0) {
    		this.activity.emptyView.setVisibility(View.GONE);
    		this.activity.contactsList.setVisibility(View.VISIBLE);
    	}
    	this.activity.contactsAdapter.notifyDataSetChanged();
    } 

}

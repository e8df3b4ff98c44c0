/*
 * Backs the invite screen's contact list, showing either the activity's full contactEntries or a
 * filtered subset held here. The filtering flag chooses which list getCount, getItem, getView and
 * selectContact index into, so the positions the list view hands back match the list being shown.
 * filterContacts rebuilds the subset from search text. selectContact appends to the activity's
 * invitees and refreshes both adapters and the counter. getView greys out rows that are already
 * invited.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.EmailAddress;

import java.text.MessageFormat;
import java.util.Vector;

final class InviteContactsAdapter extends BaseAdapter {
	final InviteEmailActivity activity;
	/**
	 * Subset of contactEntries whose names contain the current search text; it is only read while
	 * filtering is true.
	 */
	private Vector filteredContacts;
	boolean filtering;
	
	public InviteContactsAdapter(InviteEmailActivity activity) {
		this.filteredContacts = new Vector();
		this.activity = activity;
	}
	
	public final void filterContacts(String searchText) {
		// Empty text turns filtering off, so the full list is shown. The loop below still fills
		// the subset, because every name contains the empty string.
		if (searchText.equals("")) {
			this.filtering = false;
		}
		else {
			this.filtering = true;
		}
		this.filteredContacts.removeAllElements();
		int size = this.activity.contactEntries.size();
		for (int i = 0; i < size; i++) {
			EmailAddress adr = (EmailAddress)this.activity.contactEntries.get(i);
			// Case-insensitive substring match on the name, so searching "an" matches both "Brian"
			// and "Anna".
			if (adr.getName().toLowerCase().indexOf(searchText.toLowerCase()) != -1) {
				this.filteredContacts.add(adr);
			}
		}
		this.notifyDataSetChanged();
		if (filteredContacts.size() > 0) {
    		this.activity.emptyView.setVisibility(View.GONE); 
    		this.activity.contactsList.setVisibility(View.VISIBLE); 
    	}
    	else {
    		this.activity.emptyView.setVisibility(View.VISIBLE); 
    		this.activity.contactsList.setVisibility(View.GONE); 
    	}
	}
	
	public final void selectContact(int position) {
		EmailAddress contact = null;
		if (this.filtering) {
			contact = (EmailAddress)this.filteredContacts.elementAt(position);
		}
		else {
			contact = (EmailAddress)this.activity.contactEntries.get(position);
		}
		
		// Selecting a contact already in invitees does nothing, so contains keeps duplicates out
		// of invitees.
		if (!this.activity.invitees.contains(contact)) {
			this.activity.invitees.add(contact);
			this.activity.selectedAdapter.notifyDataSetChanged();
	        int size = activity.invitees.size();
	        this.activity.invitesCountText.setText(MessageFormat.format(this.activity.getString(R.string.TEXT_INVITES_0NUMBER), new Object[] {Integer.toString(size)}));
			this.activity.contactsAdapter.notifyDataSetChanged();
		    // The flag passed is whether invitees is empty, which is always false right after an
		    // add.
		    this.activity.onInviteesChanged(this.activity.invitees.size() == 0);
		}
	}
	
	public int getCount() {
		return this.filtering ? this.filteredContacts.size() : this.activity.contactEntries.size();
	}
	
	public Object getItem(int arg0) {
		return this.filtering ? this.filteredContacts.elementAt(arg0) : this.activity.contactEntries.get(arg0);
	}
	
	public long getItemId(int arg0) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup arg2) {
		EmailAddress contact;
		if (this.filtering) {
			contact = (EmailAddress)this.filteredContacts.elementAt(position);
		}
		else {
			contact = (EmailAddress)this.activity.contactEntries.get(position);
		}
		LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.invite_email_contacts_row, null);
		TextView contactName = (TextView)v.findViewById(R.id.inviteEmailContactName);
		contactName.setText(contact.getName());
		TextView contactEdit = (TextView)v.findViewById(R.id.inviteEmailContactEmail);
		contactEdit.setText(contact.getLabel());
		ImageView addImage = (ImageView)v.findViewById(R.id.inviteEmailAddImage);
		// Contacts already invited are drawn grey, with the add icon hidden.
		if (this.activity.invitees.contains(contact)) {
			contactName.setTextColor(Color.GRAY);
			contactEdit.setTextColor(Color.GRAY);
			addImage.setVisibility(View.GONE);
		}
		return v;
	}
}

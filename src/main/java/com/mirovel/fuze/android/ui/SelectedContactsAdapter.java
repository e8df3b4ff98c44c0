/*
 * Shows the activity's invitees as address rows, in list order. Each row's remove icon gets a
 * SelectedContactRemoveListener bound to that row's position, which edits invitees and asks this
 * adapter to redraw.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.EmailAddress;

final class SelectedContactsAdapter extends BaseAdapter {
	final InviteEmailActivity activity;
	
	SelectedContactsAdapter(InviteEmailActivity activity) {
		this.activity = activity;
	}
	
	public int getCount() {
		return this.activity.invitees.size();
	}
	
	public Object getItem(int arg0) {
		return this.activity.invitees.get(arg0);
	}
	
	public long getItemId(int arg0) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.invite_email_selected_contacts_row, null);
		TextView contactName = (TextView)v.findViewById(R.id.inviteEmailSelectedAddress);
		// Rows show getAddress, while the contacts list shows name and label, so the same invitee
		// reads differently in the two lists.
		contactName.setText(((EmailAddress)this.activity.invitees.get(position)).getAddress());
		ImageView removeImage = (ImageView)v.findViewById(R.id.removeImage);
		removeImage.setOnClickListener(new SelectedContactRemoveListener(this, position));
		return v;
	}
}

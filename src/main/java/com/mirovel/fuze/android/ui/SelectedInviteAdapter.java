/*
 * Adapter that lists the activity's current invites by address. Each row has a remove icon wired
 * to RemoveContactClickListener with that row's position. It reads activity.invites on every call,
 * so whoever changes that list must notify it, as ContactListAdapter and
 * RemoveContactClickListener do.
 */
package com.mirovel.fuze.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Attendee;

final class SelectedInviteAdapter extends BaseAdapter {

  SelectedInviteAdapter(final InviteEmailActivity act)
  {
    activity = act;
  }

  public final int getCount()
  {
    return activity.invites.size();
  }

  public final Object getItem(int position)
  {
    return activity.invites.get(position);
  }

  public final long getItemId(int position)
  {
    // Every row shares id 0; rows are told apart by position.
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    // A fresh row is inflated each time, so the remove listener always carries the current
    // position.
    View contactRow = inflater.inflate(R.layout.invite_email_selected_contacts_row, null);
    TextView name = (TextView) contactRow.findViewById(R.id.inviteEmailSelectedAddress);
    // Shows getAddress, not the name that the contacts list shows.
    name.setText(activity.invites.get(position).getAddress());
    ImageView removeImage = (ImageView) contactRow.findViewById(R.id.removeImage);
    removeImage.setOnClickListener(new RemoveContactClickListener(this, position));
    return contactRow;
  }

  final InviteEmailActivity activity;
}

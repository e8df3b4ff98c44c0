/*
 * List adapter over the activity's selectedContacts, which a case-insensitive name filter can
 * narrow into a private vector. filter rebuilds that vector and swaps the list with the empty
 * view. getCount, getItem, getView and selectContact all read the filtered vector while filtering
 * is on and selectedContacts otherwise, so a position always means the row on screen.
 * selectContact appends to the activity's invites list, then refreshes the count text, both
 * adapters and the send state.
 */
package com.mirovel.fuze.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Attendee;

import java.text.MessageFormat;
import java.util.Vector;

final class ContactListAdapter extends BaseAdapter {
  public ContactListAdapter(final InviteEmailActivity act)
  {
    filteredContacts = new Vector();
    filtering = false;
    activity = act;
  }

  public final void filter(String s)
  {
    // An empty query turns filtering off, but the loop below still runs; every name contains "",
    // so the vector then holds every contact.
    if (s.equals(""))
      filtering = false;
    else
      filtering = true;
    // The vector is rebuilt from scratch on each call, so deleting letters widens the result
    // again.
    filteredContacts.removeAllElements();
    int size = activity.selectedContacts.size();
    for (int i = 0; i < size; i++)
    {
      Attendee contact = activity.selectedContacts.get(i);
      // Substring match on the lowercased name and query: query "an" matches both "Diane" and
      // "ANNA".
      if (contact.getName().toLowerCase().indexOf(s.toLowerCase()) != -1)
        filteredContacts.add(contact);
    }
    notifyDataSetChanged();
    // With zero matches the empty view replaces the list; an empty query does the same when
    // selectedContacts is empty.
    if (filteredContacts.size() > 0)
    {
      activity.emptyView.setVisibility(View.GONE);
      activity.contactsList.setVisibility(View.VISIBLE);
    }
    else
    {
      activity.emptyView.setVisibility(View.VISIBLE);
      activity.contactsList.setVisibility(View.GONE);
    }
  }

  public final void selectContact(int position)
  {
    Attendee contact;
    if (filtering)
      contact = (Attendee) filteredContacts.elementAt(position);
    else
      contact = activity.selectedContacts.get(position);
    // Duplicate picks are ignored: a contact already in invites changes nothing, not even the
    // counters.
    if (!activity.invites.contains(contact))
    {
      activity.invites.add(contact);
      activity.selectedAdapter.notifyDataSetChanged();
      int size = activity.invites.size();
      // The invite count is passed as the single MessageFormat argument of the resource string.
      activity.invitesCountText.setText(MessageFormat.format(activity.getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(size)));
      activity.contactsAdapter.notifyDataSetChanged();
      // The flag is whether invites is empty; after the add above it is false.
      InviteEmailActivity.refreshSendState(activity, activity.invites.size() == 0);
    }
  }

  public final int getCount()
  {
    if (filtering)
      return filteredContacts.size();
    else
      return activity.selectedContacts.size();
  }

  public final Object getItem(int position)
  {
    if (filtering)
      return filteredContacts.elementAt(position);
    else
      return activity.selectedContacts.get(position);
  }

  public final long getItemId(int position)
  {
    // Every row reports id 0; rows are told apart only by position.
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Attendee contact;
    if (filtering)
      contact = (Attendee) filteredContacts.elementAt(position);
    else
      contact = activity.selectedContacts.get(position);
    // A new row is inflated on each call and convertView is not reused.
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    View contactRow = inflater.inflate(R.layout.invite_email_contacts_row, null);
    TextView name = (TextView) contactRow.findViewById(R.id.inviteEmailContactName);
    name.setText(contact.getName());
    TextView email = (TextView) contactRow.findViewById(R.id.inviteEmailContactEmail);
    email.setText(contact.getEmail());
    // Contacts that are already invited get a different text colour in both fields.
    if (activity.invites.contains(contact))
    {
      name.setTextColor(-7829368);
      email.setTextColor(-7829368);
    }
    return contactRow;
  }

  final InviteEmailActivity activity;
  private Vector filteredContacts;
  /**
   * Set by filter; true for any non-empty query.
   */
  boolean filtering;
}

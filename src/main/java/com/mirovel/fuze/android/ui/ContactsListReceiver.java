/*
 * Receives a contact list from a broadcast, hands it to the activity's loader that matches its
 * mode, then reveals the list and refreshes the contacts adapter.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Vector;

final class ContactsListReceiver extends BroadcastReceiver {
  ContactsListReceiver(final InviteEmailActivity act)
  {
    activity = act;
  }

  public final void onReceive(final Context context, final Intent intent)
  {
    Vector contacts = (Vector) intent.getSerializableExtra("fuze-data-list");
    // A missing extra is treated as an empty list, so the add methods never get null.
    if (contacts == null)
      contacts = new Vector();

    // Mode 0 goes to the email loader and 1 to the phone loader; any other value goes to the
    // telepresence loader.
    if (activity.mode == 0)
    {
      InviteEmailActivity.addEmailContacts(activity, contacts);
    }
    else if (activity.mode == 1)
    {
      InviteEmailActivity.addPhoneContacts(activity, contacts);
    }
    else
    {
      InviteEmailActivity.addTelepresenceContacts(activity, contacts);
    }

    // The list is only revealed here, never hidden, so an empty result leaves visibility as it
    // was.
    if (activity.selectedContacts.size() > 0)
    {
      activity.emptyView.setVisibility(View.GONE);
      activity.contactsList.setVisibility(View.VISIBLE);
    }

    activity.contactsAdapter.notifyDataSetChanged();
  }

  final InviteEmailActivity activity;

}

/*
 * Turns a tap on a contacts-list row into an invite through the activity's contacts adapter, then
 * hides the soft keyboard.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;
import android.widget.AdapterView;

final class ContactClickListener implements AdapterView.OnItemClickListener {
  ContactClickListener(final InviteEmailActivity act)
  {
    activity = act;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The position is the displayed row; selectContact maps it through the filtered list while
    // filtering is on.
    activity.contactsAdapter.selectContact(position);
    activity.hideKeyboard();
  }

  final InviteEmailActivity activity;
}

/*
 * Removes one invite by row position, then refreshes everything that depends on the invites list:
 * the count text, both adapters and the send state.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.R;

import java.text.MessageFormat;

final class RemoveContactClickListener implements View.OnClickListener {
  RemoveContactClickListener(final SelectedInviteAdapter a, final int i)
  {
    adapter = a;
    position = i;
  }

  public final void onClick(View v)
  {
    // position was captured when the row was built. The refresh below rebuilds the rows, so later
    // rows get their new indexes and listeners.
    adapter.activity.invites.remove(position);
    adapter.activity.invitesCountText.setText(MessageFormat.format(adapter.activity.getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(adapter.activity.invites.size())));
    adapter.activity.selectedAdapter.notifyDataSetChanged();
    adapter.activity.contactsAdapter.notifyDataSetChanged();
    // The flag is true when the last invite was just removed.
    InviteEmailActivity.refreshSendState(adapter.activity, adapter.activity.invites.size() == 0);
  }

  final int position;

  final SelectedInviteAdapter adapter;
}

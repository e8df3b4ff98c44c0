package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

/**
 * Row radio button listener; it ignores the new checked state and passes only the row position on
 * to the row click handling of the send-to dialog.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  CheckChangeListener(AttendeeAdapter dialog, final int position)
  {
    this.owner = dialog;
    this.position = position;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Checking a row selects its attendee as the chat target, as a click on the row does.
    new AttendeeClickListener(owner, position).onClick(buttonView);
  }

  final int position;

  final AttendeeAdapter owner;

}

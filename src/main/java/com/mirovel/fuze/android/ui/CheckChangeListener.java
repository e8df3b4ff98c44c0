package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

/**
 * Row checkbox listener; it ignores the new checked state and passes only the row position on to
 * the dialog.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  CheckChangeListener(CheckListAdapter dialog, final int position)
  {
    this.owner = dialog;
    this.position = position;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CheckListDialog.access$100(owner.dialog, position);
  }

  final int position;

  final CheckListAdapter owner;

}

package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Listens for click of the cancel button
 */
final class CancelClickListener implements View.OnClickListener
{
  final ContentListPanel panel;
  
  CancelClickListener(ContentListPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View v)
  {
    // onToggle ignores its argument, so this simply removes the list view.
    panel.onToggle(true);
  }
}

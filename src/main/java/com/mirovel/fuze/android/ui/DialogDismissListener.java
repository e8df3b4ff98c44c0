/*
 * Dismisses the session's open dialog on click and clears the session's dialog reference, so later
 * code sees no dialog open.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Dismisses a dialog
 */
final class DialogDismissListener implements View.OnClickListener
{
  final MarkupOverlay session;
  
  DialogDismissListener(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void onClick(View v)
  {
    session.dialog.dismiss();
    session.dialog = null;
  }
}

/*
 * Click listener that first calls the panel's onDialogOk and then dismisses the dialog it was
 * built with.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class OkClickListener
  implements View.OnClickListener
{
  final ActiveContentPanel panel;
  final Dialog dialog;
  
  OkClickListener(ActiveContentPanel paramActiveContentPanel, Dialog paramDialog)
  {
    this.panel = paramActiveContentPanel;
    this.dialog = paramDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The panel callback runs before dismiss is called on the dialog.
    this.panel.onDialogOk();
    this.dialog.dismiss();
  }
}

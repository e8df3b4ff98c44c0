/*
 * Click listener that first calls the panel's onDialogAction and then dismisses the dialog it was
 * built with.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class ClickAndDismissListener
  implements View.OnClickListener
{
  final ActiveContentPanel panel;
  final Dialog dialog;
  
  ClickAndDismissListener(ActiveContentPanel paramActiveContentPanel, Dialog paramDialog)
  {
    this.panel = paramActiveContentPanel;
    this.dialog = paramDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The panel action runs before dismiss is called on the dialog.
    this.panel.onDialogAction();
    this.dialog.dismiss();
  }
}

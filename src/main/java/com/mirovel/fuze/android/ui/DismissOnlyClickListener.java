/*
 * Click listener that only dismisses the dialog it was built with; the stored panel reference is
 * not read here.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class DismissOnlyClickListener
  implements View.OnClickListener
{
  final ActiveContentPanel panel;
  final Dialog dialog;
  
  DismissOnlyClickListener(ActiveContentPanel paramActiveContentPanel, Dialog paramDialog)
  {
    this.panel = paramActiveContentPanel;
    this.dialog = paramDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}

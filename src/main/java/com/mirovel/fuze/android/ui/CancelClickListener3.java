/*
 * Click listener that only dismisses the dialog it was built with; the stored panel reference is
 * not read here.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener3
  implements View.OnClickListener
{
  final ActiveContentPanel panel;
  final Dialog dialog;
  
  CancelClickListener3(ActiveContentPanel paramActiveContentPanel, Dialog paramDialog)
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

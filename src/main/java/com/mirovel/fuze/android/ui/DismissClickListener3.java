/*
 * Dialog button listener that dismisses the DialogInterface passed to onClick whatever button
 * index arrives; the stored panel is not used.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissClickListener3
  implements DialogInterface.OnClickListener
{
  final ActiveContentPanel panel;
  
  DismissClickListener3(ActiveContentPanel paramActiveContentPanel)
  {
    this.panel = paramActiveContentPanel;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}

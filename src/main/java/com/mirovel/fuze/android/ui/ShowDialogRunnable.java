/*
 * Runnable that shows the panel's upload progress dialog when run.
 */
package com.mirovel.fuze.android.ui;

final class ShowDialogRunnable
  implements Runnable
{
  final ActiveContentPanel panel;
  
  ShowDialogRunnable(ActiveContentPanel paramActiveContentPanel)
  {
    this.panel = paramActiveContentPanel;
  }
  
  @Override
  public final void run()
  {
    this.panel.uploadProgressDialog.show();
  }
}

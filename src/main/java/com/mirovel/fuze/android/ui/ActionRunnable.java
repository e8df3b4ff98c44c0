/*
 * Runnable that, when run, casts the panel's popupPanel to ActiveMeetingInfoView and calls attach
 * on it.
 */
package com.mirovel.fuze.android.ui;

final class ActionRunnable
  implements Runnable
{
  final ActiveContentPanel panel;
  
  ActionRunnable(ActiveContentPanel paramActiveContentPanel)
  {
    this.panel = paramActiveContentPanel;
  }
  
  @Override
  public final void run()
  {
    ((ActiveMeetingInfoView)this.panel.popupPanel).attach();
  }
}

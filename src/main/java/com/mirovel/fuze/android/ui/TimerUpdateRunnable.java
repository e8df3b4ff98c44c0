/*
 * Runnable that splits a seconds count into two zero-padded fields and writes them into the
 * panel's minutesHourText and hourText views.
 */
package com.mirovel.fuze.android.ui;

final class TimerUpdateRunnable
  implements Runnable
{
  final ActiveContentPanel panel;
  final int seconds;
  
  TimerUpdateRunnable(ActiveContentPanel paramActiveContentPanel, int paramInt)
  {
    this.panel = paramActiveContentPanel;
    this.seconds = paramInt;
  }
  
  @Override
  public final void run()
  {
    if (this.panel.hourText != null)
    {
      // For 125, the quotient is 2 and the remainder is 5, giving "05" in minutesHourText and "02"
      // in hourText; values of 10 or more are not padded.
      int minutes = this.seconds / 60;
      int remainder = this.seconds % 60;
      this.panel.minutesHourText.setText(new StringBuilder().append(remainder < 10 ? "0" : "").append(Integer.toString(remainder)).toString());
      this.panel.hourText.setText((minutes < 10 ? "0" : "") + Integer.toString(minutes));
    }
  }
}

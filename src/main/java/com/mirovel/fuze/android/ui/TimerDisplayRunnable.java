/*
 * Writes a seconds count into the owner's waiting timer as two zero-padded fields, and skips the
 * update when the hour text view is null.
 */
package com.mirovel.fuze.android.ui;

final class TimerDisplayRunnable implements Runnable
{
	final ActiveContentPanel owner;
	final int seconds;

	TimerDisplayRunnable(ActiveContentPanel owner, int seconds)
	{
		super();
		this.owner = owner;
		this.seconds = seconds;
	}

	@Override
	public final void run()
	{
		if(owner.waitingHourText != null)
		{
			// For 125 seconds, minutes is 2 and the remainder 5, so waitingHourText shows "02" and
			// waitingMinutesText shows "05".
			int minutes = seconds / 60;
			int seconds1 = seconds % 60;
			
			owner.waitingMinutesText.setText((seconds1 < 10 ? "0" : "") + Integer.toString(seconds1));
			owner.waitingHourText.setText((minutes < 10 ? "0" : "") + Integer.toString(minutes));
		}
	}
}

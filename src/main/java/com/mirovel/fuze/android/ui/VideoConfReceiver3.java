/*
 * Receives the fuze-video-conf broadcast that QuickStartView registers it for, and asks that view
 * to refresh its video conference button.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoConfReceiver3 extends BroadcastReceiver
{
	final QuickStartView	owner;
	
	VideoConfReceiver3(QuickStartView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.updateVideoConfButton();
	}
}

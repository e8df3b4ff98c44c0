/*
 * Click handler that forwards any click to the settings panel's controller, whose goBack() does
 * the navigation.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class BackButtonListener implements View.OnClickListener
{
	final VideoSettingsPanel panel;

	BackButtonListener(VideoSettingsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(View view)
	{
		// leave the settings panel
		panel.controller.goBack();
	}
}

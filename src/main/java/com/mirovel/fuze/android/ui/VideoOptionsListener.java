/*
 * Click handler for the settings video row that asks the settings panel's controller to show the
 * recents panel.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class VideoOptionsListener implements View.OnClickListener
{
    final SettingsPanel owner;

    VideoOptionsListener(final SettingsPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(final View v)
    {
        owner.controller.showRecentsPanel();
    }
}

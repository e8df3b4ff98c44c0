/*
 * Click handler for a settings row that asks the settings panel's left-panel controller to show
 * the chat panel.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class NotificationOptionsListener implements View.OnClickListener
{
    final SettingsPanel owner;

    NotificationOptionsListener(final SettingsPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(final View v)
    {
        owner.controller.showChatPanel();
    }
}

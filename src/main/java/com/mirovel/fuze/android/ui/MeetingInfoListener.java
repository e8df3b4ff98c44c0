/*
 * Click handler on the quick-start screen that casts the activity's active panel to
 * ActiveContentPanel and opens its chat popup.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MeetingInfoListener implements View.OnClickListener
{
    final QuickStartPanel owner;

    MeetingInfoListener(final QuickStartPanel quickStartPanel)
    {
        owner = quickStartPanel;
    }

    @Override
    public final void onClick(final View v)
    {
        ((ActiveContentPanel)owner.activity.getActivePanel()).openChatPopup();
    }
}

/*
 * Click handler that casts the quick-start panel's active panel to ActiveContentPanel and opens
 * its share dialog.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class AddContentListener implements View.OnClickListener
{
    final QuickStartPanel owner;

    AddContentListener(final QuickStartPanel quickStartPanel)
    {
        owner = quickStartPanel;
    }

    @Override
    public final void onClick(final View v)
    {
        ((ActiveContentPanel)owner.activity.getActivePanel()).showShareDialog();
    }
}

/*
 * Reloads the chooser's file list through the activity's no-argument loadFileList each time the
 * attached view is clicked.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    private final FileChooserListActivity activity;

    RefreshClickListener(FileChooserListActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.loadFileList();
    }
}

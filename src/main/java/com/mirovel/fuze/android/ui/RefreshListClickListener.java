/*
 * Refresh button in the file chooser that reloads the home directory listing, not the current
 * directory, so the browsing position resets.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class RefreshListClickListener implements View.OnClickListener {

    RefreshListClickListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FileChooserListActivity.showHomeDirectory(activity);
    }
    
    final FileChooserListActivity activity;

} // RefreshListClickListener

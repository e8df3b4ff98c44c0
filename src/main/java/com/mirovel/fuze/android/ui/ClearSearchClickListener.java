/*
 * Clears the library search when its cancel button is tapped, resetting the adapter filter and
 * hiding the button again.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final OnlineLibraryView view;

    ClearSearchClickListener(OnlineLibraryView view) {
        this.view = view;
    }

    public final void onClick(View v) {
        // Setting the text also fires the search watcher, which applies the same empty filter and
        // hide.
        this.view.searchEdit.setText("");
        this.view.adapter.setFilter("");
        this.view.cancelButton.setVisibility(View.GONE);
    }
}

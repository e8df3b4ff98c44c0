/*
 * Handles the previous-page button: when the 1-based current page is above 1, it asks the document
 * session to go to the number one lower.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.sharedobject.DocSharedObject;

/**
 * Listener for Prev Page Button.
 */
final class PrevPageClickListener implements View.OnClickListener {
    final DocumentViewer viewer;

    PrevPageClickListener(DocumentViewer viewer){
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view){
        int currentPageNumber = ((DocSharedObject) viewer.mediaSession).getCurrentPage() + 1;
        if (currentPageNumber > 1) {
            ((DocSharedObject) viewer.mediaSession).goToPage(currentPageNumber - 1);
        }
        // The button is disabled and greyed at once, even on page 1; updatePageControls re-enables
        // it when it next runs on a page above 1.
        viewer.prevPageButton.setEnabled(false);
        viewer.prevPageButton.setImageResource(R.drawable.button_viewer_prev_page_dis);
    }
}
